package lock;

import android.content.Context;

import helpers.PrefHelper;

/**
 * Whether the locked app that last showed a lock screen has been unlocked. The lock screens set it
 * when the right entry is made for another app; lollipopservice clears it once that app is left,
 * and ScreenOnOffService when the screen goes off. Kept in PrefHelper, so every component and
 * every new instance reads the same state.
 */
public class LockStateManager {

    private static final String KEY_UNLOCKED = "lock_state_unlocked";

    private final Context context;

    public LockStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isUnlocked() {
        return PrefHelper.getInt(context, KEY_UNLOCKED) == 1;
    }

    public void setUnlocked(boolean unlocked) {
        PrefHelper.putInt(context, KEY_UNLOCKED, unlocked ? 1 : 0);
    }
}
