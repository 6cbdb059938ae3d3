// Stands in for the LMS server client: registers and logs in accounts that it keeps itself (in
// memory) instead of on the LMS server.
package com.velbetec.lms.client;

import com.velbetec.lms.client.model.LoginResult;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LmsClient {

    public static final int ERROR_ALREADY_REGISTERED = 3;
    public static final int ERROR_WRONG_CREDENTIALS = 4;

    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    /**
     * Registers a new account under the e-mail and logs it in. The flag (free up a device slot)
     * has no effect here: the stand-in limits no devices.
     */
    public LoginResult registerUser(String email, String password, boolean releaseDevice)
            throws LmsException, IOException, SAXException {
        if (passwords.putIfAbsent(email.toLowerCase(), password) != null) {
            throw new LmsException(ERROR_ALREADY_REGISTERED, "The e-mail " + email + " is already registered.");
        }
        return login(email, password, releaseDevice);
    }

    public LoginResult login(String email, String password, boolean releaseDevice)
            throws LmsException, IOException, SAXException {
        String kept = email == null ? null : passwords.get(email.toLowerCase());
        if (kept == null || !kept.equals(password)) {
            throw new LmsException(ERROR_WRONG_CREDENTIALS, "Wrong e-mail or password.");
        }
        return new LoginResult(0, email, UUID.randomUUID().toString());
    }
}
