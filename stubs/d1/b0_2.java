// Stand-in for Media3's DataSource, which R8 renamed d1.b0_2.
package d1;

import java.io.IOException;

public interface b0_2 {
    void close() throws IOException;
}
