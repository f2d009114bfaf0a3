/*
 * Mutable pair of an int code and an untyped data object.
 */
package app.login.impl;

public class KeyValue {
    
    public int code;
    public Object data;

    public KeyValue(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
