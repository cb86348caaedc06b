/*
 * Hands every preview frame, with the current preview width and height, to the plugin identified
 * by camera.pluginId; the return value is ignored.
 */
package com.arcsoft.perfect365camera;

import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;

final class PreviewFrameProcessor
  implements android.hardware.Camera.PreviewCallback
{
  final Camera camera;

  private PreviewFrameProcessor(Camera camera)
  {
    this.camera = camera;
  }

  PreviewFrameProcessor(Camera camera, byte unused)
  {
    this(camera);
  }

  public final void onPreviewFrame(byte[] data, android.hardware.Camera cameraDevice)
  {
    ATI_Plugin.processRawData(this.camera.pluginId, 0, data, this.camera.previewWidth, this.camera.previewHeight, 2050, null);
  }
}
