package com.drabetro.cloud.listener;

/**
 * Why the login screen was opened; the LoginAccountEntity posted after login carries it back, so
 * the screen that asked can continue.
 */
public enum LoginType {
    LOGIN, REPLYCOMMENT, AUTHENTICATION, ADDNEWSBROKE, MYNEWSBROKE, ADDCONSULT, MYCONSULT,
    ADD_POA_CONSULT, OAENTERPLATFORM, PLATFORMMYQA, PLATFORMHOMEMYQA, POAHOMEMYQA, FEEDBACK,
    CONTRIBUTE
}
