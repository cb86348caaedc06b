/*
 * Declares an album type that adds nothing to PhotoAlbum.
 */
package com.arcsoft.PhotoJourni.media;

public final class PlaceholderItem extends PhotoAlbum {
}
