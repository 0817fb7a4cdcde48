// Stand-in for Kotlin's Function0, which R8 renamed v6.a_2.
package v6;

public interface a_2 {
    Object invoke();
}
