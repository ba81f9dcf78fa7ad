/*
 * An empty Serializable base type shared by the push and vote response beans.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

public class ResponseBean implements Serializable {
}
