/*
 * Joins the engine to the method-call handlers: each message from Dart is answered once through a
 * SingleReply, by the handler set on its channel, on that channel's task runner, or at once with
 * the empty response when no handler is set.
 */
package app.messaging;

import a4.l_2;

import b4.m_2;
import b4.n_2;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelMessenger {

    public final FlutterJNI flutterJNI;

    public final Map<String, n_2> handlers = new ConcurrentHashMap<>();

    public final Map<String, TaskRunner> runners = new ConcurrentHashMap<>();

    public ChannelMessenger(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public final void setHandler(String channel, n_2 handler, TaskRunner runner) {
        this.handlers.put(channel, handler);
        this.runners.put(channel, runner);
    }

    public final void handleMessage(String channel, m_2 call, int replyId) {
        SingleReply reply = new SingleReply(this.flutterJNI, replyId);
        n_2 handler = this.handlers.get(channel);
        if (handler == null) {
            reply.a(null);
            return;
        }
        this.runners.get(channel).dispatch(() -> {
            l_2 result = new l_2(reply);
            try {
                handler.onMethodCall(call, result);
            } catch (Exception e) {
                result.b("error", e.getMessage(), null);
            }
        });
    }
}
