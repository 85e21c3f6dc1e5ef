/*
 * Plays the Dart side for the tests and the start: sends one method call to a channel of the
 * activity's messenger and waits for the answer that reaches FlutterJNI.
 */
package app.zam.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import b4.m_2;

import java.util.concurrent.atomic.AtomicInteger;

public final class DartSide {

    private static final AtomicInteger NEXT_REPLY_ID = new AtomicInteger();

    public static String call(MainActivity activity, String channel, String method, Object arguments) throws InterruptedException {
        int replyId = NEXT_REPLY_ID.incrementAndGet();
        activity.messenger.handleMessage("app.zam.client/" + channel, new m_2(method, arguments), replyId);
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = activity.flutterJNI.answers.get(replyId);
            if (answer != null) {
                return answer;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer on " + channel + " to " + method);
    }
}
