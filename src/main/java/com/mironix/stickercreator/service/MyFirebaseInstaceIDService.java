/*
 * Logs each refreshed Firebase instance ID token to logcat; the token is read on every refresh but
 * is not stored or sent anywhere here.
 */
package com.mironix.stickercreator.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstaceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstaceIDService.class.getName();
    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();

        //To displaying token on logcat
        Log.d(TAG, "Refreshed token: " + token);

    }
}
