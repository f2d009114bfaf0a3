package com.dramevan.writing.login.bean;

/**
 * Result codes the client tells apart.
 */
public class ErrorCode {

    public enum APIResultError {
        /** The server's answer (HTTP status) to an unknown or expired X-SW-Auth-Token. */
        INTERFACE_FAILED_RESULT(401);

        private final int code;

        APIResultError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
