/*
 * Polls a condition every 20 ms for up to 15 s, idling the main looper before each check so
 * callbacks posted from other threads run. It returns as soon as the condition holds and fails the
 * test with an AssertionError otherwise.
 */
package peltaza.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on other threads (OkHttp, AsyncTask, downloads) while running the main looper.
 */
public final class Waits {
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
