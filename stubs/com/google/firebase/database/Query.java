// Stand-in for firebase-database (not served here): a sorted, filtered view of a location of the in-memory tree.
package com.google.firebase.database;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int BY_KEY = 1;
    private static final int BY_VALUE = 2;
    private static final int BY_CHILD = 3;

    final Repo repo;
    final List<String> path;
    private final int orderBy;
    private final List<String> orderPath;
    private final Object[] start;
    private final Object[] end;
    private final int limit;
    private final boolean fromLast;

    Query(Repo repo, List<String> path) {
        this(repo, path, 0, null, null, null, 0, false);
    }

    private Query(Repo repo, List<String> path, int orderBy, List<String> orderPath, Object[] start, Object[] end,
                  int limit, boolean fromLast) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.orderPath = orderPath;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public Query orderByChild(String path) {
        if (path == null) {
            throw new NullPointerException("Key can't be null");
        }
        // A later orderBy call replaces this one, whereas Firebase throws when orderBy calls are
        // combined.
        return new Query(repo, this.path, BY_CHILD, Repo.parsePath(path), start, end, limit, fromLast);
    }

    public Query orderByKey() {
        return new Query(repo, path, BY_KEY, null, start, end, limit, fromLast);
    }

    public Query orderByValue() {
        return new Query(repo, path, BY_VALUE, null, start, end, limit, fromLast);
    }

    /**
     * Only value bounds exist here, whereas Firebase also offers overloads that take a key
     * argument for ties.
     */
    public Query startAt(String value) {
        return bounded(value, true, false);
    }

    public Query startAt(double value) {
        return bounded(value, true, false);
    }

    public Query startAt(boolean value) {
        return bounded(value, true, false);
    }

    public Query endAt(String value) {
        return bounded(value, false, true);
    }

    public Query endAt(double value) {
        return bounded(value, false, true);
    }

    public Query endAt(boolean value) {
        return bounded(value, false, true);
    }

    public Query equalTo(String value) {
        return bounded(value, true, true);
    }

    public Query equalTo(double value) {
        return bounded(value, true, true);
    }

    public Query equalTo(boolean value) {
        return bounded(value, true, true);
    }

    public Query limitToFirst(int limit) {
        return limited(limit, false);
    }

    public Query limitToLast(int limit) {
        return limited(limit, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addRegistration(new Repo.Registration(this, listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addRegistration(new Repo.Registration(this, null, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.readOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeRegistration(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeRegistration(this, listener);
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    private Query bounded(Object value, boolean isStart, boolean isEnd) {
        Object[] bound = {value instanceof Double ? CustomClassMapper.serialize(value) : value};
        // A second start or end bound replaces the first here, whereas Firebase throws when one is
        // already set.
        return new Query(repo, path, orderBy, orderPath, isStart ? bound : start, isEnd ? bound : end, limit, fromLast);
    }

    private Query limited(int limit, boolean fromLast) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // A second limit replaces the first, whereas Firebase throws when a limit is already set.
        return new Query(repo, path, orderBy, orderPath, start, end, limit, fromLast);
    }

    boolean isDefault() {
        return orderBy == 0 && start == null && end == null && limit == 0;
    }

    boolean ordersByValue() {
        return orderBy == BY_VALUE || orderBy == BY_CHILD;
    }

    String spec() {
        return orderBy + "|" + orderPath + "|" + (start == null ? "-" : start[0]) + "|"
                + (end == null ? "-" : end[0]) + "|" + limit + "|" + fromLast;
    }

    /** The node at this location as this query sees it: the node itself, or its matching children in query order. */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (isDefault()) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort(new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int result = compareIndex(a, b.getKey(), index(b));
                return result != 0 ? result : Repo.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        List<Map.Entry<String, Object>> matching = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            if ((start == null || compareIndex(entry, null, start[0]) >= 0)
                    && (end == null || compareIndex(entry, null, end[0]) <= 0)) {
                matching.add(entry);
            }
        }
        if (limit > 0 && matching.size() > limit) {
            matching = fromLast ? matching.subList(matching.size() - limit, matching.size()) : matching.subList(0, limit);
        }
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : matching) {
            view.put(entry.getKey(), entry.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    private Object index(Map.Entry<String, Object> entry) {
        if (orderBy == BY_CHILD) {
            return Repo.nodeAt(entry.getValue(), orderPath);
        }
        return orderBy == BY_VALUE ? entry.getValue() : entry.getKey();
    }

    private int compareIndex(Map.Entry<String, Object> entry, String otherKey, Object otherIndex) {
        if (orderBy == BY_VALUE || orderBy == BY_CHILD) {
            return compareValues(index(entry), otherIndex);
        }
        // With orderByKey, a number or boolean bound is compared as text against the key, whereas
        // Firebase rejects bounds that are not strings.
        return Repo.KEY_ORDER.compare(entry.getKey(), otherKey != null ? otherKey : String.valueOf(otherIndex));
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            return decimal((Number) a).compareTo(decimal((Number) b));
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static BigDecimal decimal(Number number) {
        return number instanceof Long ? BigDecimal.valueOf(number.longValue()) : new BigDecimal(number.doubleValue());
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
