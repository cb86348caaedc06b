/*
 * Runnable that calls superFinish() on its stored Camera, so that call can be posted and run
 * later.
 */
package com.arcsoft.perfect365camera;

final class CameraDelayedTask
    implements Runnable
{

    CameraDelayedTask(Camera camera)
    {
        this.camera = camera;
    }

    public final void run()
    {
        camera.superFinish();
    }

    final Camera camera;
}
