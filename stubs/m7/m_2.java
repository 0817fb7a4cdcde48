// Stand-in for okio's Options, which R8 renamed m7.m_2: a fixed list of byte strings to match.
package m7;

public final class m_2 {
    public final h_2[] byteStrings;

    public m_2(h_2[] byteStrings) {
        this.byteStrings = byteStrings;
    }

    public static m_2 b(h_2... byteStrings) {
        return new m_2(byteStrings.clone());
    }
}
