/*
 * Answers one Flutter platform message, identified by replyId, through FlutterJNI. The
 * AtomicBoolean lets only the first call reach JNI, and later calls go to j0.b_2.e and return. A
 * null buffer sends the empty response, and otherwise the buffer's current position is passed as
 * the reply length, so the caller must leave it at the end of the written bytes.
 */
package app.messaging;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleReply implements b4.e_2 {

    public final FlutterJNI flutterJNI;

    public final int replyId;

    // Guards against answering the same message twice.
    public final AtomicBoolean done = new AtomicBoolean(false);

    public SingleReply(FlutterJNI flutterJNI, int replyId) {
        this.flutterJNI = flutterJNI;
        this.replyId = replyId;
    }

    @Override
    public final void a(ByteBuffer byteBuffer) {
        if (this.done.getAndSet(true)) {
            j0.b_2.e("Reply already submitted");
            return;
        }
        if (byteBuffer == null) {
            flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
        } else {
            flutterJNI.invokePlatformMessageResponseCallback(replyId, byteBuffer, byteBuffer.position());
        }
    }
}
