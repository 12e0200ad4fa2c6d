/*
 * Checks the security-question screen. The spinner starts on the saved question, and a done tap
 * with an answer saves both and closes the screen. An empty answer is refused with a toast, and
 * the saved answer stays.
 */
package dalvevel.hyperspeed.free.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import dalvevel.hyperspeed.free.applock.R;

import helpers.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The security question screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {
    /**
     * Robolectric gives each test a new application, so preferences saved here do not reach the
     * other test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsSavedQuestionAndSavesNewQuestionAndAnswer() {
        String[] questions = context.getResources().getStringArray(R.array.array_question);
        // The question is saved as its text, not its index; the screen finds that text in
        // array_question and selects index 1.
        PrefHelper.putString(context, "security_question", questions[1]);
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_question);
        assertEquals(1, spinner.getSelectedItemPosition());

        spinner.setSelection(2);
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("blue");
        activity.findViewById(R.id.ivDone).performClick();

        // After index 2 is selected, the saved question is that entry's text.
        assertEquals(questions[2], PrefHelper.getString(context, "security_question"));
        assertEquals("blue", PrefHelper.getString(context, "security_answer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAnswerIsRefused() {
        PrefHelper.putString(context, "security_answer", "old");
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        // The test types nothing before the tap.
        activity.findViewById(R.id.ivDone).performClick();

        assertEquals("Enter Valid Answer.", ShadowToast.getTextOfLatestToast());
        assertEquals("old", PrefHelper.getString(context, "security_answer"));
        assertFalse(activity.isFinishing());
    }
}
