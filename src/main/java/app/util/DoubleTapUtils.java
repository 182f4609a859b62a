package app.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Holds the last tap time in static state shared by every caller in the process.
 */
public final class DoubleTapUtils {
    /**
     * Time of the previous tap.
     */
    private static long lastTapTime;
    
    /**
     * Records a tap now and checks the time since the previous tap.
     *
     * @return <code>true</code> if longer than the double-tap timeout
     *         has passed since the previous tap
     */
    public static boolean isDoubleTap() {
        return isDoubleTapAt(SystemClock.uptimeMillis());
    }
    
    /**
     * Records a tap at the given time and checks the time since
     * the previous tap.
     *
     * @param now          time of the tap
     * @return             <code>true</code> if longer than the double-tap
     *                     timeout has passed since the previous tap
     */
    public static boolean isDoubleTapAt(long now) {
        // The tap is recorded before comparing, so every call becomes the reference for the next.
        long last = lastTapTime;
        lastTapTime = now;
        // This is true when the gap exceeds the timeout. With a 300 ms timeout, taps at 1000 and
        // 1200 give false, and at 1000 and 1500 give true. The first call compares with 0.
        return now - last > ViewConfiguration.getDoubleTapTimeout();
    }

    /**
     * Records an up event as a tap and checks the time since
     * the previous tap.
     *
     * @param event
     *            event to check
     * @return <code>false</code> for other events, otherwise whether longer
     *         than the double-tap timeout has passed since the previous tap
     */
    public static boolean isDoubleTapEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Only ACTION_UP events are recorded; other actions leave the last tap time unchanged.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Event times use the uptimeMillis clock, the same clock isDoubleTap uses.
        long eventTime = event.getEventTime();
        return isDoubleTapAt(eventTime);
    }
}
