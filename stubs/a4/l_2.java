/*
 * Stand-in for the Flutter engine: the result it hands a method-call handler. Each answer goes to
 * the reply as UTF-8 text in a direct buffer left positioned at the end of the written bytes.
 */
package a4;

import b4.e_2;
import b4.o_2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class l_2 implements o_2 {

    public final e_2 reply;

    public l_2(e_2 reply) {
        this.reply = reply;
    }

    /** Success with a value. */
    public void c(Object value) {
        send(String.valueOf(value));
    }

    /** An error with its code and, when there is one, its message. */
    public void b(String code, String message, Object details) {
        send("error " + code + (message == null ? "" : ": " + message));
    }

    /** Not implemented: the empty response. */
    public void a() {
        reply.a(null);
    }

    private void send(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        reply.a(ByteBuffer.allocateDirect(bytes.length).put(bytes));
    }
}
