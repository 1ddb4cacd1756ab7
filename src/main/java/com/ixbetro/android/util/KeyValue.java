package com.ixbetro.android.util;

import java.util.AbstractMap;

/**
 * A key and its value.
 */
public class KeyValue<K, V> extends AbstractMap.SimpleEntry<K, V> {

    public KeyValue(K key, V value) {
        super(key, value);
    }
}
