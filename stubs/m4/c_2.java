// Stand-in for Glide's disk-cache directory getter, which R8 renamed m4.c_2.
package m4;

import java.io.File;

public interface c_2 {
    File h();
}
