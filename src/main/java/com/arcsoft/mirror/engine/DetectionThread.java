/*
 * Runs the first processing stage on its own thread. Frames are taken from the detection queue in
 * order, the face detector runs, and then the outline detector fills in the frame's face
 * information. Each frame is then sent to exactly one place. It goes to the live makeup queue when
 * makeup is on. Otherwise it goes to the animation thread when animation or recording is wanted,
 * or straight to the render queue. The process listener is called here only when the frame goes
 * straight to render; the later stages call it themselves.
 */
package com.arcsoft.mirror.engine;

final class DetectionThread extends Thread {
    final Engine engine;
    private boolean stopRequested;

    public DetectionThread(Engine engine) {
        super();
        this.engine = engine;
        start();
    }

    public final void quit() {
        synchronized (engine.mDetectionQueue) {
            engine.mDetectionQueue.clear();
            // The stop takes effect only once the queue is empty, and clearing it first makes that
            // immediate.
            stopRequested = true;
            engine.mDetectionQueue.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            // Wait until thread stopping
        }
    }

    public final void enqueue(FrameItem data) {
        synchronized (engine.mDetectionQueue) {
            engine.mDetectionQueue.add(data);
            engine.mDetectionQueue.notifyAll();
        }
    }

    @Override
    public final void run() {
        FrameItem item = null;
        byte[] data;
        int width, height, rotation;
        FaceInfo faceInfo;
        boolean render;

        while (true) {
            // get item from the top
            synchronized (engine.mDetectionQueue) {
                if (!engine.mDetectionQueue.isEmpty()) {
                    item = engine.mDetectionQueue.remove(0);
                } else if (stopRequested) {
                    return;
                } else {
                    try {
                        engine.mDetectionQueue.wait();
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

            // do detection
            engine.mFaceDetector.process(data, width, height, rotation, faceInfo);
            // The face detector runs first on the same faceInfo object, and the outline detector
            // reads and updates it after that.
            long result = engine.mOutlineDetector.process(data, width, height, rotation,
                    engine.mOutlineMode, faceInfo);
            // When the outline detector returns 8, the face detector is reset before the next
            // frame.
            if (result == 8L) {
                engine.mFaceDetector.reset();
            }

            synchronized (engine.mDetectionQueue) {
                engine.mDetectionQueue.notifyAll();
            }

            render = false;
            // do live makeup
            if (engine.mNeedLivemakup) {
                LiveMakeupThread liveMakeup = engine.mLiveMakupProcessor;
                // There is no enqueue method on the makeup thread. The frame is added under that
                // queue's lock, and notifyAll wakes its waiting run loop.
                synchronized (liveMakeup.engine.mLiveMakupQueue) {
                    liveMakeup.engine.mLiveMakupQueue.add(item);
                    liveMakeup.engine.mLiveMakupQueue.notifyAll();
                }
            } else if (engine.mNeedAnimation || engine.mNeedRecord || engine.mRecording) {
                engine.mAnimationProcessor.enqueue(item);
            } else {
                // do render directly
                synchronized (engine.mRenderQueue) {
                    engine.mRenderQueue.add(item);
                }
                render = true;
            }

            if (render && engine.mOnProcessListener != null) {
                engine.mOnProcessListener.onProcessed();
            }
        }
    }
}
