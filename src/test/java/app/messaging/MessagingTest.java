/*
 * Checks that SerialTaskExecutor runs dispatched tasks in order without overlap, and that
 * SingleReply answers only once, giving the empty response for null.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void serialTaskExecutorRunsTasksInOrderOneAtATime() throws InterruptedException {
        // Four pool threads leave room for overlap, so a peak of 1 shows that the executor itself
        // serialises the tasks.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        SerialTaskExecutor serial = new SerialTaskExecutor(pool);
        List<Integer> order = new CopyOnWriteArrayList<>();
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostAtOnce = new AtomicInteger();
        for (int i = 0; i < 200; i++) {
            int index = i;
            serial.dispatch(() -> {
                // Records the highest number of tasks running at the same moment.
                mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
                order.add(index);
                running.decrementAndGet();
            });
        }
        // Shutdown followed by awaitTermination lets every submitted drain task finish before the
        // assertions read the results.
        pool.shutdown();
        pool.awaitTermination(10, TimeUnit.SECONDS);
        assertEquals(200, order.size());
        for (int i = 0; i < 200; i++) {
            assertEquals(i, (int) order.get(i));
        }
        assertEquals(1, mostAtOnce.get());
    }

    @Test
    public void singleReplyAnswersOnceAndEmptyForNull() {
        FlutterJNI flutterJNI = new FlutterJNI();
        SingleReply reply = new SingleReply(flutterJNI, 7);
        byte[] bytes = "done".getBytes(StandardCharsets.UTF_8);
        // After put, the 16-byte buffer's position is 4, so only the text "done" is expected.
        reply.a(ByteBuffer.allocateDirect(16).put(bytes));
        // This second answer must be dropped; otherwise reply 7 would read "".
        reply.a(null);
        assertEquals("done", flutterJNI.answers.get(7));

        new SingleReply(flutterJNI, 8).a(null);
        assertEquals("", flutterJNI.answers.get(8));
    }
}
