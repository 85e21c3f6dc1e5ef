/*
 * Persists the single update-attempt state in private SharedPreferences under the key "state", as
 * text with a tab-separated header line and one line per event. readState parses and checks every
 * field against the header and removes the stored value whenever anything fails. applyEvent reads,
 * reduces with reduceState and writes back only a changed state, all under a process-wide lock.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class UpdateStateStore {

    /**
     * Static, so every store instance in the process shares it and concurrent applyEvent calls
     * cannot interleave their read and write.
     */
    public static final Object LOCK = new Object();

    @NonNull public final SharedPreferences prefs;

    public UpdateStateStore(@NonNull final Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("zam_android_update_native_v1", Context.MODE_PRIVATE);
    }

    /** Reads the stored state; a stored value that fails to parse is removed. */
    public @Nullable UpdateState readState() {
        final var raw = prefs.getString("state", null);
        // A missing key returns null without editing the preferences.
        if (raw == null) return null;
        UpdateState state;
        try {
            // Non-blank lines: the header first, then one line per event
            final List<String> lines = SequencesKt.toList(SequencesKt.filter(StringsKt.lineSequence(raw), NotBlankCheck.IS_NOT_BLANK));
            // If raw has no non-blank line, first throws NoSuchElementException, handled by the
            // catch like every other parse failure.
            final List<String> fields = StringsKt.split(CollectionsKt.first(lines), new char[]{'\t'}, false, 0);
            // The header has exactly 8 columns, the first empty as writeState writes it, for
            // example the empty column, encoded attemptId, 5, 7, 1, 1, 0, 0.
            if (fields.size() != 8 || !"".equals(fields.get(0))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            final var attemptId = UpdateStateCodecKt.decodeField(fields.get(1));
            // Called only to validate: a non-UUID attemptId throws IllegalArgumentException.
            UUID.fromString(attemptId);
            final var build = Long.parseLong(fields.get(2));
            if (build <= 0) throw new IllegalArgumentException("Failed requirement.");
            final var tgt = Long.parseLong(fields.get(3));
            // Builds must satisfy 0 < currentBuild < targetBuild; 5 and 7 pass, 7 and 7 fail.
            if (tgt <= build) throw new IllegalArgumentException("Failed requirement.");
            final Iterable<String> eventLines = CollectionsKt.toList(CollectionsKt.drop(lines, 1));
            final ArrayList<UpdateNativeEvent> events = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(eventLines, 10));
            for (final String line : eventLines) {
                final List<String> cols = StringsKt.split(line, new char[]{'\t'}, false, 0);
                if (cols.size() != 8 || !"event".equals(cols.get(0))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                final String eventId = UpdateStateCodecKt.decodeField(cols.get(1));
                UUID.fromString(eventId);
                final String eventAttemptId = UpdateStateCodecKt.decodeField(cols.get(2));
                UUID.fromString(eventAttemptId);
                final long currentBuild = Long.parseLong(cols.get(3));
                final long targetBuild = Long.parseLong(cols.get(4));
                final String stage = UpdateStateCodecKt.decodeField(cols.get(5));
                final long createdAtEpochMillis = Long.parseLong(cols.get(6));
                String errorCode = UpdateStateCodecKt.decodeField(cols.get(7));
                // writeState stores a null errorCode as an encoded empty string, so empty maps
                // back to null.
                if (errorCode.length() == 0) {
                    errorCode = null;
                }
                // Each event must repeat the header's attemptId and both builds, so an event from
                // another attempt invalidates the whole state.
                if (!eventAttemptId.equals(attemptId)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (currentBuild != build || targetBuild != tgt) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (createdAtEpochMillis <= 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (!UpdateStateCodecKt.KNOWN_STAGES.contains(stage)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Only a failed first launch carries an error code, and always the same one
                if ((!stage.equals("first_launch_failed") || !Objects.equals(errorCode, "UPDATE_FIRST_LAUNCH_INCOMPLETE"))
                        && (stage.equals("first_launch_failed") || errorCode != null)) {
                    // Example: first_launch_started with a null code passes because the second
                    // clause is false; first_launch_failed with a null code makes both clauses
                    // true and throws.
                    throw new IllegalArgumentException("Failed requirement.");
                }
                events.add(new UpdateNativeEvent(eventId, eventAttemptId, currentBuild, targetBuild, stage,
                        createdAtEpochMillis, errorCode));
            }
            // Flags are parsed last, so a bad flag also discards an otherwise valid state.
            state = new UpdateState(
                    attemptId,
                    build,
                    tgt,
                    UpdateStateCodecKt.parseBoolean(fields.get(4)),
                    UpdateStateCodecKt.parseBoolean(fields.get(5)),
                    UpdateStateCodecKt.parseBoolean(fields.get(6)),
                    UpdateStateCodecKt.parseBoolean(fields.get(7)),
                    events
            );
        } catch (Throwable t) {
            // Any Throwable, including NumberFormatException from parseLong, ends parsing with no
            // partial state kept.
            state = null;
        }
        if (state == null) {
            // commit removes the unparseable value synchronously, so the next read finds no state
            // instead of failing again.
            prefs.edit().remove("state").commit();
        }
        return state;
    }

    /** Stores the state as a tab-separated header line followed by one line per event. */
    public boolean writeState(@NonNull final UpdateState state) {
        final SharedPreferences.Editor editor = prefs.edit();
        final var sb = new StringBuilder();
        sb.append(String.join("\t",
                "",
                UpdateStateCodecKt.encodeField(state.attemptId),
                String.valueOf(state.currentBuild),
                String.valueOf(state.targetBuild),
                (state.installCompleted     ? "1" : "0"),
                (state.firstLaunchStarted   ? "1" : "0"),
                (state.firstLaunchCompleted ? "1" : "0"),
                (state.firstLaunchFailureReported ? "1" : "0")
        ));
        // Iterates over a copy of the event list; text fields are Base64-encoded and a null
        // errorCode is written as an encoded empty string.
        for (final UpdateNativeEvent event : CollectionsKt.toList(state.events)) {
            sb.append('\n').append(String.join("\t",
                    "event",
                    UpdateStateCodecKt.encodeField(event.eventId),
                    UpdateStateCodecKt.encodeField(event.attemptId),
                    String.valueOf(event.currentBuild),
                    String.valueOf(event.targetBuild),
                    UpdateStateCodecKt.encodeField(event.stage),
                    String.valueOf(event.createdAtEpochMillis),
                    UpdateStateCodecKt.encodeField(Objects.requireNonNullElse(event.errorCode, ""))
            ));
        }
        return editor.putString("state", sb.toString()).commit();
    }

    public void applyEvent(@NonNull final InstallEvent event) {
        synchronized (LOCK) {
            final var current = readState();
            // Events arriving while no state is stored are dropped.
            if (current == null) return;
            final var next = UpdateStateCodecKt.reduceState(current, event);
            // reduceState returns the same instance when nothing applies, and equals also matches
            // equal copies, so unchanged states are never rewritten.
            if (!next.equals(current)) writeState(next);
        }
    }
}
