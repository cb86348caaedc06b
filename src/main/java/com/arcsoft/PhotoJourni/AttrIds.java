/*
 * Empty holder class that declares no constants or methods.
 */
package com.arcsoft.PhotoJourni;

public final class AttrIds {
}
