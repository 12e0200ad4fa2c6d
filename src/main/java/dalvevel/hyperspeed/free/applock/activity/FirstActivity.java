/*
 * Runs a four-digit PIN entry screen that either forwards straight to an existing lock screen or
 * collects a PIN and passes it on for confirmation. onCreate checks the stored "pin" preference
 * and the "from_main" extra. With a stored PIN and no flag it hands off to openLockScreen;
 * otherwise it inflates the keypad layout, wires the views in findViews and sets the background.
 * Each key listener plays an optional click, edits the shared enteredPin string and calls
 * showPinDots, which redraws the four dots from its length. At four digits showPinDots calls
 * onPinEntered, which starts ConfirmActivity for a result, and an OK result from it or from the
 * lock screen finishes this screen.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.GestureLockActivity;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.PatternLockActivity;

import helpers.PrefHelper;

import util.LockSetup;

/**
 * initCommonViews and afterStartActivity are not declared here, so they are inherited. Every view
 * field below stays null until findViews runs.
 */
public class FirstActivity extends BaseSplashActivity {
    /**
     * Holds the digits typed so far, kept between 0 and 4 characters. Digit keys append only while
     * the length is not 4, and back and clear only shorten or empty it. Its length decides which
     * dots showPinDots fills.
     */
    public String enteredPin = "";

    public RelativeLayout num1Layout;
    public RelativeLayout num2Layout;
    public RelativeLayout num3Layout;
    public RelativeLayout num4Layout;
    public RelativeLayout num5Layout;
    public RelativeLayout num6Layout;
    public RelativeLayout num7Layout;
    public RelativeLayout num8Layout;
    public RelativeLayout num9Layout;
    public RelativeLayout num0Layout;
    public RelativeLayout backLayout;
    public RelativeLayout clearLayout;
    public LinearLayout mainPasscodeLayout;
    /**
     * These are the four PIN indicators; showPinDots sets each one to either the filled or the
     * open dot image.
     */
    public ImageView dot1;
    public ImageView dot2;
    public ImageView dot3;
    public ImageView dot4;
    /**
     * The screen shows only the enter prompt, because findViews hides the confirm prompt.
     */
    public TextView enterPasswordText, confirmPasswordText;
    public TextView num1Label;
    public TextView num2Label;
    public TextView num3Label;
    public TextView num4Label;
    public TextView num5Label;
    public TextView num6Label;
    public TextView num7Label;
    public TextView num8Label;
    public TextView num9Label;
    public TextView num0Label;
    public TextView backLabel;
    public TextView clearLabel;
    public Typeface font;
    /**
     * showPinDots caches the bitmaps here, but its length 0 and 1 branches use a local open-dot
     * bitmap instead of openDotBitmap.
     */
    public Bitmap feelDotBitmap;
    public Bitmap openDotBitmap;
    /**
     * Read from the "from_main" extra in onCreate, false when absent. It decides whether a stored
     * PIN sends the user to the lock screen, and it is forwarded to ConfirmActivity.
     */
    public boolean fromMainFlag;
    /**
     * At most one player is held here: each key press releases the previous one before it may
     * create a new one.
     */
    public MediaPlayer clickPlayer;
    public LockSetup setup;

