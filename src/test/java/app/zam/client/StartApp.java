/*
 * The start: launches MainActivity as Android would, with a handoff code, and plays the Dart side
 * on its channels, printing each call and the answer that reaches the engine. Not named like a
 * test, so `mvn test` leaves it out; the README gives its command.
 */
package app.zam.client;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private MainActivity activity;

    @Test
    public void start() throws InterruptedException {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).putExtra("handoffCode", "welcome-42");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        show("handoff", "takeHandoffCode", null);
        show("handoff", "takeHandoffCode", null);
        show("screen_awake", "setEnabled", true);
        show("update_install", "canInstallPackages", null);
        Map<String, String> download = Map.of("url", "https://example.org/app.apk", "fileName", "app.apk", "title", "ZAM");
        show("update_download", "enqueue", download);
        String id = show("update_download", "enqueue", download);
        show("update_download", "query", Map.of("downloadId", Long.parseLong(id)));
    }

    private String show(String channel, String method, Object arguments) throws InterruptedException {
        String answer = DartSide.call(activity, channel, method, arguments);
        System.out.println(channel + " " + method + (arguments == null ? "" : " " + arguments) + " -> " + answer);
        return answer;
    }
}
