// Stand-in for Lottie's named animation content.
package node;

public interface NamedNode {
    String getName();
}
