/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.arcsoft.perfect365;

public interface MarkerInterface {
}
