/*
 * Declares an empty base type that the response beans here extend; it adds no fields or methods.
 */
package com.lorredex.navad.model;

public class ResponseBean {
}
