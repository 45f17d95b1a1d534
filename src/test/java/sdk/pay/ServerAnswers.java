/*
 * Lets a test wait until a payment-server answer, posted from a background thread, is queued on
 * the Robolectric main looper, and then runs that queued work.
 */
package sdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

public final class ServerAnswers {

    private ServerAnswers() {
    }

    /**
     * Waits for the payment server's next answer to reach the main thread, then runs it there.
     */
    public static void runNext() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Spins for at most 10 seconds while nothing is queued; idle() runs even after a timeout,
        // so the caller goes on instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        looper.idle();
    }
}
