/*
 * Lets subclasses build a ScreenRecorder without a context, which stays null.
 */
package recorder.ipc;

public abstract class ScreenRecorderBase extends ScreenRecorder {

    protected ScreenRecorderBase() {
        super(null);
    }
}
