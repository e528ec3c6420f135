/*
 * Carries one check's outcome: a violation modifier, a cancel flag and a list of tags, built up
 * through chained setters that return this. A positive modifier means the check failed, and zero
 * or below means it passed. A static guard string is shared by every result.
 */
package rip.reflex.api;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {

    /**
     * Raw List: the no-arg constructor makes a fresh ArrayList, while the other constructor keeps
     * the caller's list, so addTag changes show through that list.
     */
    private final List tags;
    private int violationsMod;
    private boolean cancel;

    public CheckResult() {
        this.tags = new ArrayList();
    }

    public CheckResult(int violationsMod, boolean cancel, List tags) {
        this.violationsMod = violationsMod;
        this.cancel = cancel;
        this.tags = tags;
    }

    public int getViolationsMod() {
        return this.violationsMod;
    }

    public List getTags() {
        return this.tags;
    }

    public CheckResult setMod(int violationsMod) {
        this.violationsMod = violationsMod;
        return this;
    }

    public CheckResult addTag(String tag) {
        // Skips duplicates, so adding the same tag twice leaves one entry.
        if (this.tags.contains(tag)) return this;
        this.tags.add(tag);
        return this;
    }

    public CheckResult addTagIf(String tag, boolean condition) {
        return condition
                ? this.addTag(tag)
                : this;
    }

    public boolean isZero() {
        return this.violationsMod == 0;
    }

    public boolean hasTag(String tag) {
        return this.getTags().contains(tag);
    }

    /**
     * A negative modifier such as -1 counts as passed but is not zero.
     */
    public boolean isCheckFailed() {
        return this.violationsMod > 0;
    }

    public boolean isCheckPassed() {
        return this.violationsMod <= 0;
    }

    public boolean shouldCancel() {
        return this.cancel;
    }

    public CheckResult cancel() {
        return this.cancel(true);
    }

    public CheckResult dontCancel() {
        return this.cancel(false);
    }

    public CheckResult cancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    private static String guard;

    static {
        // Static fields start null, so this always runs at class load and gives guard a value.
        if (getGuard() == null) {
            setGuard("");
        }
    }

    public static void setGuard(String guard) {
        CheckResult.guard = guard;
    }

    public static String getGuard() {
        return guard;
    }

}
