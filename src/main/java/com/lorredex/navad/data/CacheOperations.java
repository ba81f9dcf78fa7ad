/*
 * Declares removing a cached entry by its string key.
 */
package com.lorredex.navad.data;

public interface CacheOperations {
    void clearKey(String key);
}
