package com.lorredex.navad.data.model;

/**
 * One row of the leader board: rank, display name and total points.
 */
public class Leader {

    private long rank;
    private String name;
    private int point;

    public Leader(long rank, String name, int point) {
        this.rank = rank;
        this.name = name;
        this.point = point;
    }

    public long getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }
}
