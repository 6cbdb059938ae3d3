package com.velbetec.speechtrainer.sp_new_client.login;

/**
 * How the user is signed in: with Facebook, with an LMS (e-mail) account, or not at all.
 */
public enum LoginType {
    FACEBOOK,
    EMAIL,
    /**
     * GUEST means there is neither a Facebook session nor an LMS login.
     */
    GUEST
}
