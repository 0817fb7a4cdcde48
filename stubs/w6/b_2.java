// Stand-in for Kotlin's class-backed KClass, which R8 renamed w6.b_2: a() is its Java class.
package w6;

public interface b_2 extends a7.a_2 {
    Class a();
}
