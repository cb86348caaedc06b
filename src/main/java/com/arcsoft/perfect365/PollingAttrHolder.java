/*
 * Declares no fields or methods; only the implicit constructor exists.
 */
package com.arcsoft.perfect365;

public final class PollingAttrHolder {
}
