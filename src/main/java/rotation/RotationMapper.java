package rotation;

/**
 * Maps the transform code of TransformRenderer to a rotation type: 2 turns by -90 degrees (type
 * 1), 4 by +90 degrees (type 3), anything else keeps the picture as it is.
 */
public final class RotationMapper {

    public static int toRotationType(int code) {
        switch (code) {
            case 2:
                return 1;
            case 4:
                return 3;
            default:
                return 0;
        }
    }
}
