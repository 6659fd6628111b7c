// Part of the Firebase Realtime Database stand-in: the one tree shared by the whole process, its
// listeners, and push ids. Nodes are never changed in place: a write copies the maps on its path,
// so a snapshot can keep the node it was given.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    // Keys that are 32-bit integers come first, in numeric order, then the others as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /**
     * The whole database is this static field, so it lasts only as long as the process, unlike the
     * real service, which keeps the data on its server.
     */
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static Object app;   // the Application whose listeners are registered

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private Store() {
    }

    static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? Integer.valueOf((int) v) : null;
    }

    // 8 characters of milliseconds then 12 random ones, from an alphabet in ASCII order, so ids
    // sort in creation order; within one millisecond the random part counts up.
    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        char[] id = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    private static Object read(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // What a query sees of a node: the node itself, or its children filtered and ordered.
    private static Object view(Object node, final Query q) {
        if (q.orderBy == null && !q.filtered) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (!q.filtered || matches(orderValue(e.getValue(), q), q.equalValue)) entries.add(e);
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = compareValues(orderValue(a.getValue(), q), orderValue(b.getValue(), q));
                return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }

    private static Object orderValue(Object child, Query q) {
        if (q.orderBy == null) return null;
        return child instanceof Map ? ((Map<?, ?>) child).get(q.orderBy) : null;
    }

    // Types never equal each other: the String "7" is not the number 7.
    private static boolean matches(Object value, Object wanted) {
        if (wanted instanceof String) return wanted.equals(value);
        return value instanceof Number && ((Number) value).doubleValue() == (Double) wanted;
    }

    // null < false < true < numbers < strings < objects
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    // A new Application (the app started again in this process) drops the listeners of the one
    // before: their screens are gone with it. The tree itself stays.
    private static void sameApp() {
        Object now = android.app.ActivityThread.currentApplication();
        if (now == app) return;
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        app = now;
    }

    static void write(String[] path, Object value) {
        synchronized (Store.class) {
            sameApp();
            root = put(root, path, 0, value);
            for (Registration r : new ArrayList<>(registrations)) {
                Object now = view(read(root, r.query.path), r.query);
                Object before = r.last;
                if (now == null ? before == null : now.equals(before)) continue;
                r.last = now;
                if (r.valueListener != null) {
                    postValue(r, now);
                } else {
                    postChildEvents(r, before, now);
                }
            }
        }
    }

    static void listen(Query q, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        synchronized (Store.class) {
            sameApp();
            Registration r = new Registration(q, valueListener, childListener);
            r.last = view(read(root, q.path), q);
            if (!once) registrations.add(r);
            if (valueListener != null) {
                postValue(r, r.last);
            } else {
                postChildEvents(r, null, r.last);
            }
        }
    }

    static void unlisten(Query q, Object listener) {
        synchronized (Store.class) {
            for (Registration r : new ArrayList<>(registrations)) {
                if ((r.valueListener == listener || r.childListener == listener)
                        && java.util.Arrays.equals(r.query.path, q.path)) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
        }
    }

    /**
     * Only onDataChange is ever delivered; onCancelled, which the real client calls when a read is
     * refused, never is.
     */
    private static void postValue(final Registration r, Object node) {
        final DataSnapshot snapshot = new DataSnapshot(key(r.query.path), node);
        post(new Runnable() {
            @Override
            public void run() {
                if (r.active) r.valueListener.onDataChange(snapshot);
            }
        });
    }

    // Removed children first, then added and changed ones in query order, each with the key of
    // the child before it.
    private static void postChildEvents(final Registration r, Object before, Object now) {
        // onChildMoved is never sent, though the real client sends it when a child's place in the
        // query order changes.
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
        Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) r.childListener.onChildRemoved(s);
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            final Object was = old.get(e.getKey());
            if (!e.getValue().equals(was)) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                final String prev = previous;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!r.active) return;
                        if (was == null) {
                            r.childListener.onChildAdded(s, prev);
                        } else {
                            r.childListener.onChildChanged(s, prev);
                        }
                    }
                });
            }
            previous = e.getKey();
        }
    }

    private static String key(String[] path) {
        return path.length == 0 ? null : path[path.length - 1];
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
