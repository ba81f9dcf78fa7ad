package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * One of a match's most predicted scores, e.g. name "2-1" and count 14.
 */
public class TopPredictions implements Serializable {

    private String name;
    private int count;

    public TopPredictions(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