    /**
     * Looks up every view in the layout set by setContentView, so it must run after that call.
     * Before it, findViewById returns null and the setTypeface and listener calls below would
     * throw. It then sets the asset font on all labels, sets key backgrounds and binds the keypad,
     * in that order, because both of those read the fields assigned here.
     */
    public void findViews() {

        num1Layout = (RelativeLayout) findViewById(R.id.lout_num1);
        num2Layout = (RelativeLayout) findViewById(R.id.lout_num2);
        num3Layout = (RelativeLayout) findViewById(R.id.lout_num3);
        num4Layout = (RelativeLayout) findViewById(R.id.lout_num4);
        num5Layout = (RelativeLayout) findViewById(R.id.lout_num5);
        num6Layout = (RelativeLayout) findViewById(R.id.lout_num6);
        num7Layout = (RelativeLayout) findViewById(R.id.lout_num7);
        num8Layout = (RelativeLayout) findViewById(R.id.lout_num8);
        num9Layout = (RelativeLayout) findViewById(R.id.lout_num9);
        num0Layout = (RelativeLayout) findViewById(R.id.lout_num0);
        backLayout = (RelativeLayout) findViewById(R.id.lout_numback);
        clearLayout = (RelativeLayout) findViewById(R.id.lout_clear);


        mainPasscodeLayout = (LinearLayout) findViewById(R.id.lout_main_passcode);


        enterPasswordText = (TextView) findViewById(R.id.txt_enter_password);
        enterPasswordText.setVisibility(View.VISIBLE);
        confirmPasswordText = (TextView) findViewById(R.id.txt_Confirm_password);
        confirmPasswordText.setVisibility(View.GONE);


        num1Label = (TextView) findViewById(R.id.txt_num1);
        num2Label = (TextView) findViewById(R.id.txt_num2);
        num3Label = (TextView) findViewById(R.id.txt_num3);
        num4Label = (TextView) findViewById(R.id.txt_num4);
        num5Label = (TextView) findViewById(R.id.txt_num5);
        num6Label = (TextView) findViewById(R.id.txt_num6);
        num7Label = (TextView) findViewById(R.id.txt_num7);
        num8Label = (TextView) findViewById(R.id.txt_num8);
        num9Label = (TextView) findViewById(R.id.txt_num9);
        num0Label = (TextView) findViewById(R.id.txt_num0);
        backLabel = (TextView) findViewById(R.id.back);
        clearLabel = (TextView) findViewById(R.id.clear);
        dot1 = (ImageView) findViewById(R.id.img_dot1);
        dot2 = (ImageView) findViewById(R.id.img_dot2);
        dot3 = (ImageView) findViewById(R.id.img_dot3);
        dot4 = (ImageView) findViewById(R.id.img_dot4);

        setup = new LockSetup(this);
        setup.apply();
        // The font is loaded by file name from the app's assets folder, and createFromAsset throws
        // if that asset is missing.
        font = Typeface.createFromAsset(getAssets(), "font.otf");

        enterPasswordText.setTypeface(font);
        confirmPasswordText.setTypeface(font);
        num1Label.setTypeface(font);
        num2Label.setTypeface(font);
        num3Label.setTypeface(font);
        num4Label.setTypeface(font);
        num5Label.setTypeface(font);
        num6Label.setTypeface(font);
        num7Label.setTypeface(font);
        num8Label.setTypeface(font);
        num9Label.setTypeface(font);
        num0Label.setTypeface(font);
        backLabel.setTypeface(font);
        clearLabel.setTypeface(font);
        applyKeyBackgrounds();
        bindKeypad();


    }

    /**
     * Gives the ten digit keys the number_press background only when the "valid_teme" preference
     * is 0. For any other value, and always for the back and clear keys, the layout's own
     * backgrounds stay.
     */
    public void applyKeyBackgrounds() {
        if (PrefHelper.getInt(this, "valid_teme") == 0) {
            this.num1Layout.setBackgroundResource(R.drawable.number_press);
            this.num2Layout.setBackgroundResource(R.drawable.number_press);
            this.num3Layout.setBackgroundResource(R.drawable.number_press);
            this.num4Layout.setBackgroundResource(R.drawable.number_press);
            this.num5Layout.setBackgroundResource(R.drawable.number_press);
            this.num6Layout.setBackgroundResource(R.drawable.number_press);
            this.num7Layout.setBackgroundResource(R.drawable.number_press);
            this.num8Layout.setBackgroundResource(R.drawable.number_press);
            this.num9Layout.setBackgroundResource(R.drawable.number_press);
            this.num0Layout.setBackgroundResource(R.drawable.number_press);
        }
    }

