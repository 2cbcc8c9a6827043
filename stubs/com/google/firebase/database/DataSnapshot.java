// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// an unchangeable copy of the value at a location when an event fired.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    /** A tree node: null, a String, Long, Double or Boolean, or a sorted map of child nodes. */
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChildren() {
        return node instanceof Map && !((Map<?, ?>) node).isEmpty();
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String key : Repo.parsePath(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), child);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            // Keys sort as plain strings here, so "10" comes before "2"; Firebase puts integer
            // keys first, in numeric order.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    /** The value as String, Long, Double, Boolean or Map (of the same), or null. */
    public Object getValue() {
        return ValueMapper.toPlain(node);
    }

    /** The value converted to the class: a plain value, or an object filled from a stored map. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(node, valueType);
    }
}
