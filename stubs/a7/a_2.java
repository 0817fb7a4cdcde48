// Stand-in for Kotlin's KClass, which R8 renamed a7.a_2.
package a7;

public interface a_2 {
}
