package org.cyvolin;

import java.util.LinkedHashMap;

/**
 * A map-like object containing Key: Type pairs.
 *
 * @see Key
 * @see LinkedHashMap
 */
public class KeyMap<V> extends LinkedHashMap<Key, V> {
}
