/*
 * Base class keeping the FrameRenderer that subclasses draw through.
 */
package media.surface;

/** @exclude */
public abstract class RendererHolder {
    public final FrameRenderer renderer;

    public RendererHolder(FrameRenderer frameRenderer) {
        renderer = frameRenderer;
    }
}
