/*
 * Supplies a GLSurfaceView with EGL contexts. createContext creates a context for the given
 * display and config with no shared context and no attribute list, and runs
 * GLGirdView.checkEglError before and after the call. destroyContext destroys the context it is
 * handed.
 */
package com.arcsoft.widget;

import android.opengl.GLSurfaceView;

import com.arcsoft.perfect365.MakeupApp;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class ContextFactory implements GLSurfaceView.EGLContextFactory {
   private ContextFactory() {
   }

   ContextFactory(byte b) {
      this();
   }

   @Override
   public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
      MakeupApp.checkFlagN();
      GLGirdView.checkEglError("Before eglCreateContext", egl);
      EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, (int[])null);
      GLGirdView.checkEglError("After eglCreateContext", egl);
      return context;
   }

   @Override
   public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      egl.eglDestroyContext(display, context);
   }
}
