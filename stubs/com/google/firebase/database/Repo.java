// Stand-in for firebase-database (not served here): the in-memory tree of this process, its writes and listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Nodes are immutable once stored: a leaf (String, Long, Double, Boolean) or a TreeMap in key
 * order with at least one child. Writes copy the maps along the written path.
 */
final class Repo {
    private static final Pattern INT_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    /** Firebase key order: 32-bit integer keys first (numerically), then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;
        Object view;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private static final class DisconnectWrite {
        final List<String> path;
        final Runnable write;

        DisconnectWrite(List<String> path, Runnable write) {
            this.path = path;
            this.write = write;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<DisconnectWrite> disconnectWrites = new ArrayList<>();

    static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            segments.add(segment);
        }
        return segments;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> path = new ArrayList<>(a);
        path.addAll(b);
        return Collections.unmodifiableList(path);
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Time-ordered unique key: 8 characters of milliseconds, then 12 random ones (incremented within a millisecond). */
    static synchronized String nextPushId() {
        // The local clock is used as is, whereas Firebase builds push ids from the clock corrected
        // by the server time offset.
        long now = System.currentTimeMillis();
        boolean sameMillis = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameMillis) {
            for (int i = 0; i < 12; i++) {
                lastPushRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(id);
    }

    /** Applies the (path, serialized value) writes at once, then raises the events they cause. */
    synchronized Task<Void> write(Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = put(root, write.getKey(), 0, write.getValue());
        }
        dispatch(writes.keySet());
        return Tasks.forResult(null);
    }

    Task<Void> write(List<String> path, Object value) {
        return write(Collections.singletonMap(path, value));
    }

    synchronized void transaction(final DatabaseReference ref, final Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(nodeAt(root, ref.path)));
        if (result.success) {
            write(ref.path, result.node);
        }
        final boolean committed = result.success;
        final DataSnapshot snapshot = new DataSnapshot(ref, nodeAt(root, ref.path));
        post(Collections.<Runnable>singletonList(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * No security rules apply here, so onCancelled is never raised, unlike Firebase, which raises
     * it when a read is denied.
     */
    synchronized void addRegistration(Registration registration) {
        registrations.add(registration);
        registration.view = registration.query.view(nodeAt(root, registration.query.path));
        List<Runnable> events = new ArrayList<>();
        if (registration.childListener != null) {
            childEvents(registration, null, registration.view, events);
        } else {
            events.add(valueEvent(registration, registration.view));
        }
        post(events);
    }

    synchronized void readOnce(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.getRef(), query.view(nodeAt(root, query.path)));
        post(Collections.<Runnable>singletonList(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        }));
    }

    /** Removes the listener from this query, or from every query at its location when the query is a plain reference. */
    synchronized void removeRegistration(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            Object registered = registration.valueListener != null ? registration.valueListener : registration.childListener;
            if (registered.equals(listener) && registration.query.path.equals(query.path)
                    && (query.isDefault() || registration.query.spec().equals(query.spec()))) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized void addDisconnectWrite(List<String> path, Runnable write) {
        disconnectWrites.add(new DisconnectWrite(path, write));
    }

    synchronized void cancelDisconnectWrites(List<String> path) {
        for (Iterator<DisconnectWrite> it = disconnectWrites.iterator(); it.hasNext(); ) {
            List<String> writePath = it.next().path;
            if (writePath.size() >= path.size() && writePath.subList(0, path.size()).equals(path)) {
                it.remove();
            }
        }
    }

    void runDisconnectWrites() {
        List<DisconnectWrite> writes;
        synchronized (this) {
            writes = new ArrayList<>(disconnectWrites);
            disconnectWrites.clear();
        }
        for (DisconnectWrite write : writes) {
            write.write.run();
        }
    }

    private void dispatch(Collection<List<String>> paths) {
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration registration : registrations) {
            if (!touches(registration.query.path, paths)) {
                continue;
            }
            Object view = registration.query.view(nodeAt(root, registration.query.path));
            if (registration.childListener != null) {
                childEvents(registration, registration.view, view, childEvents);
            } else if (!Objects.equals(registration.view, view)) {
                valueEvents.add(valueEvent(registration, view));
            }
            registration.view = view;
        }
        childEvents.addAll(valueEvents);
        post(childEvents);
    }

    private static boolean touches(List<String> location, Collection<List<String>> paths) {
        for (List<String> path : paths) {
            int common = Math.min(location.size(), path.size());
            if (location.subList(0, common).equals(path.subList(0, common))) {
                return true;
            }
        }
        return false;
    }

    private static Runnable valueEvent(final Registration registration, Object view) {
        final DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), view);
        return new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.valueListener.onDataChange(snapshot);
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? (Map<String, Object>) view : Collections.<String, Object>emptyMap();
    }

    /** Order of events: removed, added, then moved and changed, each with the previous sibling's key in the new order. */
    private static void childEvents(final Registration registration, Object oldView, Object newView, List<Runnable> out) {
        final DatabaseReference ref = registration.query.getRef();
        final ChildEventListener listener = registration.childListener;
        Map<String, Object> before = children(oldView);
        Map<String, Object> after = children(newView);
        for (Map.Entry<String, Object> entry : before.entrySet()) {
            if (!after.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildRemoved(snapshot);
                        }
                    }
                });
            }
        }
        Map<String, String> previousBefore = previousCommonKeys(before, after);
        Map<String, String> previousAfter = previousCommonKeys(after, before);
        List<Runnable> updates = new ArrayList<>();
        String previous = null;
        for (Map.Entry<String, Object> entry : after.entrySet()) {
            final String previousKey = previous;
            previous = entry.getKey();
            final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
            if (!before.containsKey(entry.getKey())) {
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildAdded(snapshot, previousKey);
                        }
                    }
                });
            } else if (!Objects.equals(before.get(entry.getKey()), entry.getValue())) {
                // Moved and changed events are queued together for each child in the new order,
                // whereas Firebase raises all children's moved events before any changed events.
                final boolean moved = registration.query.ordersByValue()
                        && !Objects.equals(previousBefore.get(entry.getKey()), previousAfter.get(entry.getKey()));
                updates.add(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active && moved) {
                            listener.onChildMoved(snapshot, previousKey);
                        }
                        if (registration.active) {
                            listener.onChildChanged(snapshot, previousKey);
                        }
                    }
                });
            }
        }
        out.addAll(updates);
    }

    /** For each key present in both views: the key before it in this view, counting only keys present in both. */
    private static Map<String, String> previousCommonKeys(Map<String, Object> view, Map<String, Object> other) {
        Map<String, String> previous = new LinkedHashMap<>();
        String last = null;
        for (String key : view.keySet()) {
            if (other.containsKey(key)) {
                previous.put(key, last);
                last = key;
            }
        }
        return previous;
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable event : events) {
            handler.post(event);
        }
    }
}
