/*
 * Runs the animation and recording stage on its own thread, started by the constructor. Frames are
 * taken first in, first out from the engine's animation queue. Each frame gets the animation
 * effect when it is enabled, goes to the recorder while recording is active, and is then added to
 * the render queue, after which the process listener is told. A pending record request is taken up
 * on the next frame. Its timestamp becomes the start of the recording, and the recording ends once
 * the elapsed time reaches the record duration.
 */
package com.arcsoft.mirror.engine;

final class AnimationThread extends Thread {
    final Engine engine;
    /**
     * Read and written only while holding the animation queue's lock, so setting it in quit is
     * seen by the run loop.
     */
    private boolean stopRequested;
    private long recordStartTime = 0;
    /**
     * Timestamp of the last frame the recorder accepted. Each new frame's duration is measured
     * from it.
     */
    private long lastRecordTime = 0;
    /**
     * Time left in the recording at the previous frame. It is used to report progress only when
     * the rounded-up count changes.
     */
    private long remainingTime = 0;

    public AnimationThread(Engine engine) {
        super();
        this.engine = engine;
        start();
    }

    public final void quit() {
        // Pending frames are dropped. The loop then sees an empty queue with the stop flag set and
        // returns, which lets join finish.
        synchronized (engine.mAnimationQueue) {
            engine.mAnimationQueue.clear();
            stopRequested = true;
            engine.mAnimationQueue.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            // Wait until thread stopping
        }
    }

    public final void enqueue(FrameItem data) {
        synchronized (engine.mAnimationQueue) {
            engine.mAnimationQueue.add(data);
            engine.mAnimationQueue.notifyAll();
        }
    }

    @Override
    public final void run() {
        FrameItem item = null;
        byte[] data;
        int width, height, rotation;
        FaceInfo faceInfo;
        long duration;

        while (true) {
            synchronized (engine.mAnimationQueue) {
                // Items already in the queue are processed before the stop flag is checked. The
                // wait is then repeated until an item arrives or a stop is requested.
                if (!engine.mAnimationQueue.isEmpty()) {
                    item = engine.mAnimationQueue.remove(0);
                } else if (stopRequested) {
                    return;
                } else {
                    try {
                        engine.mAnimationQueue.wait();
                    } catch (InterruptedException e) {
                        // Waiting
                    }
                    continue;
                }
            }

            data = item.data;
            width = item.width;
            height = item.height;
            rotation = item.rotation;
            faceInfo = item.faceInfo;

            // do animation and record
            if (engine.mNeedAnimation) {
                synchronized (engine.mAnimation) {
                    // A record request is consumed under the animation lock so that startRecord
                    // and the first processed frame happen in order.
                    if (engine.mNeedRecord) {
                        engine.mNeedRecord = false;
                        engine.mRecording = true;
                        recordStartTime = item.timestamp;
                        lastRecordTime = item.timestamp;
                        remainingTime = engine.mRecordDuration;
                        engine.mAnimation.startRecord();
                    }
                    engine.mAnimation.process(data, width, height, rotation, faceInfo);
                }
            } else if (engine.mNeedRecord) {
                engine.mNeedRecord = false;
                engine.mRecording = true;
                recordStartTime = item.timestamp;
                lastRecordTime = item.timestamp;
                remainingTime = engine.mRecordDuration;
            }

            // do recording
            if (engine.mRecording) {
                // A frame the recorder rejects does not move lastRecordTime, so its time is added
                // to the next frame's duration. The first recorded frame has duration 0.
                duration = item.timestamp - lastRecordTime;
                boolean end = item.timestamp - recordStartTime >= engine.mRecordDuration;
                synchronized (engine.mRecorderLock) {
                    if (engine.mRecorder != null && engine.mRecorder.addFrame(data, width, height,
                            3, duration, end)) {
                        lastRecordTime = item.timestamp;
                    }
                }
                if (end) {
                    engine.stopRecord();
                    if (engine.mOnRecorderListener != null) {
                        engine.mOnRecorderListener.onRecordProgress(engine.mRecordDuration, 0);
                    }
                } else {
                    // Remaining time is rounded up to whole blocks of 1000. With duration 10000
                    // and start 5000, a frame at 5400 gives 9600, which is 10, so nothing is
                    // reported. A frame at 6001 gives 8999, which is 9, so 9 is reported.
                    long lastTime = (remainingTime + 999) / 1000;
                    remainingTime = engine.mRecordDuration - (item.timestamp - recordStartTime);
                    long thisTime = (remainingTime + 999) / 1000;
                    // The first recorded frame always reports, because its timestamp equals the
                    // start time.
                    if (recordStartTime == item.timestamp || lastTime != thisTime) {
                        if (engine.mOnRecorderListener != null) {
                            engine.mOnRecorderListener.onRecordProgress(engine.mRecordDuration,
                                    thisTime);
                        }
                    }
                }
            }

            // Wakes any thread waiting on the queue's monitor, now that one item has left this
            // stage.
            synchronized (engine.mAnimationQueue) {
                engine.mAnimationQueue.notifyAll();
            }

            synchronized (engine.mRenderQueue) {
                engine.mRenderQueue.add(item);
            }

            if (engine.mOnProcessListener != null) {
                engine.mOnProcessListener.onProcessed();
            }
        }
    }
}
