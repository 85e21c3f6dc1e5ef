/*
 * Stand-in for the Flutter engine's FlutterJNI, which is not served anywhere: instead of handing
 * answers to Dart, it keeps each one by reply id, as the UTF-8 text of the reply's bytes ("" for
 * the empty response), so that whoever plays the Dart side can read it.
 */
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterJNI {

    public final Map<Integer, String> answers = new ConcurrentHashMap<>();

    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer reply, int position) {
        byte[] bytes = new byte[position];
        reply.duplicate().rewind().get(bytes);
        answers.put(replyId, new String(bytes, StandardCharsets.UTF_8));
    }

    public void invokePlatformMessageEmptyResponseCallback(int replyId) {
        answers.put(replyId, "");
    }
}
