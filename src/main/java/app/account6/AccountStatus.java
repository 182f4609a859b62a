/*
 * Serializable status value that holds a nullable sequence number, a tone, a collaboration kind
 * and a duration, with non-null defaults for tone and kind.
 */
package app.account6;

import java.io.Serializable;

import app.folder.ToggleState;
import collaboration.CollaborationType;

public class AccountStatus implements Serializable {

    /**
     * A boxed Long, so it is null until set, and unboxing it while unset throws
     * NullPointerException.
     */
    private Long sequence;
    private ToggleState tone;
    private CollaborationType kind;
    private long duration;

    {
        // The instance initializer runs on every construction, so each new instance starts with
        // kind NONE and tone NEUTRAL. setKind(null) or setTone(null) can still clear them.
        kind = CollaborationType.NONE;
        tone = ToggleState.NEUTRAL;
    }

    public Long getSequence() {
        return sequence;
    }

    public ToggleState getTone() {
        return tone;
    }

    public CollaborationType getKind() {
        return kind;
    }

    public long getDuration() {
        return duration;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setTone(ToggleState tone) {
        this.tone = tone;
    }

    public void setKind(CollaborationType kind) {
        this.kind = kind;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
