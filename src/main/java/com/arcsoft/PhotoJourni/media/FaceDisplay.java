package com.arcsoft.PhotoJourni.media;

/**
 * The EXIF flash value of a photo; bit 0 tells whether the flash fired.
 */
final class FaceDisplay {
    final int value;

    FaceDisplay(int value) {
        this.value = value;
    }

    boolean fired() {
        return (value & 1) != 0;
    }

    @Override
    public String toString() {
        return fired() ? "On" : "Off";
    }
}
