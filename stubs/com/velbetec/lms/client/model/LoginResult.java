// Stands in for the LMS server client's login answer: result code (0 accepted), the account's
// user name and the new session's id.
package com.velbetec.lms.client.model;

public class LoginResult {

    public final int resultCode;
    public final String userName;
    public final String sessionId;

    public LoginResult(int resultCode, String userName, String sessionId) {
        this.resultCode = resultCode;
        this.userName = userName;
        this.sessionId = sessionId;
    }
}
