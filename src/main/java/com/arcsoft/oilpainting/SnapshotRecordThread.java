/*
 * Composes the output picture on a worker thread: a white canvas the size of width and height
 * divided by scaleX and scaleY, with sourceBitmap drawn at the scaled origin and engine image 5
 * stretched over the whole canvas. The composed picture is saved as JPEG and stored as engine
 * image 6. The painting is then replayed into an MP4 through the vangogh engine or through
 * pendingEngine, depending on the selected id. Every recorded frame is recomposed the same way, so
 * the overlay read once before the replay appears on each frame. Progress from 5 to 99 and the
 * final result go back through the owner OilPaintThread.
 */
package com.arcsoft.oilpainting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.arcsoft.oilpainting.engine.MP4Engine;
import com.arcsoft.oilpainting.engine.OPEngine;
import com.arcsoft.perfect365.MakeupApp;

import java.io.File;

/**
 * Saves a JPEG snapshot of the painting and then records a replay MP4 of the same size. Posts
 * {imagePath, videoPath}, or null when the JPEG cannot be written or the work throws.
 */
final class SnapshotRecordThread extends Thread {
    final OilPaintThread thread;
    private String imagePath;
    private String videoPath;
    private int width;
    private int height;
    private Point origin;
    private boolean running = true;
    /**
     * run loops only while this equals the running thread and sets it to null after posting, so
     * the work runs once.
     */
    private volatile Thread worker = this;

