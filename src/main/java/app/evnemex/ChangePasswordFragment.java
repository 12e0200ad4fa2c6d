/*
 * Offers three ways to change the unlock method: pattern, PIN and gesture. Each choice starts its
 * own setup activity for a result and then closes the host's drawer. onCreateView inflates the
 * layout, hands the native ad container to the host, and forwards taps on the bottom banner to the
 * host. setupOptions then wires the three rows. The host activity must be a SlidingActivity,
 * because onCreateView and every click handler cast getActivity() to it.
 */
package app.evnemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.SaveGesturePatternLock;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.SavePatternLockActivty;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

public class ChangePasswordFragment extends Fragment
{
    public LinearLayout gestureLayout;
    public LinearLayout patternLayout;
    public View rootView;
    public LinearLayout pinLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        // Inflated without attaching; the container adds the returned view itself.
        this.rootView = inflater.inflate(R.layout.dialogue_changepass, container, false);
        final FrameLayout nativeAdContainer = this.rootView.findViewById(R.id.native_ad);
        ((SlidingActivity)this.getActivity()).showNativeAd(nativeAdContainer);
        final LinearLayout bottomLayout = this.rootView.findViewById(R.id.ll_qlbanner);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((SlidingActivity)ChangePasswordFragment.this.getActivity()).onBannerClick();
            }
        });
        // setupOptions must run after rootView is set, since it finds the option rows in it.
        this.setupOptions();
        return this.rootView;
    }
    
    public void setupOptions() {
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle("Change Password");
        (this.patternLayout = (LinearLayout)this.rootView.findViewById(R.id.lout_pattern)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Started from the fragment, so the result with request code 2 is delivered to
                // this fragment; the drawer is closed right after.
                ChangePasswordFragment.this.startActivityForResult(new Intent(ChangePasswordFragment.this.getActivity(), SavePatternLockActivty.class), 2);
                ((SlidingActivity)ChangePasswordFragment.this.getActivity()).closeDrawer();
            }
        });
        (this.pinLayout = (LinearLayout)this.rootView.findViewById(R.id.lout_pin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(ChangePasswordFragment.this.getActivity(), FirstActivity.class);
                intent.putExtra("from_main", true);
                // Request code 1 for the PIN screen, which also receives "from_main" set to true.
                ChangePasswordFragment.this.startActivityForResult(intent, 1);
                ((SlidingActivity)ChangePasswordFragment.this.getActivity()).closeDrawer();
            }
        });
        (this.gestureLayout = (LinearLayout)this.rootView.findViewById(R.id.lout_gesture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Request code 4 for the gesture screen.
                ChangePasswordFragment.this.startActivityForResult(new Intent(ChangePasswordFragment.this.getActivity(), SaveGesturePatternLock.class), 4);
                ((SlidingActivity)ChangePasswordFragment.this.getActivity()).closeDrawer();
            }
        });
    }
}
