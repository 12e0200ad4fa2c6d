package util;

/**
 * The state of AppService1's watch loop: 0 while it finds a foreground package, 1 once it found
 * none and ended.
 */
public class LockState {

    public static int status;
}
