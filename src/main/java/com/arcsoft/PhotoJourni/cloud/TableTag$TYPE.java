package com.arcsoft.PhotoJourni.cloud;

public enum TableTag$TYPE
{
    /**
     * Ordinals are stored in the database, so reordering these values changes the meaning of
     * existing rows. END is a bound, not a tag type.
     */
    FAVOR, LOCATION, END
}
