/*
 * Holds one team's standing, set once by the constructor and read through getters. There are no
 * setters, so a new rank or point total needs a new instance.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * A team's latest rank and points, with its name and flag.
 */
public class TeamData implements Serializable {

    private int rank;
    private int point;
    private String name;
    private String flag;

    public TeamData(int rank, int point, String name, String flag) {
        this.rank = rank;
        this.point = point;
        this.name = name;
        this.flag = flag;
    }

    public int getRank() {
        return rank;
    }

    public int getPoint() {
        return point;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }
}
