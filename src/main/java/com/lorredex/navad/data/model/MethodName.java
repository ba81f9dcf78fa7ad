/*
 * Enumerates eleven fixed operation names, from VOTE to GET_MATCHES, as a closed set of constants.
 */
package com.lorredex.navad.data.model;

public enum MethodName {
    VOTE,
    GET_CONFIG,
    GET_MATCH_STATS,
    GET_VOTING_TIME,
    GET_LOTTERY_END_POINTS,
    GET_WINNERS,
    GET_RESULTS,
    GET_TOP_PREDICTIONS,
    PUSH_RECEIVED,

    GET_LEAGUE_TABLE,
    GET_MATCHES

}
