package com.mx.oblevia;

/**
 * Told of a login's progress: its status (1 = signed in), dialog phases 30-33 and the
 * profile/avatar results (1, -1, 22, 23).
 */
public interface AccountListener {

    void onLoginStatus(int status);

    void handleDialogEvent(int eventId);

    void handleAvatarEvent(int eventId);
}
