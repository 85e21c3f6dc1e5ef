/*
 * Immutable snapshot of one update attempt: the build being replaced, the build being installed,
 * four progress flags and the ordered list of stage events recorded so far. reduceState never
 * mutates a snapshot; it builds the next one through copy, whose bit mask picks which flags are
 * forced to true and whether the event list is swapped, while attemptId and both builds always
 * carry over. UpdateStateStore compares old and new snapshots with equals to decide whether to
 * persist.
 */
package app.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class UpdateState {

    @NonNull public final String attemptId;

    /**
     * readState accepts only currentBuild greater than zero and targetBuild greater than
     * currentBuild, for example 5 and 7.
     */
    public final long currentBuild, targetBuild;
    /**
     * copy can only keep a flag or set it to true, so through reduceState these flags never go
     * back to false.
     */
    public final boolean installCompleted;
    public final boolean firstLaunchStarted;
    public final boolean firstLaunchCompleted;
    public final boolean firstLaunchFailureReported;
    /**
     * Stored as passed, not copied; reduceState hands in a fresh ArrayList each time it appends.
     * Order matters because equals compares the lists element by element.
     */
    @NonNull public final List<UpdateNativeEvent> events;

    public UpdateState(
            @NonNull final String attemptId,
            final long currentBuild,
            final long targetBuild,
            final boolean installCompleted,
            final boolean firstLaunchStarted,
            final boolean firstLaunchCompleted,
            final boolean firstLaunchFailureReported,
            @NonNull final List<UpdateNativeEvent> events
    ) {
        this.attemptId = attemptId;
        this.currentBuild = currentBuild;
        this.targetBuild = targetBuild;
        this.installCompleted = installCompleted;
        this.firstLaunchStarted = firstLaunchStarted;
        this.firstLaunchCompleted = firstLaunchCompleted;
        this.firstLaunchFailureReported = firstLaunchFailureReported;
        this.events = events;
    }

    @Override public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof UpdateState)) return false;
        final UpdateState a = (UpdateState) other;
        return attemptId.equals(a.attemptId) &&
                (currentBuild == a.currentBuild) &&
                (targetBuild == a.targetBuild) &&
                (installCompleted == a.installCompleted) &&
                (firstLaunchStarted == a.firstLaunchStarted) &&
                (firstLaunchCompleted == a.firstLaunchCompleted) &&
                (firstLaunchFailureReported == a.firstLaunchFailureReported) &&
                events.equals(a.events);
    }

    @Override public int hashCode() {
        int hash = attemptId.hashCode();
        hash = (31 * hash) + Long.hashCode(currentBuild);
        hash = (31 * hash) + Long.hashCode(targetBuild);
        // Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses.
        hash = (31 * hash) + (installCompleted ? 1231 : 1237);
        hash = (31 * hash) + (firstLaunchStarted ? 1231 : 1237);
        hash = (31 * hash) + (firstLaunchCompleted ? 1231 : 1237);
        hash = (31 * hash) + (firstLaunchFailureReported ? 1231 : 1237);
        hash = (31 * hash) + events.hashCode();
        return hash;
    }

    @Override public String toString() {
        return "AndroidUpdateNativeState(attemptId=" + attemptId +
                ", currentBuild=" + currentBuild +
                ", targetBuild=" + targetBuild +
                ", installCompleted=" + installCompleted +
                ", firstLaunchStarted=" + firstLaunchStarted +
                ", firstLaunchCompleted=" + firstLaunchCompleted +
                ", firstLaunchFailureReported=" + firstLaunchFailureReported +
                ", events=" + events + ')';
    }

    /**
     * A set bit in mask keeps the source's value; a cleared bit sets the flag to true
     * (0x08, 0x10, 0x20, 0x40) or takes the given events (0x80).
     */
    @NonNull public static UpdateState copy(
            @NonNull final UpdateState src,
            @Nullable final ArrayList<UpdateNativeEvent> events,
            final int mask
    ) {
        // Example: mask 119 (0x77) has only 0x08 and 0x80 cleared, so installCompleted becomes
        // true, the other three flags keep the source's values and the given list replaces the
        // events.
        final boolean installCompleted = (mask & 0x08) != 0 ? src.installCompleted : true;
        final boolean firstLaunchStarted = (mask & 0x10) != 0 ? src.firstLaunchStarted : true;
        final boolean firstLaunchCompleted = (mask & 0x20) != 0 ? src.firstLaunchCompleted : true;
        final boolean firstLaunchFailureReported = (mask & 0x40) != 0 ? src.firstLaunchFailureReported : true;
        // With 0x80 set the events argument is not read, so it may be null, as with mask 223.
        final List<UpdateNativeEvent> newEvents = (mask & 0x80) != 0 ? src.events : events;
        return new UpdateState(
                src.attemptId,
                src.currentBuild,
                src.targetBuild,
                installCompleted,
                firstLaunchStarted,
                firstLaunchCompleted,
                firstLaunchFailureReported,
                newEvents
        );
    }
}
