/*
 * Wraps another output stream so that writing can be stopped from outside. Any thread can call
 * cancel, and afterwards each flush or write throws InterruptedIOException instead of passing data
 * on. Close always reaches the wrapped stream, so it can still be released after a cancel.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public final class CancellableOutputStream extends OutputStream {
    private OutputStream out;
    /**
     * Volatile so that a cancel from another thread is seen by the thread that is writing.
     */
    private volatile boolean cancelled = false;

    public CancellableOutputStream(OutputStream out) {
        this.out = com.arcsoft.PhotoJourni.util.MathUtils.checkNotNull
                (out);
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void close() throws IOException {
        out.close();
    }

    @Override
    public final void flush() throws IOException {
        if (cancelled)
            throw new InterruptedIOException();
        out.flush();
    }

    @Override
    public final void write(int oneByte) throws IOException {
        if (cancelled)
            throw new InterruptedIOException();
        out.write(oneByte);
    }

    // Writes in chunks of at most 4096 bytes so a cancel takes effect between them
    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        int end = offset + count;
        // Example: count 10000 gives chunks of 4096, 4096 and 1808 bytes, with the flag checked
        // before each one. When count is 0 the loop body never runs, so no check is made.
        for (int i = offset; i < end; i += 4096) {
            if (cancelled)
                throw new InterruptedIOException();
            int chunk = Math.min(4096, end - i);
            out.write(buffer, i, chunk);
        }
    }
}
