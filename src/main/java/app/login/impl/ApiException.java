/*
 * Runtime exception carrying a numeric API result code alongside the message.
 */
package app.login.impl;

/**
 * API 异常封装（自定义异常）
 */
public class ApiException extends RuntimeException {
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
