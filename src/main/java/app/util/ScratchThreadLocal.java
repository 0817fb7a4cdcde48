/*
 * Gives each thread its own lazily created scratch object, with the constructor's integer choosing
 * the type. ThreadLocal calls initialValue the first time a thread calls get, so each thread
 * reuses one instance without sharing it.
 */
package app.util;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import time.GmtHolder;

// Per-thread reusable objects; the kind selects which object is created.
public final class ScratchThreadLocal extends ThreadLocal {

  public final int kind;

  public ScratchThreadLocal(int i) {
    this.kind = i;
  }

  @Override
  public final Object initialValue() {
    int i = this.kind;
    Path path;
    // Kinds 0 to 4 give a PathMeasure, a Path (for both 1 and 2), a four-float array and a Random.
    switch (i) {
      case 0:
        return new PathMeasure();
      case 1:
        switch (i) {
          case 1:
            path = new Path();
            break;

          default:
            path = new Path();
            break;
        }
        return path;
      case 2:
        switch (i) {
          case 1:
            path = new Path();
            break;

          default:
            path = new Path();
            break;
        }
        return path;
      case 3:
        return new float[4];
      case 4:
        return new Random();
    }
    // Any other kind, such as 5 or -1, ends here. The strict formatter rejects malformed date text
    // instead of rolling it over.
    DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    simpleDateFormat.setLenient(false);
    simpleDateFormat.setTimeZone(GmtHolder.GMT);
    return simpleDateFormat;
  }
}
