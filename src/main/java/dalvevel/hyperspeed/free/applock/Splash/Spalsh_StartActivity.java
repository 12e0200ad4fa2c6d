package dalvevel.hyperspeed.free.applock.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

/**
 * The screen after the splash (started with the extra fromSplash): its start button opens
 * FirstActivity, which asks for a new PIN on the first run and shows the lock screen after that.
 * It stays below, so Back from the lock screen comes back here.
 */
public class Spalsh_StartActivity extends BaseSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initCommonViews();

        Button startButton = findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Spalsh_StartActivity.this, FirstActivity.class));
                afterStartActivity();
            }
        });
    }
}
