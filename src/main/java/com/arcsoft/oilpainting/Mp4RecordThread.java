/*
 * Drives the emotion animation for the owner OilPaintThread one frame at a time into its
 * sourceBitmap and encodes the frames into an MP4 file. The owner supplies the bitmap, the
 * animation id and its start and end times. It receives progress between 5 and 99 and then the
 * result through sendResultStrings.
 */
package com.arcsoft.oilpainting;

import com.arcsoft.oilpainting.engine.MP4Engine;
import com.arcsoft.oilpainting.engine.OPEngine;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.videochatting.data.DataPool;

import java.io.File;

/**
 * Records the animation for thread.passionId as an MP4, then posts {null, videoPath} to the owner
 * thread. If an exception occurs, it posts null.
 */
final class Mp4RecordThread extends Thread {
    final OilPaintThread thread;
    private int skipFrames;
    private String outputPath;
    private int totalFrames;
    /**
     * run loops only while this equals the running thread; run sets it to null after posting, so
     * the body executes once.
     */
    private volatile Thread worker = this;

    public Mp4RecordThread(OilPaintThread ui, int frames) {
        super();
        this.thread = ui;

        // The folder is created if missing; the file name is the current time in milliseconds plus
        // ".mp4".
        String path = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputPath = path + System.currentTimeMillis() + ".mp4";
        this.skipFrames = 0;
        this.totalFrames = frames;
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        int oldValue = 0;
        int status = 0;
        String paths[] = new String[2];

        while (worker == currentThread) {
            try {
                thread.sendProgress(5);
                DataPool.getInstance().findFeatureById(thread.passionId).markUsed();

                // Spreads the animation's time span over the frame count, with a floor of 20: a
                // span of 3000 over 100 frames gives 30, while 1000 over 100 gives 10, which is
                // raised to 20.
                int frameInterval = (int) ((thread.passionEndTime - thread.passionStartTime) / totalFrames);
                if (frameInterval < 20) {
                    frameInterval = 20;
                }
                MP4Engine mp4Engine = new MP4Engine(outputPath, thread.sourceBitmap.getWidth(),
                        thread.sourceBitmap.getHeight(), frameInterval);
                mp4Engine.setSkip(skipFrames);
                int frame = 0;
                // The animation is reloaded for this id before the loop, so each frame below comes
                // from processData on that animation.
                thread.emotionEngine.updateAnimationXML(thread.passionId, true);
                // Runs at most totalFrames + 1 times and ends early as soon as processData returns
                // a negative status.
                while (frame <= totalFrames && status >= 0) {

                    OPEngine.AP_GetImage(thread.sourceBitmap, 3);
                    status = thread.emotionEngine.processData(thread.passionId, thread.sourceBitmap);
                    frame++;
                    // isSkip receives true only when frame equals totalFrames. Frames it reports
                    // as skipped are neither encoded nor counted for progress.
                    if (!mp4Engine.isSkip(frame == totalFrames)) {
                        // A zero or negative status records the frame with 30; a positive status
                        // is passed through as that frame's value.
                        if (status <= 0) {
                            mp4Engine.addBitmapFrame(thread.sourceBitmap, 30);
                        } else {
                            mp4Engine.addBitmapFrame(thread.sourceBitmap, status);
                        }
                        // Maps frames onto 5..99: frame 50 of 100 gives 47 + 5 = 52, and the last
                        // frame gives 99. Only changes are sent.
                        int newValue = (int) ((frame * 94.0f) / totalFrames) + 5;
                        if (oldValue != newValue) {
                            thread.sendProgress(newValue);
                            oldValue = newValue;
                        }
                    }
                }
                // One more frame is read from image id 3 and appended after the loop, and destroy
                // is called before the path is reported.
                OPEngine.AP_GetImage(thread.sourceBitmap, 3);
                mp4Engine.addBitmapFrame(thread.sourceBitmap);
                mp4Engine.destroy();

                paths[0] = null;
                paths[1] = outputPath;
            } catch (Exception e) {
                e.printStackTrace();
                paths = null;
            }
            // paths is null when anything in the block threw, otherwise {null, outputPath}.
            thread.sendResultStrings(paths);
            worker = null;
        }
    }
}
