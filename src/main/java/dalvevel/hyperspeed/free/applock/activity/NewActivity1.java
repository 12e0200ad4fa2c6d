package dalvevel.hyperspeed.free.applock.activity;

import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;

import helpers.PrefHelper;

/**
 * The PIN lock screen: FirstActivity's keypad checking the saved PIN. Extras: "Packagename" (the
 * locked app; this app's own when FirstActivity opens it), "from_app", "num".
 */
public class NewActivity1 extends FirstActivity {

    // FirstActivity.onCreate opens the lock screen when a PIN is saved; here that is this keypad.
    @Override
    public void openLockScreen() {
        setContentView(R.layout.first_activity);
        initCommonViews();
        findViews();
        setup.showBackground(mainPasscodeLayout, "digit_bg");
    }

    @Override
    public void onPinEntered(String pin) {
        if (pin.equals(PrefHelper.getString(this, "pin"))) {
            setup.unlock();
        } else {
            Toast.makeText(this, "Wrong PIN, try again", Toast.LENGTH_SHORT).show();
            resetPin();
        }
    }

    @Override
    public void onBackPressed() {
        setup.leave();
    }
}
