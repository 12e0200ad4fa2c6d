package keys;

/**
 * The entry name under which the gesture lock is kept in the gesture library (gesture.txt).
 */
public final class GestureKeys {
    public static final String gestureKey = "gesture_lock";

    private GestureKeys() {
    }
}
