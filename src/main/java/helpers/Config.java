package helpers;

/**
 * Process-wide flags shared by screens.
 */
public final class Config {

    /** 1 while AppLockListFragment's list has its header row, so list positions shift by one. */
    public static int headerShown;

    private Config() {
    }
}
