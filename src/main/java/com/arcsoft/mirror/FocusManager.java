package com.arcsoft.mirror;

import android.hardware.Camera;
import android.view.View;

import com.arcsoft.mirror.ui.FaceView;
import com.arcsoft.mirror.ui.RotateLayout;
import com.arcsoft.mirror.ui.TransitionListener;

import java.util.List;

/**
 * Chooses the focus mode and decides when a shot may be taken. The mirror focuses on its own
 * (no touch focus), so it sets no focus or metering areas.
 */
final class FocusManager
{
  private static final int STATE_IDLE = 0;
  private static final int STATE_FOCUSING = 1;
  private static final int STATE_SUCCESS = 3;
  private static final int STATE_FAIL = 4;

  private final String[] defaultFocusModes;
  private int state = STATE_IDLE;
  private boolean initialized;
  private boolean aeAwbLock;
  private String overrideFocusMode;
  private Camera.Parameters parameters;
  private FocusListener listener;
  private TransitionListener indicator;
  private View previewFrame;

  FocusManager(String[] defaultFocusModes)
  {
    this.defaultFocusModes = defaultFocusModes;
  }

  final void initializeParameters(Camera.Parameters parameters)
  {
    this.parameters = parameters;
  }

  /**
   * The indicator is the first child of the rotate layout when it listens to transitions.
   */
  final void initialize(RotateLayout indicatorLayout, View previewFrame, FaceView faceView,
                        FocusListener listener, boolean mirror, int displayOrientation)
  {
    this.previewFrame = previewFrame;
    this.listener = listener;
    if (indicatorLayout != null && indicatorLayout.getChildCount() > 0
        && indicatorLayout.getChildAt(0) instanceof TransitionListener)
    {
      this.indicator = (TransitionListener) indicatorLayout.getChildAt(0);
    }
    initialized = this.previewFrame != null && parameters != null;
  }

  /**
   * The override wins; else the first default mode the camera lists; else auto when listed;
   * else the camera's current mode.
   */
  final String getFocusMode()
  {
    if (overrideFocusMode != null)
    {
      return overrideFocusMode;
    }
    List<String> supported = parameters.getSupportedFocusModes();
    String mode = null;
    for (String candidate : defaultFocusModes)
    {
      if (supported != null && supported.contains(candidate))
      {
        mode = candidate;
        break;
      }
    }
    if (mode == null)
    {
      if (supported != null && supported.contains(Camera.Parameters.FOCUS_MODE_AUTO))
      {
        mode = Camera.Parameters.FOCUS_MODE_AUTO;
      }
      else
      {
        mode = parameters.getFocusMode();
      }
    }
    return mode;
  }

  final void overrideFocusMode(String mode)
  {
    overrideFocusMode = mode;
  }

  final boolean getAeAwbLock()
  {
    return aeAwbLock;
  }

  final List<Camera.Area> getFocusAreas()
  {
    return null;
  }

  final List<Camera.Area> getMeteringAreas()
  {
    return null;
  }

  final boolean isFocusing()
  {
    return state == STATE_FOCUSING;
  }

  final boolean isFocusCompleted()
  {
    return state == STATE_SUCCESS || state == STATE_FAIL;
  }

  /**
   * Takes the shot once initialized; after a capture the state is idle again.
   */
  final void doSnap()
  {
    if (initialized && !isFocusing() && listener.takePicture())
    {
      state = STATE_IDLE;
      aeAwbLock = false;
    }
  }

  final void prepareForPreview()
  {
    if (indicator != null)
    {
      indicator.onHideEnd();
    }
  }

  final void resetTouchFocus()
  {
    aeAwbLock = false;
  }

  final void onPreviewStarted()
  {
    state = STATE_IDLE;
  }

  final void onPreviewStopped()
  {
    state = STATE_IDLE;
    resetTouchFocus();
    prepareForPreview();
  }

  /**
   * Without touch focus no reset of the focus is pending, so there is nothing to remove.
   */
  final void removeMessages()
  {
  }
}
