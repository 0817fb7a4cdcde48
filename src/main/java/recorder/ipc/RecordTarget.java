/*
 * Events are addressed by client id, so one target can serve several clients.
 */
package recorder.ipc;

/**
 * Receives the recorder's events as ScreenMessages addressed to a client.
 */
public interface RecordTarget {
    void dispatchMessage(int toClientId, ScreenMessage msg);
}
