package timing;

/**
 * The wall clock, in milliseconds.
 */
public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
