// Stand-in for Lottie's trim-path content: start and end in percent, offset in degrees.
package shapes;

public final class PathSegment {
    public boolean hidden;
    public Float start;
    public Float end;
    public Float offset;
}
