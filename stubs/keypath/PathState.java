// Stand-in for Lottie's KeyPath: the keys of a path into an animation's content, and the content
// it was resolved to.
package keypath;

import java.util.ArrayList;
import java.util.List;

import node.NamedNode;

public final class PathState {
    public final List<String> keys;
    public NamedNode resolvedNode;

    public PathState(PathState other) {
        keys = new ArrayList<>(other.keys);
        resolvedNode = other.resolvedNode;
    }

    /** Whether the key at depth is the last one and names the content ("*" names any). */
    public boolean matches(int depth, String name) {
        // Only the last key counts here and "**" is no wildcard, while Lottie's matches also
        // accepts earlier depths and "**".
        if (depth != keys.size() - 1) {
            return false;
        }
        String key = keys.get(depth);
        return key.equals(name) || key.equals("*");
    }
}
