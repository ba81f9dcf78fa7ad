package com.lorredex.navad.data.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the home screen shows. color holds "r,g,b" strings: index 0 for the cards, 1 the
 * main colour and 2 the second colour. live is the address of a live stream, empty when none.
 */
public class HomeData implements Serializable {

    private Tournament tournament;
    private List<Slide> slider;
    private Vote voting;
    private String live;
    private List<String> color;
    private int voteCount;

    public Tournament getTournament() {
        return tournament;
    }

    public List<Slide> getSlider() {
        return slider;
    }

    public Vote getVoting() {
        return voting;
    }

    public String getLive() {
        return live;
    }

    public List<String> getColor() {
        return color;
    }

    public int getVoteCount() {
        return voteCount;
    }
}
