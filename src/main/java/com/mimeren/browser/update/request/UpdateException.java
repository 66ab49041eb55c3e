package com.mimeren.browser.update.request;

/**
 * A failed update check. Codes: 2 the server answered a status other than 200 or 304, 3 it
 * answered 304 (nothing new), 4 the request failed with a cause.
 */
public class UpdateException extends Exception {
    private static final long serialVersionUID = 1L;

    static final int CODE_FAILED = 4;

    private final int code;

    public UpdateException(int code) {
        super("update check failed with code " + code);
        this.code = code;
    }

    public UpdateException(Throwable cause) {
        super(cause);
        this.code = CODE_FAILED;
    }

    public int getCode() {
        return code;
    }
}
