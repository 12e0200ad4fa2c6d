/*
 * Lets the user pick a security question from a fixed string array and store a new answer for it.
 * onCreate wires a game entry and two banner ads through BaseSplashActivity helpers, then
 * initViews binds the widgets. initViews fills the spinner, preselects the stored question, and
 * routes Back to finish and Done to saveSecurityQuestion. saveSecurityQuestion writes the selected
 * question and the typed answer to PrefHelper, then closes the screen.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;

import helpers.PrefHelper;

import java.util.Calendar;
import java.util.Random;

/**
 * Extends BaseSplashActivity for its ad-loading and click helpers such as onGameClick,
 * loadBannerAd and loadSecondBannerAd.
 */
public class ChangeEmailActivity extends BaseSplashActivity {
    public ImageView backImage;
    public ImageButton doneButton;
    public Spinner questionSpinner;
    public EditText answerInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_changeemail);


        // The click is delegated to the inherited onGameClick.
        findViewById(R.id.llgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameClick();
            }
        });


        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adLayout);
        FrameLayout adView = (FrameLayout) findViewById(R.id.adMobView);

        // The first banner goes into adMobView inside adLayout, and the second below uses the "1"
        // variants of both views.
        loadBannerAd(adView, adContainer);


        LinearLayout adContainer1 = (LinearLayout) findViewById(R.id.adLayout1);
        FrameLayout adView1 = (FrameLayout) findViewById(R.id.adMobView1);
        loadSecondBannerAd(adView1, adContainer1);


        // Runs after setContentView so that every findViewById in initViews resolves against this
        // layout.
        initViews();

    }

    /**
     * Stores the question and answer only when the answer text is non-empty. The text is not
     * trimmed, so an answer of a single space is accepted and stored.
     */
    public void saveSecurityQuestion() {
        Random random = new Random();
        int randomNumber = random.nextInt(2) + 1;
        Log.e("random number", "" + randomNumber);
        int day = 0;
        int month = 0;
        int year = 0;


        Calendar rateCalendar = Calendar.getInstance();
        // The stored "rate_time" milliseconds are decoded into calendar fields.
        rateCalendar.setTimeInMillis(PrefHelper.getLong(getApplicationContext(), "rate_time"));


        day = rateCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January yields "0" in the month strings.
        month = rateCalendar.get(Calendar.MONTH);
        year = rateCalendar.get(Calendar.YEAR);


        String USER_RUM_DAY_KEY = String.valueOf(day);
        String USER_RUM_MONTH_KEY = String.valueOf(month);
        String USER_RUM_YEAR_KEY = String.valueOf(year);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = mCalendar.get(Calendar.MONTH);
        int currentYear = mCalendar.get(Calendar.YEAR);

        String CUR_USER_RUM_DAY_KEY = String.valueOf(currentDay);
        String CUR_USER_RUM_MONTH_KEY = String.valueOf(currentMonth);
        String CUR_USER_RUM_YEAR_KEY = String.valueOf(currentYear);


        if (!answerInput.getText().toString().equals("")) {

            // The question is stored as its displayed text, which initViews later matches back to
            // a spinner position.
            PrefHelper.putString(getApplicationContext(), "security_question", questionSpinner.getSelectedItem().toString());
            PrefHelper.putString(getApplicationContext(), "security_answer", answerInput.getText().toString());

            Toast.makeText(this, "Successfully updated security question.", Toast.LENGTH_LONG).show();
            answerInput.setText("");

            // The keyboard is hidden before finish so it does not linger over the next screen.
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);

            finish();

        } else {
            // With an empty answer nothing is stored and the screen stays open for another try.
            Toast.makeText(this, "Enter Valid Answer.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds widgets, fills the spinner and installs the click handlers. It must run after
     * setContentView.
     */
    public void initViews() {
        doneButton = (ImageButton) findViewById(R.id.ivDone);
        backImage = (ImageView) findViewById(R.id.imgBack);
        questionSpinner = (Spinner) findViewById(R.id.spinner_question);
        answerInput = (EditText) findViewById(R.id.etAnswer);

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, getResources().getStringArray(R.array.array_question));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);

        ArrayAdapter<String> myAdap = (ArrayAdapter<String>) questionSpinner.getAdapter();
        // The saved question text is looked up among the adapter entries; a text that matches no
        // entry yields -1.
        int spinnerPosition = myAdap.getPosition(PrefHelper.getString(getApplicationContext(), "security_question"));
        questionSpinner.setSelection(spinnerPosition);

        // The selection listener does nothing; the chosen question is read through getSelectedItem
        // only when Done is pressed.
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Back simply closes the screen without storing anything.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSecurityQuestion();
            }
        });
    }
}
