/*
 * Serializable holder for three integers, each read and written through a plain getter and setter.
 * The nested ChampionState enum pairs each state with a fixed integer code.
 */
package com.lorredex.navad.data.model.home;

import java.io.Serializable;

public class Champion implements Serializable {
    private int point;
    private int mPoint;
    private int team;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getmPoint() {
        return mPoint;
    }

    public void setmPoint(int mPoint) {
        this.mPoint = mPoint;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    /**
     * Each constant carries the integer that getValue returns, from -1 for LOOSER up to 2 for
     * WINNER; nothing in this class ties these codes to the int fields above.
     */
    public enum ChampionState {
        LOOSER(-1), NOT_SET(0), SET(1), WINNER(2);

        private int value;

        ChampionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
