// Stand-in for firebase-database (not served here): the value at a location while a transaction changes it.
package com.google.firebase.database;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /** String, Long, Double, Boolean, Map<String, Object> or List<Object>; null if nothing is there. */
    public Object getValue() {
        return CustomClassMapper.toPlain(node);
    }

    public void setValue(Object value) {
        node = CustomClassMapper.serialize(value);
    }
}
