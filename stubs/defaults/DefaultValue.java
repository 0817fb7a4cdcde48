// Stand-in for a Media3 text-library object that R8 merged into one class selected by kind; only
// the constructor text.subtitle.CueDefaults calls.
package defaults;

public final class DefaultValue {
    public final int kind;

    public DefaultValue(int kind) {
        this.kind = kind;
    }
}
