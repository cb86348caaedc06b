/*
 * Recycles fixed-size byte buffers: acquire hands out the most recently returned one or a new
 * 204800-byte buffer, and both methods lock the pool.
 */
package com.arcsoft.PhotoJourni.media;

import java.util.ArrayList;

public final class BufferPool {
    private final int bufferSize = 204800;
    private final ArrayList<PooledBuffer> buffers = new ArrayList<>(4);
    private final int maxBuffers = 4;

    public final synchronized PooledBuffer acquire() {
        int size = this.buffers.size();
        return size > 0 ? this.buffers.remove(size - 1) : new PooledBuffer(this.bufferSize, (byte) 0);
    }

    public final synchronized void release(PooledBuffer PooledBuffer) {
        // Buffers of another size, or beyond the fourth kept, are dropped, and kept ones restart
        // at position zero.
        if (PooledBuffer.data.length == this.bufferSize && this.buffers.size() < this.maxBuffers) {
            PooledBuffer.readPos = 0;
            PooledBuffer.writePos = 0;
            this.buffers.add(PooledBuffer);
        }
    }
}
