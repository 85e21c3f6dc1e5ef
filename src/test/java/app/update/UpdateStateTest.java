/*
 * Drives the update-attempt reducer, the store that keeps the attempt in shared preferences, and
 * the broadcast and activity paths that feed events into the stored attempt. Each test compares
 * event histories rendered as stage strings.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.zam.client.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UpdateStateStore store = new UpdateStateStore(context);
    /**
     * A fresh attempt with a random id, the builds 1 and 2, and no events; in these tests only
     * events for build 2 move it on.
     */
    private final UpdateState attempt = new UpdateState(UUID.randomUUID().toString(), 1, 2, false, false, false, false, List.of());

    /**
     * Renders each event as its stage, or stage:errorCode, so one list comparison covers the whole
     * history.
     */
    private static List<String> stages(UpdateState state) {
        List<String> stages = new ArrayList<>();
        for (UpdateNativeEvent event : state.events) {
            stages.add(event.stage + (event.errorCode == null ? "" : ":" + event.errorCode));
        }
        return stages;
    }

    @Test
    public void storedStateSurvivesAReadBackAndABadOneIsRemoved() {
        // Two launches of build 2 give a history that includes the failure code, so the round trip
        // covers error codes too.
        UpdateState state = UpdateStateCodecKt.reduceState(
                UpdateStateCodecKt.reduceState(attempt, new ActivityCreated(2, 10)), new ActivityCreated(2, 20));
        assertTrue(store.writeState(state));
        assertEquals(state, store.readState());

        String stored = store.prefs.getString("state", null);
        // Replacing the 2 after the 1 in the tab-separated stored text with x makes it unreadable;
        // readState then returns null and deletes the key.
        store.prefs.edit().putString("state", stored.replaceFirst("\t1\t2\t", "\t1\tx\t")).commit();
        assertNull(store.readState());
        assertFalse(store.prefs.contains("state"));
    }

    @Test
    public void reduceStateMovesTheAttemptOn() {
        UpdateState installed = UpdateStateCodecKt.reduceState(attempt, new PackageReplaced(2, 10));
        assertEquals(List.of("install_completed"), stages(installed));
        assertTrue(installed.installCompleted);
        // A repeated PackageReplaced returns the same instance, as do events for another build and
        // a completion that arrives before any install.
        assertSame(installed, UpdateStateCodecKt.reduceState(installed, new PackageReplaced(2, 11)));
        assertSame(attempt, UpdateStateCodecKt.reduceState(attempt, new PackageReplaced(3, 10)));
        assertSame(attempt, UpdateStateCodecKt.reduceState(attempt, new ActivityCreated(1, 10)));
        assertSame(attempt, UpdateStateCodecKt.reduceState(attempt, FirstLaunchCompleted.INSTANCE));

        UpdateState started = UpdateStateCodecKt.reduceState(installed, new ActivityCreated(2, 20));
        assertEquals(List.of("install_completed", "first_launch_started"), stages(started));
        // A launch of build 2 with no prior install event adds install_completed by itself.
        assertEquals(stages(started), stages(UpdateStateCodecKt.reduceState(attempt, new ActivityCreated(2, 20))));

        // A second launch before completion reports the failure once, with its code, and starts
        // again; later launches add nothing.
        UpdateState failed = UpdateStateCodecKt.reduceState(started, new ActivityCreated(2, 30));
        assertEquals(List.of("install_completed", "first_launch_started",
                "first_launch_failed:UPDATE_FIRST_LAUNCH_INCOMPLETE", "first_launch_started"), stages(failed));
        assertTrue(failed.firstLaunchFailureReported);
        assertSame(failed, UpdateStateCodecKt.reduceState(failed, new ActivityCreated(2, 40)));

        // Completion sets the flag but adds no event, and launches after it are ignored.
        UpdateState completed = UpdateStateCodecKt.reduceState(started, FirstLaunchCompleted.INSTANCE);
        assertTrue(completed.firstLaunchCompleted);
        assertEquals(started.events, completed.events);
        assertSame(completed, UpdateStateCodecKt.reduceState(completed, new ActivityCreated(2, 30)));
    }

    @Test
    public void broadcastAndFirstLaunchMoveTheStoredAttemptOn() {
        store.writeState(attempt);
        // The broadcast is delivered only after the main looper idles, and setPackage aims it at
        // this app.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("install_completed"), stages(store.readState()));

        // setup creates the activity, which records the launch, and the focus gain then completes
        // it.
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        UpdateState state = store.readState();
        assertEquals(List.of("install_completed", "first_launch_started"), stages(state));
        assertTrue(state.firstLaunchCompleted);

        Map<String, Object> map = UpdateStateCodecKt.eventToMap(state.events.get(1));
        // Copying the keys into a list checks their order as well as the set.
        assertEquals(List.of("eventId", "attemptId", "currentBuild", "targetBuild", "stage", "createdAtEpochMillis", "errorCode"),
                new ArrayList<>(map.keySet()));
        assertEquals(attempt.attemptId, map.get("attemptId"));
        assertEquals("first_launch_started", map.get("stage"));
    }

    @Test
    public void secondLaunchBeforeCompletionReportsAFailedFirstLaunch() {
        store.writeState(attempt);
        // Two creates with no focus in between store the same failed-first-launch history the
        // reducer gives directly.
        Robolectric.buildActivity(MainActivity.class).create();
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(List.of("install_completed", "first_launch_started",
                "first_launch_failed:UPDATE_FIRST_LAUNCH_INCOMPLETE", "first_launch_started"), stages(store.readState()));
    }
}
