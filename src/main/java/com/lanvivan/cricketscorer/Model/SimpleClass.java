package com.lanvivan.cricketscorer.Model;

/**
 * A head and value text pair, one row of SimpleAdapter.
 */
public class SimpleClass {
    String head;
    String value;

    public SimpleClass() {
    }

    public SimpleClass(String head, String value) {
        this.head = head;
        this.value = value;
    }

    public String getHead() {
        return head;
    }

    public String getValue() {
        return value;
    }
}
