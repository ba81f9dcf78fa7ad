/*
 * Pairs an AppConfig with a VoteData in one Serializable holder; both are kept by reference and
 * can be replaced through setters. Java serialization of it also needs both contained types to be
 * serializable.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

public class VoteConfig implements Serializable {

    private AppConfig config;
    private VoteData vote;

    public VoteConfig(AppConfig config, VoteData vote) {
        this.config = config;
        this.vote = vote;
    }

    public VoteData getVote() {
        return vote;
    }

    public void setVote(VoteData vote) {
        this.vote = vote;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }
}
