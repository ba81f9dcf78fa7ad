/*
 * Lists thirteen fixed names as enum constants, each with a stable name() and an ordinal set by
 * its position, so reordering the constants changes their ordinals.
 */
package com.lorredex.navad.model;

public enum MethodName {
    VOTE,
    GET_CONFIG,
    GET_STATS,
    GET_MATCH_STATS,
    GET_VOTING_TIME,
    GET_LOTTERY_END_POINTS,
    GET_WINNERS,
    GET_FIRST_PAGE,
    GET_RESULTS,
    GET_TOP_PREDICTIONS,
    PUSH_RECEIVED,
    GET_LEAGUE_TABLE,
    GET_MATCHES
}
