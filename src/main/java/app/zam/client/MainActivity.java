/*
 * The app's activity: it registers the four method channels on the channel messenger, holds the
 * handoff code and the screen-awake wish that the channels use, and records the launch in the
 * update state.
 */
package app.zam.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.messaging.ChannelMessenger;
import app.messaging.MainThreadExecutor;
import app.messaging.SerialTaskExecutor;
import app.update.ActivityCreated;
import app.update.ChannelHandler;
import app.update.FirstLaunchCompleted;
import app.update.PackageReplacedReceiver;
import app.update.UpdateStateStore;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.Executors;

/**
 * Hands answers back over the method channels; FlutterJNI and the messenger share one engine
 * object, so every reply the messenger sends is recorded under its reply id.
 */
public final class MainActivity extends Activity {

    public final FlutterJNI flutterJNI = new FlutterJNI();

    public final ChannelMessenger messenger = new ChannelMessenger(flutterJNI);

    /**
     * Set from the launch intent, and replaced by a later intent only when that intent carries a
     * handoffCode extra; the handoff channel reads it from here.
     */
    public String pendingHandoffCode;

    /**
     * Starts false; applyScreenAwake reads it together with the focus state.
     */
    public boolean keepScreenAwake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingHandoffCode = getIntent().getStringExtra("handoffCode");
        // The launch is recorded in the update state before any channel is registered; the
        // installed build comes from the package manager.
        new UpdateStateStore(this).applyEvent(new ActivityCreated(PackageReplacedReceiver.installedBuild(this), System.currentTimeMillis()));
        // The first three channels share this main-thread runner, while update_download gets a
        // SerialTaskExecutor over a single-thread pool, so download calls run in arrival order,
        // one at a time.
        MainThreadExecutor mainThread = new MainThreadExecutor();
        // Channel names carry the app.zam.client/ prefix, which DartSide adds to the short names
        // the tests use.
        messenger.setHandler("app.zam.client/handoff", new ChannelHandler(this, 0), mainThread);
        messenger.setHandler("app.zam.client/screen_awake", new ChannelHandler(this, 1), mainThread);
        messenger.setHandler("app.zam.client/update_install", new ChannelHandler(this, 2), mainThread);
        messenger.setHandler("app.zam.client/update_download", new ChannelHandler(this, 3),
                new SerialTaskExecutor(Executors.newSingleThreadExecutor()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String handoffCode = intent.getStringExtra("handoffCode");
        // Without this check, an intent with no code would wipe an unclaimed one.
        if (handoffCode != null) {
            pendingHandoffCode = handoffCode;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so losing focus clears the flag even while the switch is on.
        applyScreenAwake(hasFocus);
        if (hasFocus) {
            // The new build's launch reached a focused window: its first launch completed.
            new UpdateStateStore(this).applyEvent(FirstLaunchCompleted.INSTANCE);
        }
    }

    /**
     * Sets the flag only when the switch is on and the window has focus; every other combination
     * clears it.
     */
    public void applyScreenAwake(boolean hasFocus) {
        if (keepScreenAwake && hasFocus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
