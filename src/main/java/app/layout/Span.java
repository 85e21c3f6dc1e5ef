/*
 * Immutable record of a span: its index, enabled flag, label and start and end positions, stored
 * exactly as passed with no range or null checks.
 */
package app.layout;

public final class Span {

    public final boolean   enabled;
    public final String    label;
    public final int       start;
    public final int       end;
    public final int       index;

    public Span(int index, boolean enabled, String label, int start, int end) {
        this.index   = index;
        this.enabled = enabled;
        this.label   = label;
        this.start   = start;
        this.end     = end;
    }

}
