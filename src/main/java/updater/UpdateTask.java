/*
 * Pairs one found update with the user's answer; all fields are public and mutable, and flag may
 * be null because it is a boxed Boolean.
 */
package updater;

import update.UpdateInfo;

/** One run of the update flow: the update found, and whether the user asked for it. */
public final class UpdateTask {

    public Boolean cancelled = false;
    public Boolean flag;
    public UpdateInfo info;

    public UpdateTask(Boolean flag, UpdateInfo info) {
        this.flag = flag;
        this.info = info;
    }
}
