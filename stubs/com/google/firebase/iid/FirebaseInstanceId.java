/*
 * Stand-in for Firebase's FirebaseInstanceId: with no Firebase server, the token is an id made on
 * this device and kept for the process. Each fetch is logged.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, whereas the real getToken returns null until registration completes.
     */
    public String getToken() {
        Log.d("FirebaseInstanceId", "token fetched: " + token);
        return token;
    }
}
