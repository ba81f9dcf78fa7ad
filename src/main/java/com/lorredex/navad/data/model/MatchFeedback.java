package com.lorredex.navad.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * The feelings about a match: stat holds the counts of angry, poker and happy, in that order, and
 * feedbacks the user's own feedbacks, oldest first.
 */
public class MatchFeedback implements Serializable {

    private int[] stat;
    private List<Feedback> feedbacks;

    public MatchFeedback(int[] stat, List<Feedback> feedbacks) {
        this.stat = stat;
        this.feedbacks = feedbacks;
    }

    public int[] getStat() {
        return stat;
    }

    public List<Feedback> getFeedbacks() {
        return feedbacks;
    }
}