    /**
     * Sets one click listener per key. All twelve start the same way: release the last click
     * player, then create and start a new one only when "param_valid_sound" is 1, so a new click
     * cuts off the one before it. Digit keys then append their digit; back and clear hand off to
     * deleteLastDigit and resetPin.
     */
    public final void bindKeypad() {
        this.num1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                // Caps the PIN at four digits. The length only grows by one per press, so != 4
                // acts as < 4. For example, "12" plus this key gives "121" and fills three dots,
                // while a fifth press is ignored.
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "1";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }
            }
        });

        this.num2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "2";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }
            }
        });
        this.num3Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "3";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num4Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "4";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }


            }
        });
        this.num5Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "5";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num6Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "6";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num7Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "7";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num8Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "8";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num9Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "9";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.num0Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                if (FirstActivity.this.enteredPin.length() != 4) {
                    FirstActivity.this.enteredPin = FirstActivity.this.enteredPin + "0";
                    FirstActivity.this.showPinDots(FirstActivity.this.enteredPin);
                }

            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                // The current PIN is passed in, and deleteLastDigit writes the shortened result
                // back into enteredPin.
                FirstActivity.this.deleteLastDigit(FirstActivity.this.enteredPin);
            }
        });
        this.clearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FirstActivity.this.clickPlayer != null) {
                    FirstActivity.this.clickPlayer.release();
                }
                if (PrefHelper.getInt(FirstActivity.this, "param_valid_sound") == 1) {
                    FirstActivity.this.clickPlayer = MediaPlayer.create(FirstActivity.this, R.raw.click);
                    FirstActivity.this.clickPlayer.start();
                }
                // Clear empties the whole PIN rather than a single digit.
                FirstActivity.this.resetPin();
            }
        });
    }

    /**
     * Drops the last character of s, stores the result as enteredPin, then redraws the dots. Each
     * length from 1 to 4 takes the same substring step; for example, "4821" becomes "482". An
     * empty string, or any longer one, leaves enteredPin unchanged.
     */
    public final void deleteLastDigit(String s) {
        Log.e("clear", "" + s.length());
        if (s.length() != 0) {
            if (s.length() == 1) {
                this.enteredPin = s.substring(0, s.length() - 1);
                showPinDots(enteredPin);
            } else if (s.length() == 2) {
                this.enteredPin = s.substring(0, s.length() - 1);
                showPinDots(enteredPin);
            } else if (s.length() == 3) {
                this.enteredPin = s.substring(0, s.length() - 1);
                showPinDots(this.enteredPin);
            } else if (s.length() == 4) {
                this.enteredPin = s.substring(0, s.length() - 1);
                showPinDots(this.enteredPin);
            }
        }
    }

    /**
     * Empties the PIN and redraws all four dots as open.
     */
    public final void resetPin() {
        this.enteredPin = "";
        showPinDots(this.enteredPin);
    }

    // Fills one dot per entered digit; a full PIN goes to onPinEntered.
    public final void showPinDots(String pin) {
        // Each length from 0 to 4 has its own block. If loading or setting the dot images throws,
        // the catch empties the PIN and redraws, so the typed digits are lost.
        Log.i("String Lenght", "" + pin.length());
        if (pin.length() == 0) {
            try
            {
                // The cast to BitmapDrawable throws if the drawable is not a bitmap image, and
                // that exception lands in the catch below.
                Bitmap openDotBtimap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
                dot1.setImageBitmap(openDotBtimap);
                dot2.setImageBitmap(openDotBtimap);
                dot3.setImageBitmap(openDotBtimap);
                dot4.setImageBitmap(openDotBtimap);

            }
            catch (Exception e)
            {
                // With the PIN emptied, the recursive call comes back in through the length-0
                // branch.
                enteredPin = "";
                showPinDots(enteredPin);
            }
        }
        if (pin.length() == 1) {
            try
            {
                feelDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feel_dot)).getBitmap();
                Bitmap openDotBtimap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
                dot1.setImageBitmap(feelDotBitmap);
                dot2.setImageBitmap(openDotBtimap);
                dot3.setImageBitmap(openDotBtimap);
                dot4.setImageBitmap(openDotBtimap);

            }
            catch (Exception e)
            {
                enteredPin = "";
                showPinDots(enteredPin);
            }
        }
        if (pin.length() == 2) {
            try {
                feelDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feel_dot)).getBitmap();
                openDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
                dot1.setImageBitmap(feelDotBitmap);
                dot2.setImageBitmap(feelDotBitmap);
                dot3.setImageBitmap(openDotBitmap);
                dot4.setImageBitmap(openDotBitmap);
            } catch (Exception e)
            {
                enteredPin = "";
                showPinDots(enteredPin);
            }
        }
        if (pin.length() == 3) {
            try {
                feelDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feel_dot)).getBitmap();
                openDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
                dot1.setImageBitmap(feelDotBitmap);
                dot2.setImageBitmap(feelDotBitmap);
                dot3.setImageBitmap(feelDotBitmap);
                dot4.setImageBitmap(openDotBitmap);
            }
            catch (Exception e)
            {
                enteredPin = "";
                showPinDots(enteredPin);
            }

        }
        if (pin.length() == 4) {
            try {
                feelDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.feel_dot)).getBitmap();
                openDotBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.open_dot)).getBitmap();
                dot1.setImageBitmap(feelDotBitmap);
                dot2.setImageBitmap(feelDotBitmap);
                dot3.setImageBitmap(feelDotBitmap);
                dot4.setImageBitmap(feelDotBitmap);
            }
            catch (Exception e)
            {
                enteredPin = "";
                showPinDots(enteredPin);
            }
            // Runs after the dots are drawn and receives the pin argument as passed in. enteredPin
            // is not cleared here, so if the user comes back without an OK result the four dots
            // stay filled until back or clear is used.
            onPinEntered(pin);
        }
    }

    // The fourth digit opens the confirmation screen; ConfirmActivity and NewActivity1 check it instead.
    public void onPinEntered(String pin) {
        // Passes the four digits under "Pin" and the from_main flag on. Request code 1 is what
        // onActivityResult matches to close this screen after an OK result.
        Intent confirmIntent = new Intent(FirstActivity.this, ConfirmActivity.class);
        Bundle extras = new Bundle();
        extras.putString("Pin", pin);
        extras.putBoolean("from_main", fromMainFlag);
        confirmIntent.putExtras(extras);
        startActivityForResult(confirmIntent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before any setContentView call, and it is. The
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fromMainFlag = getIntent().getBooleanExtra("from_main", false);

        // A non-empty stored "pin" means a lock is already set. Without from_main the user goes to
        // the lock screen and no layout is set here. With the flag, or when no PIN is stored, the
        // keypad is shown so a PIN can be entered.
        if (!PrefHelper.getString(FirstActivity.this, "pin").equals("")) {
            if (!fromMainFlag) {
                FirstActivity.this.openLockScreen();

            } else {
                setContentView(R.layout.first_activity);
                // initCommonViews runs before findViews, and both need the layout set just above.
                initCommonViews();
                findViews();
                if (PrefHelper.getString(FirstActivity.this, "valid_background").equals("")) {
                    // With no saved background, "param_valid_doneimage" is set to "1" and the
                    // built-in applock_0 image is used.
                    PrefHelper.putString(getApplicationContext(), "param_valid_doneimage", "1");
                    mainPasscodeLayout.setBackgroundResource(R.drawable.applock_0);
                } else {
                    // The saved background is kept as Base64 text, which decodeBitmap turns into a
                    // bitmap here.
                    mainPasscodeLayout.setBackgroundDrawable(new BitmapDrawable(decodeBitmap(PrefHelper.getString(getApplicationContext(), "valid_background"))));
                }
            }
        } else {
            // Same setup as the from_main branch above, used when no PIN has been stored yet.
            setContentView(R.layout.first_activity);
            initCommonViews();
            findViews();
            if (PrefHelper.getString(FirstActivity.this, "valid_background").equals("")) {
                PrefHelper.putString(getApplicationContext(), "param_valid_doneimage", "1");
                mainPasscodeLayout.setBackgroundResource(R.drawable.applock_0);
            } else {
                mainPasscodeLayout.setBackgroundDrawable(new BitmapDrawable(decodeBitmap(PrefHelper.getString(getApplicationContext(), "valid_background"))));
            }
        }
    }

    // Decodes a Base64-encoded image; returns null if it cannot be decoded.
    public static Bitmap decodeBitmap(String image) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null for bytes it cannot read as an image; both cases end as
            // null.
            byte[] decodedBytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK instead of the default cancel result to whatever started this
        // screen for a result, then closes it.
        this.setResult(RESULT_OK);
        FirstActivity.this.finish();
    }

    @Override
    public void onStart() {

        // This and the next two lifecycle methods only call through to the superclass.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The last key's click player is released with the screen.
        if (this.clickPlayer != null) {
            // Releasing here frees the player's resources even if no further key is pressed.
            this.clickPlayer.release();
        }
        super.onDestroy();
    }

    public void openLockScreen() {

        // Routes by "login_type": 0 opens NewActivity1, 1 opens PatternLockActivity and 3 opens
        // GestureLockActivity. Each gets "from_app" true, this app's package name and request code
        // 58. Any other value starts nothing, and this activity stays open without a layout, since
        // onCreate skipped setContentView on this path.
        if (PrefHelper.getInt(getApplicationContext(), "login_type") == 0) {
            Intent intent = new Intent(this, NewActivity1.class);
            intent.putExtra("from_app", true);
            intent.putExtra("Packagename", getPackageName());
            startActivityForResult(intent, 58);
            // afterStartActivity is inherited and runs only on this branch, between the start call
            // and finish.
            afterStartActivity();

            // Finishing right after the start takes this activity off the back stack, so going
            // back from the lock screen does not return here.
            finish();

        } else if (PrefHelper.getInt(getApplicationContext(), "login_type") == 1) {
            // The pattern and gesture branches build their intents from the application context
            // rather than from this activity.
            Intent intent = new Intent(getApplicationContext(), PatternLockActivity.class);
            intent.putExtra("from_app", true);
            intent.putExtra("Packagename", getPackageName());
            startActivityForResult(intent, 58);
            finish();


        } else if (PrefHelper.getInt(getApplicationContext(), "login_type") == 3) {
            Intent intentGesture = new Intent(getApplicationContext(), GestureLockActivity.class);
            intentGesture.putExtra("from_app", true);
            intentGesture.putExtra("Packagename", getPackageName());
            startActivityForResult(intentGesture, 58);
            finish();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results close this screen; any other result leaves the keypad as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }
            // 58 is the request code that openLockScreen uses for every lock screen it starts.
            if (requestCode == 58) {

                Log.e("onactivity result", "true");

                finish();
            }
        }
    }
}
