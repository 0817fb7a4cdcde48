package app.util;

import android.graphics.PointF;

import util.Helpers;

import java.util.ArrayList;

import keypath.PathState;
import node.NamedNode;

public abstract class GeometryUtils {
  public static final PointF ZERO = new PointF();

  public static PointF add(PointF pointF, PointF pointF2) {
    return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
  }

  public static float clamp(float f, float f2, float f3) {
    // If f2 exceeds f3, the result is always f2.
    return Math.max(f2, Math.min(f3, f));
  }

  // Floor modulo of the values truncated to int.
  public static int floorMod(float f, float f2) {
    // Truncates both values before the floor modulo. For example, floorMod(-7.5, 3) uses -7 and 3,
    // and the quotient -2 becomes -3, giving 2. f2 must truncate to a nonzero int, or the division
    // throws ArithmeticException.
    int x = (int) f;
    int y = (int) f2;
    int quotient = x / y;
    // Round the quotient towards negative infinity when the signs differ.
    if ((x ^ y) < 0 && x % y != 0) {
      quotient = quotient - 1;
    }
    return x - y * quotient;
  }

  public static float lerp(float f, float f2, float f3) {
    return Helpers.lerp(f2, f, f3, f);
  }

  public static void collectMatching(PathState pathState, int i, ArrayList arrayList, PathState pathState2, NamedNode namedNode) {
    if (pathState.matches(i, namedNode.getName())) {
      String name = namedNode.getName();
      PathState pathState3 = new PathState(pathState2);
      pathState3.keys.add(name);
      PathState pathState4 = new PathState(pathState3);
      pathState4.resolvedNode = namedNode;
      arrayList.add(pathState4);
    }
  }
}
