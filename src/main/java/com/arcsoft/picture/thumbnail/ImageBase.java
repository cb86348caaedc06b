/*
 * Empty abstract base type that ImageEntry extends; it declares no members.
 */
package com.arcsoft.picture.thumbnail;

public abstract class ImageBase {
}
