package dalvevel.hyperspeed.free.applock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * The PIN entered again on FirstActivity's keypad, with the confirm text shown. Extras: "Pin" (the
 * first entry) and "from_main" (a change of PIN from the main screen rather than the first setup).
 */
public class ConfirmActivity extends FirstActivity {

    @Override
    public void findViews() {
        super.findViews();
        enterPasswordText.setVisibility(View.GONE);
        confirmPasswordText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPinEntered(String pin) {
        if (!pin.equals(getIntent().getStringExtra("Pin"))) {
            Toast.makeText(this, "PIN does not match", Toast.LENGTH_SHORT).show();
            resetPin();
        } else if (fromMainFlag) {
            Intent done = new Intent(this, ChangePasswordDoneActivity.class);
            done.putExtra("type", "0");
            done.putExtra("pin", pin);
            startActivityForResult(done, 1);
        } else {
            Intent email = new Intent(this, ConfirmEmailActivity.class);
            email.putExtra("Pin", pin);
            startActivityForResult(email, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is passed on, so FirstActivity closes after this screen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
