/*
 * Reducer and field codecs behind the update-attempt state. reduceState dispatches on the event's
 * type, appends stage events built by newEvent to a fresh copy of the list, and derives the next
 * state with UpdateState.copy; when an event changes nothing it returns the same instance, which
 * lets applyEvent skip the write.
 */
package app.update;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.ArraysKt;

import util.Errors;

public abstract class UpdateStateCodecKt {

    /**
     * readState rejects any stored event whose stage is not in this set.
     */
    public static final @NonNull Set<String> KNOWN_STAGES = ArraysKt.toSet(new String[]{
            "install_completed", "first_launch_started", "first_launch_failed"
    });

    /**
     * Accepts only the exact strings "1" and "0" that writeState emits; anything else goes to
     * Errors.fail.
     */
    public static boolean parseBoolean(@NonNull final String value) {
        if ("1".equals(value)) return true;
        if ("0".equals(value)) return false;
        Errors.fail("Invalid boolean field");
        return false;
    }

    /**
     * URL-safe Base64 without padding contains no tab or newline, so encoded fields never break
     * the tab- and line-separated storage format.
     */
    public static @NonNull String encodeField(@NonNull final String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Inverse of encodeField; malformed input makes the decoder throw IllegalArgumentException,
     * which readState's catch turns into a discarded state.
     */
    public static @NonNull String decodeField(@NonNull final String s) {
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }

    public static @NonNull LinkedHashMap<String, Object> eventToMap(@NonNull final UpdateNativeEvent event) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eventId", event.eventId);
        map.put("attemptId", event.attemptId);
        map.put("currentBuild", event.currentBuild);
        map.put("targetBuild", event.targetBuild);
        map.put("stage", event.stage);
        map.put("createdAtEpochMillis", event.createdAtEpochMillis);
        map.put("errorCode", event.errorCode);
        return map;
    }

    @NonNull public static UpdateNativeEvent newEvent(
            @NonNull final UpdateState state,
            @NonNull final String stage,
            final long createdAtEpochMillis
    ) {
        return new UpdateNativeEvent(
                UUID.randomUUID().toString(),
                state.attemptId,
                state.currentBuild,
                state.targetBuild,
                stage,
                createdAtEpochMillis,
                null
        );
    }

    // The masks passed to UpdateState.copy select which flags become true and whether the events are replaced
    public static UpdateState reduceState(
            @NonNull final UpdateState state,
            @NonNull final InstallEvent event
    ) {
        if (event instanceof PackageReplaced) {
            final var pkg = (PackageReplaced) event;
            if (pkg.installedBuild == state.targetBuild && !state.installCompleted) {
                final ArrayList<UpdateNativeEvent> events = new ArrayList<>(state.events);
                events.add(newEvent(state, "install_completed", pkg.createdAtEpochMillis));
                return UpdateState.copy(state, events, 119);
            }
            return state;
        }
        if (event instanceof ActivityCreated) {
            final var act = (ActivityCreated) event;
            final long ts  = act.createdAtEpochMillis;
            // An activity start from any build other than the target, such as currentBuild, leaves
            // the state alone.
            if (act.installedBuild != state.targetBuild) return state;

            // An activity start seen before any package-replaced event means the install finished,
            // so install_completed and first_launch_started are appended in that order and mask
            // 103 sets both flags.
            if (!state.installCompleted) {
                final ArrayList<UpdateNativeEvent> events = new ArrayList<>(state.events);
                events.add(newEvent(state, "install_completed",    ts));
                events.add(newEvent(state, "first_launch_started", ts));
                return UpdateState.copy(state, events, 103);
            }
            if (!state.firstLaunchStarted) {
                final ArrayList<UpdateNativeEvent> events = new ArrayList<>(state.events);
                events.add(newEvent(state, "first_launch_started", ts));
                return UpdateState.copy(state, events, 111);
            }
            // Another activity start after the first launch began, with neither completion nor a
            // failure report, means that launch never finished: a failure event and a new start
            // event are appended, and mask 63 sets only firstLaunchFailureReported, so later
            // starts fall through to the unchanged return.
            if (!state.firstLaunchCompleted && !state.firstLaunchFailureReported) {
                final ArrayList<UpdateNativeEvent> events = new ArrayList<>(state.events);
                events.add(new UpdateNativeEvent(
                        UUID.randomUUID().toString(),
                        state.attemptId,
                        state.currentBuild,
                        state.targetBuild,
                        "first_launch_failed",
                        act.createdAtEpochMillis,
                        "UPDATE_FIRST_LAUNCH_INCOMPLETE"
                ));
                events.add(newEvent(state, "first_launch_started", ts));
                return UpdateState.copy(state, events, 63);
            }
            return state;
        }
        // Mask 223 clears only 0x20, setting firstLaunchCompleted and keeping the events; ignored
        // until a launch has started.
        if (event.equals(FirstLaunchCompleted.INSTANCE)) {
            return state.firstLaunchStarted
                    ? UpdateState.copy(state, null, 223)
                    : state;
        }
        Errors.unreachable();
        return null;
    }
}
