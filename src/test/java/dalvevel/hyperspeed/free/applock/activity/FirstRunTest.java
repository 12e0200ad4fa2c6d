/*
 * Walks the first run through its three set-up screens. FirstActivity takes a PIN, ConfirmActivity
 * asks for it again, and ConfirmEmailActivity takes the security answer before opening the main
 * screen. The static type helper taps keypad keys through KEYS, and each step's started intent
 * builds the next screen so extras carry over. The pin preference stays empty until the answer
 * step, in this test and in both refusal tests.
 */
package dalvevel.hyperspeed.free.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;
import helpers.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Indexed by digit, so KEYS[0] is the 0 key and KEYS[9] is the 9 key.
     */
    static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};

    private final Context context = RuntimeEnvironment.getApplication();

    /** Taps the keypad keys of the digits. */
    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into its index; any character other than 0 to 9
            // falls outside the array and throws.
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    @Test
    public void pinSetTwiceWithAnAnswerReachesTheMainScreen() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        // Typing 12, one back tap, then 234 leaves 1234, so back removes one digit. The oldest
        // started intent already carries all four digits, so no screen opened earlier.
        type(first.get(), "12");
        first.get().findViewById(R.id.lout_numback).performClick();
        type(first.get(), "234");
        Intent toConfirm = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        assertEquals("1234", toConfirm.getStringExtra("Pin"));
        // from_main is false on the first-run path; the default of true makes a missing extra
        // fail.
        assertFalse(toConfirm.getBooleanExtra("from_main", true));

        ActivityController<ConfirmActivity> confirm = Robolectric.buildActivity(ConfirmActivity.class, toConfirm).setup();
        assertEquals(View.VISIBLE, confirm.get().findViewById(R.id.txt_Confirm_password).getVisibility());
        type(confirm.get(), "1234");
        Intent toEmail = shadowOf(confirm.get()).getNextStartedActivity();
        assertEquals(ConfirmEmailActivity.class.getName(), toEmail.getComponent().getClassName());
        // The confirmed PIN is not stored yet; storing waits for the answer screen.
        assertEquals("", PrefHelper.getString(context, "pin"));

        // Marks usage-stats access as allowed for this app's uid and package in the AppOpsManager
        // shadow before the answer screen is built.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ActivityController<ConfirmEmailActivity> email = Robolectric.buildActivity(ConfirmEmailActivity.class, toEmail).setup();
        ((EditText) email.get().findViewById(R.id.etAnswer)).setText("Rex");
        email.get().findViewById(R.id.ivNext).performClick();
        Intent toMain = shadowOf(email.get()).getNextStartedActivity();
        assertEquals(SlidingActivity.class.getName(), toMain.getComponent().getClassName());
        // The answer tap stores the PIN, login_type 0 and the answer together.
        assertEquals("1234", PrefHelper.getString(context, "pin"));
        assertEquals(0, PrefHelper.getInt(context, "login_type"));
        assertEquals("Rex", PrefHelper.getString(context, "security_answer"));

        // The main screen's RESULT_OK closes the three set-up screens in turn.
        shadowOf(email.get()).receiveResult(toMain, Activity.RESULT_OK, null);
        // Each parent is handed its child's result code, so the chain closes only if every screen
        // passes its result on and finishes.
        shadowOf(confirm.get()).receiveResult(toEmail, shadowOf(email.get()).getResultCode(), null);
        shadowOf(first.get()).receiveResult(toConfirm, shadowOf(confirm.get()).getResultCode(), null);
        assertTrue(email.get().isFinishing() && confirm.get().isFinishing() && first.get().isFinishing());
        email.pause().stop().destroy();
        confirm.pause().stop().destroy();
        first.pause().stop().destroy();
    }

    @Test
    public void otherDigitsOnConfirmationAreRefusedAndCleared() {
        Intent intent = new Intent(context, ConfirmActivity.class).putExtra("Pin", "1234");
        ActivityController<ConfirmActivity> confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup();
        type(confirm.get(), "1243");
        assertEquals("PIN does not match", ShadowToast.getTextOfLatestToast());
        // enteredPin is reset to empty, so the next taps start a fresh entry.
        assertEquals("", confirm.get().enteredPin);
        assertNull(shadowOf(confirm.get()).getNextStartedActivity());
        assertEquals("", PrefHelper.getString(context, "pin"));
        confirm.pause().stop().destroy();
    }

    @Test
    public void emptyAnswerIsRefused() {
        Intent intent = new Intent(context, ConfirmEmailActivity.class).putExtra("Pin", "1234");
        ActivityController<ConfirmEmailActivity> email = Robolectric.buildActivity(ConfirmEmailActivity.class, intent).setup();
        email.get().findViewById(R.id.ivNext).performClick();
        // With no answer typed, the tap shows a toast, starts nothing and leaves the PIN unsaved.
        assertEquals("Please enter security question answer..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(email.get()).getNextStartedActivity());
        assertEquals("", PrefHelper.getString(context, "pin"));
        email.pause().stop().destroy();
    }
}
