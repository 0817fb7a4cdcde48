package tracker;

import app.update.ContentRequest;
import app.update.TypedHolder;

/** What the updater shows: c the download dialog, d the checking dialog, f its toast. */
public final class UpdateUi {

    public final TypedHolder c = new TypedHolder(19);
    public final TypedHolder d = new TypedHolder(19);
    public final ContentRequest f = new ContentRequest(null, 0);
}
