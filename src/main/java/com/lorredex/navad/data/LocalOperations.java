/*
 * Two int counts that LocalDataSource reads from its database helper.
 */
package com.lorredex.navad.data;

public interface LocalOperations {
    int getUserPredictionCount();

    int getMatchesCount();
}
