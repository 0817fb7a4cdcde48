/*
 * Quality levels that qualityFor chooses and prepareConfig turns into a size and bit rate.
 */
package recorder.ipc;

public enum VideoQuality {
    FLOW, STANDARD, HIGH, XHIGH, DEPEND_SCREEN_SIZE
}
