package core;

import app.core.PublishListener;

/**
 * The publish listener under the name the video list uses.
 */
public interface AppListener extends PublishListener {
}
