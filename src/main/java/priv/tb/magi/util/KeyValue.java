/*
 * Pairs a fixed key with a value that setValue may replace; either may be null, since nothing
 * checks them.
 */
package priv.tb.magi.util;

/**
 * 键值对，值可修改
 */
public class KeyValue<K, V> {
    private final K key;
    private V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
