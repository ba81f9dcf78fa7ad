package com.lorredex.navad.data.model;

import com.lorredex.navad.model.WinnerBean;

import java.util.List;

/**
 * The winners of the last finished poll, with its id and Persian date.
 */
public class WinnersData {

    private int votingId;
    private String pdate;
    private List<WinnerBean> winners;

    public WinnersData(int votingId, String pdate, List<WinnerBean> winners) {
        this.votingId = votingId;
        this.pdate = pdate;
        this.winners = winners;
    }

    public int getVotingId() {
        return votingId;
    }

    public String getPdate() {
        return pdate;
    }

    public List<WinnerBean> getWinners() {
        return winners;
    }
}