    public SnapshotRecordThread(OilPaintThread ui, int width, int height, Point offset) {
        super();
        this.thread = ui;

        String path = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One timestamp names both outputs, as IMG_<t>.jpg and <t>.mp4, so the picture and the
        // video can be matched.
        long tmp = System.currentTimeMillis();
        imagePath = path + "IMG_" + tmp + ".jpg";
        videoPath = path + tmp + ".mp4";
        this.width = width;
        this.height = height;
        // The offset is copied into a new Point, so later changes to the caller's Point do not
        // move the drawing.
        this.origin = new Point(offset.x, offset.y);
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        String paths[] = new String[2];
        Point point = new Point();
        Canvas canvas = new Canvas();
        while (worker == currentThread) {
            try {
                // Canvas size is the view size divided by the scale: a width of 1080 with scaleX
                // 1.5 gives 720.
                Bitmap background = Bitmap.createBitmap((int)((float)width / thread.scaleX), (int)((float)height / thread.scaleY), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(background);
                cv.drawColor(0xFFFFFFFF);
                cv.drawBitmap(thread.sourceBitmap, (float) origin.x/thread.scaleX, (float) origin.y/thread.scaleY, null);

                Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                OPEngine.AP_GetImage(tmpBitmap, 5);
                // The overlay is read once at full width by height and scaled down to the canvas,
                // e.g. 1080x1920 into 720x1280. It is reused unchanged for every video frame.
                cv.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()),
                        new Rect(0, 0, background.getWidth(), background.getHeight()), null);

                // A failed JPEG write, or running being false, yields a null result and no video
                // is recorded.
                if (!BitmapIo.saveBitmap(imagePath, background, Bitmap.CompressFormat.JPEG) || !running) {
                    paths = null;
                } else {
                    thread.sendProgress(5);
                    // The finished composite is stored as image 6 before the replay overwrites
                    // sourceBitmap from image 3, so it can be appended as the closing frame.
                    OPEngine.AP_SetImage(background, 6);
                    OPEngine.AP_GetImage(thread.sourceBitmap, 3);
                    thread.prepareEngine(OilPaintThread.levelToId(thread.level));
                    // The video has the same size as the JPEG and is given a frame interval of
                    // 100.
                    MP4Engine mp4Engine = new MP4Engine(videoPath, (int)((float)width /thread.scaleX), (int)((float)height/thread.scaleY), 100);
                    int oldValue = 0;
                    // An id of -2 replays through pendingEngine; any other id uses the vangogh
                    // engine.
                    if (OilPaintUI.getSelectedId() != -2) {
                        // unusedCounter is the frame target for this loop and is replaced by
                        // vangoghFrames when that is nonzero.
                        if (thread.vangoghFrames != 0) {
                            thread.unusedCounter = thread.vangoghFrames;
                        }
                        thread.startVangogh();
                        mp4Engine.setSkip(0);
                        while (true) {
                            // doFrameEx paints into sourceBitmap and returns a count; the loop
                            // ends once the count reaches unusedCounter.
                            int tmp = thread.vangoghEngine.doFrameEx(thread.sourceBitmap, 4);
                            if (tmp >= thread.unusedCounter) break;
                            if (!mp4Engine.isSkip(false)) {

                                cv.drawColor(0xFFFFFFFF);
                                cv.drawBitmap(thread.sourceBitmap, (float) origin.x/thread.scaleX, (float) origin.y/thread.scaleY, null);
                                cv.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()),
                                        new Rect(0, 0, background.getWidth(), background.getHeight()), null);

                                mp4Engine.addBitmapFrame(background);
                                // Progress example: a count of 250 with a target of 500 gives 47 +
                                // 5 = 52.
                                int newValue = (int) ((tmp * 94.0f) / thread.unusedCounter) + 5;
                                if (oldValue != newValue) {
                                    thread.sendProgress(newValue);
                                    oldValue = newValue;
                                }
                            }
                        }
                        OPEngine.AP_GetImage(background, 6);
                        mp4Engine.addBitmapFrame(background);
                        mp4Engine.destroy();
                        // Each branch encodes the stored composite last, then destroys the encoder
                        // and releases only the engine it used.
                        thread.releaseVangoghEngine();
                    } else {
                        mp4Engine.setSkip(5);
                        int total = thread.pendingEngine.getTotal();
                        // doFrame advances workBitmap and reports frames done in point.x. Each
                        // kept frame first copies workBitmap into sourceBitmap from bitmapRect to
                        // imageRect, then recomposes.
                        while (thread.pendingEngine.doFrame(thread.workBitmap, point, thread.brushPosition)) {
                            if (!mp4Engine.isSkip(false)) {
                                canvas.setBitmap(thread.sourceBitmap);
                                canvas.drawBitmap(thread.workBitmap, thread.bitmapRect, thread.imageRect, null);

                                cv.drawColor(0xFFFFFFFF);
                                cv.drawBitmap(thread.sourceBitmap, (float) origin.x/thread.scaleX, (float) origin.y/thread.scaleY, null);
                                cv.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()),
                                        new Rect(0, 0, background.getWidth(), background.getHeight()), null);

                                mp4Engine.addBitmapFrame(background);
                                int newValue = (int) ((point.x * 94.0f) / total) + 5;
                                if (oldValue != newValue) {
                                    thread.sendProgress(newValue);
                                    oldValue = newValue;
                                }
                            }
                        }
                        // The outline pass runs only when outlineMode is positive. It starts from
                        // the finished strokes copied into sourceBitmap, keeps fewer frames
                        // through setSkip(10), and adds doneFrames to point.x so progress
                        // continues against the same total.
                        if (thread.outlineMode > 0) {
                            int doneFrames = point.x;
                            canvas.setBitmap(thread.sourceBitmap);
                            canvas.drawBitmap(thread.workBitmap, thread.bitmapRect, thread.imageRect, null);
                            mp4Engine.setSkip(10);
                            // doFaceRegion paints straight into sourceBitmap, so no copy from
                            // workBitmap is needed inside this loop.
                            while (thread.pendingEngine.doFaceRegion(thread.sourceBitmap, point, thread.brushPosition)) {
                                if (!mp4Engine.isSkip(false)) {

                                    cv.drawColor(0xFFFFFFFF);
                                    cv.drawBitmap(thread.sourceBitmap, (float) origin.x/thread.scaleX, (float) origin.y/thread.scaleY, null);
                                    cv.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()),
                                            new Rect(0, 0, background.getWidth(), background.getHeight()), null);

                                    mp4Engine.addBitmapFrame(background);
                                    int newValue = (int) (((point.x + doneFrames) * 94.0f) / total) + 5;
                                    if (oldValue != newValue) {
                                        thread.sendProgress(newValue);
                                        oldValue = newValue;
                                    }
                                }
                            }
                        }
                        OPEngine.AP_GetImage(background, 6);
                        mp4Engine.addBitmapFrame(background);
                        mp4Engine.destroy();
                        thread.releaseEngine();
                    }

                    paths[0] = imagePath;
                    paths[1] = videoPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
                paths = null;
            }
            // Posts either {imagePath, videoPath} or null exactly once; clearing worker then ends
            // the outer loop.
            thread.sendResultStrings(paths);
            worker = null;
        }
    }

}
