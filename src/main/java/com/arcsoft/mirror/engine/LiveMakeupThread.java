/*
 * Runs the live makeup stage on its own thread. It is fed by the detection thread, which adds
 * frames straight to the makeup queue. Each frame is processed under the makeup object's lock. It
 * then goes to the animation thread when animation or recording is wanted, or to the render queue
 * otherwise. quit drops pending frames and waits for the loop to return.
 */
package com.arcsoft.mirror.engine;

final class LiveMakeupThread extends Thread {
    final Engine engine;
    private boolean stopRequested;

    public LiveMakeupThread(Engine engine) {
        super();
        this.engine = engine;
        start();
    }

    public final void quit() {
        synchronized (engine.mLiveMakupQueue) {
            engine.mLiveMakupQueue.clear();
            stopRequested = true;
            engine.mLiveMakupQueue.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            // Wait until thread stopping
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
            synchronized (engine.mLiveMakupQueue) {
                if (!engine.mLiveMakupQueue.isEmpty()) {
                    item = engine.mLiveMakupQueue.remove(0);
                } else if (stopRequested) {
                    return;
                } else {
                    try {
                        engine.mLiveMakupQueue.wait();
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

            // Live makeup
            synchronized (engine.mLiveMakup) {
                engine.mLiveMakup.process(data, width, height, rotation, faceInfo);
            }

            synchronized (engine.mLiveMakupQueue) {
                engine.mLiveMakupQueue.notifyAll();
            }

            // do animation
            render = false;
            // The same routing rule as the detection thread's fallback. This means frames that had
            // makeup applied still go on to animation or recording when needed.
            if (engine.mNeedAnimation || engine.mNeedRecord || engine.mRecording) {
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
