/*
 * Stand-in for the SDK core's sign-in error (com.luyousdk.core.share), carrying an ErrorCode code.
 */
package com.luyousdk.core.share;

public class AuthorizerException extends Exception {

    private final int code;

    public AuthorizerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
