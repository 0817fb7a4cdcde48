package reactive;

/**
 * One mapping step of a chain.
 */
public interface Function {

    Object apply(Object value) throws Exception;
}
