// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// the in-memory JSON-like tree and its listeners; events are posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /**
     * Keys sort in plain string order in this stub, so "10" comes before "9". The Firebase
     * database puts keys that look like integers first, in numeric order. So getChildren order and
     * previousChildName can differ from it.
     */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Registration {
        final DatabaseReference ref;
        final Object listener;
        volatile boolean active = true;

        Registration(DatabaseReference ref, Object listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }

    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    /** 8 characters of time, then 12 random ones; keys pushed in the same millisecond count up. */
    static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return ValueMapper.copy(node);
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    void setValue(List<String> path, Object value) {
        Object node = ValueMapper.toTree(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<Registration> affected = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Registration registration : registrations) {
                if (related(registration.ref.path, path)) {
                    affected.add(registration);
                    before.add(read(registration.ref.path));
                }
            }
            write(path, node);
            for (int i = 0; i < affected.size(); i++) {
                Registration registration = affected.get(i);
                collectEvents(registration, before.get(i), read(registration.ref.path), events);
            }
        }
        for (Runnable event : events) mainHandler.post(event);
    }

    @SuppressWarnings("unchecked")
    private void write(List<String> path, Object node) {
        if (path.isEmpty()) {
            root.clear();
            // A plain value written to the root is dropped here, which leaves the tree empty. The
            // Firebase database instead keeps a string, number or boolean at the root.
            if (node instanceof Map) root.putAll((Map<String, Object>) node);
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(parent);
            Object child = parent.get(key);
            if (!(child instanceof TreeMap)) {
                if (node == null) return;
                child = new TreeMap<String, Object>();
                parent.put(key, child);
            }
            parent = (TreeMap<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (node != null) {
            parent.put(last, node);
            return;
        }
        parent.remove(last);
        // A node left without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            parent = parents.get(i);
        }
    }

    private void collectEvents(Registration registration, Object before, Object after, List<Runnable> events) {
        if (registration.listener instanceof ValueEventListener) {
            if (!Objects.equals(before, after)) events.add(valueEvent(registration, after));
            return;
        }
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : new TreeMap<>();
        ChildEventListener listener = (ChildEventListener) registration.listener;
        for (Map.Entry<?, ?> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                DataSnapshot snapshot = childSnapshot(registration, entry);
                events.add(deliver(registration, () -> listener.onChildRemoved(snapshot)));
            }
        }
        String previous = null;
        for (Map.Entry<?, ?> entry : newChildren.entrySet()) {
            DataSnapshot snapshot = childSnapshot(registration, entry);
            String previousKey = previous;
            if (!oldChildren.containsKey(entry.getKey())) {
                events.add(deliver(registration, () -> listener.onChildAdded(snapshot, previousKey)));
            } else if (!Objects.equals(oldChildren.get(entry.getKey()), entry.getValue())) {
                events.add(deliver(registration, () -> listener.onChildChanged(snapshot, previousKey)));
            }
            previous = (String) entry.getKey();
        }
    }

    private static DataSnapshot childSnapshot(Registration registration, Map.Entry<?, ?> entry) {
        return new DataSnapshot(registration.ref.child((String) entry.getKey()), entry.getValue());
    }

    private static Runnable deliver(Registration registration, Runnable event) {
        return () -> {
            if (registration.active) event.run();
        };
    }

    private Runnable valueEvent(Registration registration, Object node) {
        DataSnapshot snapshot = new DataSnapshot(registration.ref, node);
        return deliver(registration, () -> ((ValueEventListener) registration.listener).onDataChange(snapshot));
    }

    void addValueListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(ref, listener);
        Runnable event;
        synchronized (this) {
            if (!once) registrations.add(registration);
            event = valueEvent(registration, read(ref.path));
        }
        mainHandler.post(event);
    }

    void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        Registration registration = new Registration(ref, listener);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            registrations.add(registration);
            collectEvents(registration, null, read(ref.path), events);
        }
        for (Runnable event : events) mainHandler.post(event);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.ref.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }
}
