/*
 * Immutable install event carrying a build number and a millisecond timestamp; equals and hashCode
 * compare both fields, so two events with the same numbers are interchangeable.
 */
package app.update;

public final class ActivityCreated implements InstallEvent {

    /**
     * reduceState ignores this event unless installedBuild equals the state's targetBuild;
     * createdAtEpochMillis then becomes the timestamp of every stage event it records.
     */
    public final long installedBuild, createdAtEpochMillis;

    public ActivityCreated(final long installedBuild, final long createdAtEpochMillis) {
        this.installedBuild = installedBuild;
        this.createdAtEpochMillis = createdAtEpochMillis;
    }

    @Override public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ActivityCreated)) return false;
        final ActivityCreated e = (ActivityCreated) other;
        return (installedBuild == e.installedBuild) && (createdAtEpochMillis == e.createdAtEpochMillis);
    }

    @Override public int hashCode() {
        int hash = Long.hashCode(installedBuild);
        hash = (31 * hash) + Long.hashCode(createdAtEpochMillis);
        return hash;
    }

    @Override public String toString() {
        return "ActivityCreated(installedBuild=" + installedBuild + ", createdAtEpochMillis=" + createdAtEpochMillis + ')';
    }
}
