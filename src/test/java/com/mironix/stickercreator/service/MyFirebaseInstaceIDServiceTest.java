/*
 * Starts MyFirebaseInstaceIDService once and expects its first log line, under the class name as
 * tag, to be "Refreshed token: " followed by the token FirebaseInstanceId returns.
 */
package com.mironix.stickercreator.service;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstaceIDServiceTest {

    @Test
    public void tokenRefreshLogsTheToken() {
        // The service is started with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstaceIDService.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("Refreshed token: " + token,
                ShadowLog.getLogsForTag(MyFirebaseInstaceIDService.class.getName()).get(0).msg);
    }
}
