/*
 * Checks ActivityCompatHelper's static calls under Robolectric. A permission request first tells
 * an activity that implements PermissionRequestCallback which code is being requested, then asks
 * the system with the same code and permissions. When the static requestInterceptor claims the
 * request, neither step happens. The remaining test starts an activity for a result and then
 * finishes the caller. Tests share the interceptor field, so it is reset after each one.
 */
package app.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompatHelperTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static class RequestingActivity extends Activity
            implements ActivityCompatHelper.PermissionRequestCallback {
        /**
         * -1 means onPermissionRequest never ran; the interceptor test relies on it staying at -1.
         */
        int announcedCode = -1;

        @Override
        public void onPermissionRequest(int requestCode) {
            announcedCode = requestCode;
        }
    }

    @After
    public void clearInterceptor() {
        // The interceptor is static, so a test that sets it would otherwise change how every later
        // request in the run behaves.
        ActivityCompatHelper.requestInterceptor = null;
    }

    @Test
    public void requestAnnouncesTheCodeThenAsksTheSystem() {
        RequestingActivity activity = Robolectric.setupActivity(RequestingActivity.class);

        ActivityCompatHelper.requestPermissionsWithCallback(activity, CAMERA, 7);

        assertEquals(7, activity.announcedCode);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
        // Right after the request, with no answer recorded, the helper reports that no rationale
        // should be shown.
        assertFalse(ActivityCompatHelper.shouldShowRationale(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void anInterceptorThatTakesTheRequestStopsIt() {
        RequestingActivity activity = Robolectric.setupActivity(RequestingActivity.class);
        ActivityCompatHelper.requestInterceptor = new ActivityCompatHelper.PermissionInterceptor() {
            @Override
            public boolean interceptPermissionRequest(Activity a, String[] permissions, int requestCode) {
                // Returning true claims the request, so the helper neither announces the code nor
                // asks the system.
                return true;
            }

            @Override
            public boolean interceptActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                return false;
            }
        };

        ActivityCompatHelper.requestPermissionsWithCallback(activity, CAMERA, 7);

        // Both checks hold only if the interceptor ran before the callback and before the system
        // request.
        assertEquals(-1, activity.announcedCode);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startsForResultAndFinishes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Null options: the start is still recorded with its request code and intent.
        ActivityCompatHelper.startActivityForResultWithOptions(activity, intent, 3, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());

        ActivityCompatHelper.finishActivity(activity);
        assertTrue(activity.isFinishing());
    }
}
