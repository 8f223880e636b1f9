/*
 * Stand-in for Firebase Auth (a sign-in service, not rebuilt here): anonymous sign-in always
 * completes successfully.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        return new Task<>(new AuthResult(), null);
    }
}
