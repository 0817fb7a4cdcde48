/*
 * Contract through which a controller binds to a worker and sends it numeric commands.
 */
package screen.encode;

public interface EncoderListener {
    void setController(EncoderController controller);
    void onCommand(int command);
}
