/*
 * Immutable record of one stage reached by an update attempt, created by reduceState, persisted
 * one line each by UpdateStateStore and exposed as a map by eventToMap. Equality and hashing cover
 * all seven fields, so records differ whenever any field, including the random eventId, differs.
 */
package app.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class UpdateNativeEvent {

    /**
     * readState requires eventId and attemptId to parse as UUIDs, attemptId to equal the state's
     * own, and stage to be one of KNOWN_STAGES.
     */
    @NonNull public final String eventId, attemptId, stage;
    /**
     * reduceState copies both builds from the state; readState rejects a stored event whose builds
     * differ from the header's or whose timestamp is not positive.
     */
    public final long currentBuild, targetBuild, createdAtEpochMillis;
    /**
     * Null for every stage except first_launch_failed; stored as an encoded empty field and read
     * back as null.
     */
    @Nullable public final String errorCode;

    public UpdateNativeEvent(
            @NonNull final String eventId,
            @NonNull final String attemptId,
            final long currentBuild,
            final long targetBuild,
            @NonNull final String stage,
            final long createdAtEpochMillis,
            @Nullable final String errorCode
    ) {
        this.eventId = eventId;
        this.attemptId = attemptId;
        this.currentBuild = currentBuild;
        this.targetBuild = targetBuild;
        this.stage = stage;
        this.createdAtEpochMillis = createdAtEpochMillis;
        this.errorCode = errorCode;
    }

    @Override public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof UpdateNativeEvent)) return false;
        final UpdateNativeEvent a = (UpdateNativeEvent) other;
        return eventId.equals(a.eventId) &&
                attemptId.equals(a.attemptId) &&
                (currentBuild == a.currentBuild) &&
                (targetBuild == a.targetBuild) &&
                stage.equals(a.stage) &&
                (createdAtEpochMillis == a.createdAtEpochMillis) &&
                Objects.equals(errorCode, a.errorCode);
    }

    @Override public int hashCode() {
        int hash = eventId.hashCode();
        hash = (31 * hash) + attemptId.hashCode();
        hash = (31 * hash) + Long.hashCode(currentBuild);
        hash = (31 * hash) + Long.hashCode(targetBuild);
        hash = (31 * hash) + stage.hashCode();
        hash = (31 * hash) + Long.hashCode(createdAtEpochMillis);
        // A null errorCode contributes 0, consistent with Objects.equals treating two nulls as
        // equal.
        hash = (31 * hash) + ((errorCode == null) ? 0 : errorCode.hashCode());
        return hash;
    }

    @Override public String toString() {
        return "AndroidUpdateNativeEvent(eventId=" + eventId +
                ", attemptId=" + attemptId +
                ", currentBuild=" + currentBuild +
                ", targetBuild=" + targetBuild +
                ", stage=" + stage +
                ", createdAtEpochMillis=" + createdAtEpochMillis +
                ", errorCode=" + errorCode + ')';
    }
}
