/*
 * An immutable two-element tuple with value equality, hashing and "(first, second)" text.
 */
package util;

import java.io.Serializable;

/** @exclude */
public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object obj, Object obj1) {
        first = obj;
        second = obj1;
    }

    /**
     * Two pairs are equal when CommonUtils.areEqual accepts both the first and the second components.
     */
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Pair is final, so no subclass check is needed; any non-Pair, including null, is unequal.
        if (!(obj instanceof Pair))
            return false;
        obj = (Pair)obj;
        if (!CommonUtils.areEqual(first, ((Pair) (obj)).first))
            return false;
        return CommonUtils.areEqual(second, ((Pair) (obj)).second);
    }

    /**
     * The hash is 31 times the first hash plus the second, with nulls counting as 0; for example,
     * hashes 2 and 3 give 65.
     */
    public final int hashCode() {
        Object obj;
        return ((first != null ? first.hashCode() : 0) * 31) + ((obj = second) != null ? obj.hashCode() : 0);
    }

    public final String toString() {
        return (new StringBuilder()).append("(").append(first).append(", ").append(second).append(')').toString();
    }
}
