// Stand-in for the collection library's ArrayMap (an androidx internal, not served here); hands
// on to java.util.HashMap.
package g.f;

import java.util.HashMap;

public class a_2<K, V> extends HashMap<K, V> {}
