/*
 * A PhotoAlbum subtype that adds no fields or methods.
 */
package com.arcsoft.PhotoJourni.media;

public final class EmptyAlbum extends PhotoAlbum {
}
