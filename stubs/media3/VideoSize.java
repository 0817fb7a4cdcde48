// Stand-in for Media3's VideoSize: its width and height.
package media3;

public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
