// Stand-in for Media3's DataSource.
package media3;

import java.io.IOException;

public interface DataSource {
    void close() throws IOException;
}
