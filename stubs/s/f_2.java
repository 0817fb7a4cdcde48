// Stand-in for androidx.collection's ArrayMap, which R8 renamed s.f_2.
package s;

import androidx.collection.ArrayMap;

public class f_2 extends ArrayMap<Object, Object> {
}
