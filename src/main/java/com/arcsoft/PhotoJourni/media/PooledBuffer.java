/*
 * Byte array plus read and write positions, which BufferPool resets to zero on release.
 */
package com.arcsoft.PhotoJourni.media;

public final class PooledBuffer {
    public byte[] data;
    public int readPos;
    public int writePos;

    private PooledBuffer(int i) {
        this.data = new byte[i];
    }

    PooledBuffer(int i, byte unused) {
        this(i);
    }
}
