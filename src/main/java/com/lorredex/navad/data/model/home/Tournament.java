/*
 * Serializable bundle of per-tournament values: points, a long rank, a favourite team and match, a
 * league flag, a Champion and a tournamentChamp integer. Each value is exposed through a getter
 * and setter with no checks and no derived logic, so callers fill and read it directly.
 */
package com.lorredex.navad.data.model.home;

import com.lorredex.navad.data.model.Match;

import java.io.Serializable;

public class Tournament implements Serializable {
    private int point;
    private long rank;
    /**
     * Starts at -1 rather than 0, so a fresh instance reports -1 from getFavTeam until setFavTeam
     * is called; the other int fields start at 0 and the object fields at null.
     */
    private int favTeam = -1;
    private Match favMatch;
    private boolean leagueMode;
    private Champion champion;
    private int tournamentChamp;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public int getFavTeam() {
        return favTeam;
    }

    public void setFavTeam(int favTeam) {
        this.favTeam = favTeam;
    }

    public Match getFavMatch() {
        return favMatch;
    }

    public void setFavMatch(Match favMatch) {
        this.favMatch = favMatch;
    }

    public boolean getLeagueMode() {
        return leagueMode;
    }

    public void setLeagueMode(boolean leagueMode) {
        this.leagueMode = leagueMode;
    }

    public Champion getChampion() {
        return champion;
    }

    public void setChampion(Champion champion) {
        this.champion = champion;
    }

    public int getTournamentChamp() {
        return tournamentChamp;
    }

    public void setTournamentChamp(int tournamentChamp) {
        this.tournamentChamp = tournamentChamp;
    }
}
