package tracker;

import app.update.ContentRequest;
import app.update.TypedHolder;

/** What the updater shows: the download dialog, the checking dialog and its toast. */
public final class UpdateUi {

    public final TypedHolder downloadDialog = new TypedHolder(19);
    public final TypedHolder checkingDialog = new TypedHolder(19);
    public final ContentRequest toaster = new ContentRequest(null, 0);
}
