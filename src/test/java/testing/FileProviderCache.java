/*
 * Empties FileProvider's static sCache map by reflection so the path roots are rebuilt from the
 * current test's folders.
 */
package testing;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps its roots for the life of the process, while Robolectric gives each test new
 * folders: tests that hand out files clear the roots first, as a new process would.
 */
public final class FileProviderCache {
    /**
     * setAccessible lets the declared field be read whatever its access; get(null) works because
     * it is static.
     */
    public static void clear() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
