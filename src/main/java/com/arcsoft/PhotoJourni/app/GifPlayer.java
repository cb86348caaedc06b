/*
 * Plays animated GIFs for a PhotoItem by reading the whole file into memory, decoding it with
 * android.graphics.Movie and drawing the frame for the current time on demand. Call load first; it
 * decodes only when groupName contains "gif" and succeeds when the decoded movie has a non-zero
 * duration. After that, each nextFrame call renders the frame for the time elapsed since decoding
 * into a new bitmap, which getFrame returns until the next call.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifPlayer {
    private static final String TAG = GifPlayer.class.getSimpleName();
    private Bitmap frame = null;
    private Movie movie = null;
    /**
     * Uptime in milliseconds when decoding finished; playback time is measured from here.
     */
    private long lastTick = 0;
    /**
     * Animation length in milliseconds from Movie.duration(); 0 means nothing is playable.
     */
    private long duration = 0;
    private PhotoItem photo;

    public GifPlayer(PhotoItem photo) {
        this.photo = photo;
    }

    /**
     * Issues a single read and returns the buffer only if it was filled completely; a short read,
     * end of stream, or an IOException (count stays -1) all give null.
     */
    private static byte[] readBytes(InputStream in, int size) {
        byte[] buf = new byte[size];
        int count = -1;
        try {
            count = in.read(buf, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count != size ? null : buf;
    }

    private boolean decodeGif() {
        InputStream is = null;
        // Upper limit of 10 MiB (10 * 1024 * 1024) on the bytes read into memory.
        int MaxSize = 10485760;
        boolean success = false;

        if (this.photo != null && this.photo.groupName.contains("gif")) {
            // Earlier state is cleared first, so a failed reload leaves nextFrame returning false.
            this.movie = null;
            this.lastTick = 0;
            this.duration = 0;
            int available = 0;
            try {
                is = new FileInputStream(this.photo.groupId);
            } catch (FileNotFoundException e) {
            } finally {
                // runs even when the file could not be opened; the stream is then null
                try {
                    // The byte count comes from available(), which for a file stream is the
                    // remaining length; a file over MaxSize is read only up to the limit.
                    available = is.available();
                } catch (IOException e) {
                }
                byte[] bytes;
                try {
                    bytes = readBytes(is, available <= 10485760 ? available : MaxSize);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    System.gc();
                    bytes = null;
                }
                if (bytes != null) {
                    this.lastTick = SystemClock.uptimeMillis();
                    InputStream is_mem = new ByteArrayInputStream(bytes);
                    is_mem.mark(0);
                    this.movie = Movie.decodeStream(is_mem);
                    if (this.movie != null) {
                        long d = (long) this.movie.duration();
                        String message = "duration == " + d;
                        this.lastTick = SystemClock.uptimeMillis();
                        this.duration = d;
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
            // A movie with zero duration counts as failure, because nextFrame cannot advance it.
            if (this.duration != 0) {
                success = true;
            }
        }

        return success;
    }

    public final boolean load() {
        boolean success = false;
        if (this.photo != null) {
            String type = this.photo.groupName;
            if (type == null || type.isEmpty()) {
                type = this.photo.groupName;
            }
            if (type != null && type.contains("gif")) {
                try {
                    success = this.decodeGif();
                } catch (Exception e) {
                    String message = "Load agif fail" + e;
                }
            }
        }
        return success;
    }

    /**
     * Returns false when nothing is decoded, when the movie rejects the time, or when the bitmap
     * cannot be allocated.
     */
    public final boolean nextFrame() {
        long tick = this.lastTick;
        long duration = this.duration;
        long timestamp = SystemClock.uptimeMillis();
        if (this.movie == null || this.duration == 0) {
            return false;
        }
        if (tick == 0) {
            tick = timestamp;
        }
        // Elapsed time wraps at the duration so the animation loops. Example: duration 1200,
        // lastTick 5000, now 7500 gives 2500 % 1200 = 100 ms into the loop. The remainder is
        // always below duration, which came from an int, so the cast keeps the value.
        int position = (int) ((timestamp - tick) % duration);
        if (!this.movie.setTime(position)) {
            return false;
        }
        int w = this.movie.width();
        int h = this.movie.height();
        // RGB_565 has no alpha channel and takes 2 bytes per pixel, half of ARGB_8888.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        try {
            // A new bitmap is created on every call; getFrame returns the most recent one.
            this.frame = Bitmap.createBitmap(w, h, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return false;
        }
        this.movie.draw(new Canvas(this.frame), 0.0f, 0.0f);
        return true;
    }

    /**
     * Null until nextFrame succeeds for the first time.
     */
    public final Bitmap getFrame() {
        return this.frame;
    }
}
