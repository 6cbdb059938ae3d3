// Stands in for the LMS server client's error: the server refused a call with an error code
// (4: unknown e-mail or wrong password; 3: the e-mail is already registered).
package com.velbetec.lms.client;

public class LmsException extends Exception {

    private final int errorCode;

    public LmsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
