/*
 * Exposes one shared DefaultValue constant built with the argument 9.
 */
package text.subtitle;

import defaults.DefaultValue;

public interface CueDefaults {

    DefaultValue DEFAULT_VALUE = new DefaultValue(9);
}
