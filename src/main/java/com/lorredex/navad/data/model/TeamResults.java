package com.lorredex.navad.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Every match of one team, newest first, with the team's name and flag.
 */
public class TeamResults implements Serializable {

    private String teamName;
    private String teamFlag;
    private List<Result> results;

    public TeamResults(String teamName, String teamFlag, List<Result> results) {
        this.teamName = teamName;
        this.teamFlag = teamFlag;
        this.results = results;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamFlag() {
        return teamFlag;
    }

    public List<Result> getResults() {
        return results;
    }
}
