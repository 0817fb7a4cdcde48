package recorder.ipc;

/**
 * Callback of {@link ScreenMessage} notification
 */
public interface NotificationListener {
    /**
     * Called when notification status changed.
     *
     * @param message The {@link ScreenMessage} posted to client.
     */
    void onNotification(ScreenMessage message);
}
