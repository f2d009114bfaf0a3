/*
 * Mutable holder of an int code with an optional count and an untyped payload; fields a
 * constructor leaves unset stay at zero or null.
 */
package app.login.impl;

public class TypedValue {
    
    public int code;
    public int count;
    public Object payload;

    public TypedValue(int code, int count) {
        this.code = code;
        this.count = count;
    }

    public TypedValue(int code, int count, Object payload) {
        this.code = code;
        this.count = count;
        this.payload = payload;
    }

    public TypedValue(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
