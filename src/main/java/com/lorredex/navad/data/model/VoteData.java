package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * The user's own vote in the current poll: the chosen item index as text, or for a prediction
 * the two score digits, e.g. "21".
 */
public class VoteData implements Serializable {

    private String vote;

    public VoteData(String vote) {
        this.vote = vote;
    }

    public String getVote() {
        return vote;
    }
}
