/*
 * Receiver of match score and state updates, keyed by match id, plus a next() step signal.
 */
package com.lorredex.navad.callback;

public interface MatchUpdateCallback {
    void updateMatch( int matchId, int homeTeamScore, int awayTeamScore, int state);

    void next();
}
