package com.arcsoft.perfect365camera;

import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;

final class PreviewFrameProcessor
  implements android.hardware.Camera.PreviewCallback
{
  final Camera camera;

  private PreviewFrameProcessor(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  PreviewFrameProcessor(Camera paramCamera, byte paramByte)
  {
    this(paramCamera);
  }

  public final void onPreviewFrame(byte[] paramArrayOfByte, android.hardware.Camera paramCamera)
  {
    // Frame dimensions come from previewWidth and previewHeight, not from the camera, so they must
    // be kept current.
    ATI_Plugin.processRawData(this.camera.pluginId, 0, paramArrayOfByte, this.camera.previewWidth, this.camera.previewHeight, 2050, null);
  }
}
