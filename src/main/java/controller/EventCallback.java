/*
 * The one callback MediaController uses to report its events by type code.
 */
package controller;

import android.view.View;

/** Controller events: 1 a controller view was clicked, 5 the user paused, 7 controls shown, 8 controls hidden. */
public interface EventCallback {

    void onAction(int type, View view);
}
