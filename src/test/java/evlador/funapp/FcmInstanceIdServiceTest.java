/*
 * Checks that the manifest routes the Firebase INSTANCE_ID_EVENT action to FcmInstanceIdService.
 * It also checks that starting the service with that event reads the token.
 */
package evlador.funapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {
    @Test
    public void aTokenRefreshEventFetchesTheToken() {
        // setPackage limits resolution to this app's own components.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("evlador.funapp");
        assertEquals(FcmInstanceIdService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(FcmInstanceIdService.class, event).create().startCommand(0, 1);
        // Only the stub's getToken writes under this tag, so a non-empty log shows the token was
        // fetched.
        assertFalse(ShadowLog.getLogsForTag("FirebaseInstanceId").isEmpty());
    }
}
