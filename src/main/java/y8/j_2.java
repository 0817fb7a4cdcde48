package y8;

/**
 * Takes a chain's values (RxJava's Consumer).
 */
public interface j_2 {

    void accept(Object value);
}
