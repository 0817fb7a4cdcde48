package app.util;

import android.graphics.PointF;

import util.Helpers;

import java.util.ArrayList;

import keypath.PathState;
import node.NamedNode;

public abstract class GeometryUtils {
  public static final PointF ZERO = new PointF();

  public static PointF add(PointF p1, PointF p2) {
    return new PointF(p1.x + p2.x, p1.y + p2.y);
  }

  public static float clamp(float number, float min, float max) {
    // If min exceeds max, the result is always min.
    return Math.max(min, Math.min(max, number));
  }

  // Floor modulo of the values truncated to int.
  public static int floorMod(float dividend, float divisor) {
    // Truncates both values before the floor modulo. For example, floorMod(-7.5, 3) uses -7 and 3,
    // and the quotient -2 becomes -3, giving 2. divisor must truncate to a nonzero int, or the division
    // throws ArithmeticException.
    int x = (int) dividend;
    int y = (int) divisor;
    int quotient = x / y;
    // Round the quotient towards negative infinity when the signs differ.
    if ((x ^ y) < 0 && x % y != 0) {
      quotient = quotient - 1;
    }
    return x - y * quotient;
  }

  public static float lerp(float a, float b, float percentage) {
    return Helpers.lerp(b, a, percentage, a);
  }

  public static void collectMatching(PathState keyPath, int i, ArrayList accumulator, PathState currentPartialKeyPath, NamedNode content) {
    if (keyPath.matches(i, content.getName())) {
      String name = content.getName();
      PathState withKey = new PathState(currentPartialKeyPath);
      withKey.keys.add(name);
      PathState resolved = new PathState(withKey);
      resolved.resolvedNode = content;
      accumulator.add(resolved);
    }
  }
}
