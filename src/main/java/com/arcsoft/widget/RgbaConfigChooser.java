/*
 * Picks an EGL configuration in two passes. chooseConfig first asks EGL only for the number of
 * configs that match configSpec, then fetches exactly that many. findMatchingConfig returns the
 * first of them whose depth and stencil sizes are at least depthSize and stencilSize and whose
 * four colour sizes equal redSize, greenSize, blueSize and alphaSize exactly. With the defaults
 * that means 8 bits per channel, depth of at least 8, and any stencil. If EGL reports no matches,
 * chooseConfig throws IllegalArgumentException; if no candidate qualifies, it returns null.
 */
package com.arcsoft.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class RgbaConfigChooser implements GLSurfaceView.EGLConfigChooser {
   // EGL attribute list: red, green, blue, depth, surface type, terminator
   private static int[] configSpec = {12324, 8, 12323, 8, 12322, 8, 12325, 16, 12339, 4, 12344};
   /**
    * One-element output buffer shared by every attribute query, so each value must be read out
    * before the next query overwrites it.
    */
   private int[] configValue = new int[1];
   protected int redSize = 8;
   protected int greenSize = 8;
   protected int blueSize = 8;
   protected int alphaSize = 8;
   protected int depthSize = 8;
   protected int stencilSize = 0;

   public RgbaConfigChooser() {
   }

   /**
    * Returns 0 when the query fails. A failed read therefore fails an exact colour match unless
    * the required size is 0, and it meets a minimum only when that minimum is 0.
    */
   private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
      int value;
      if(egl.eglGetConfigAttrib(display, config, attribute, this.configValue)) {
         value = this.configValue[0];
      } else {
         value = 0;
      }

      return value;
   }

   private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configList) {
      int configIndex = 0;

      EGLConfig match;
      while(true) {
         match = null;
         if(configIndex >= configList.length) {
            break;
         }

         EGLConfig config = configList[configIndex];
         int d = this.getConfigAttrib(egl, display, config, 12325);
         int s = this.getConfigAttrib(egl, display, config, 12326);
         if(d >= this.depthSize && s >= this.stencilSize) {
            // These four attributes are compared, in order, with redSize, greenSize, blueSize and
            // alphaSize.
            int r = this.getConfigAttrib(egl, display, config, '\u3024');
            int g = this.getConfigAttrib(egl, display, config, '\u3023');
            int b = this.getConfigAttrib(egl, display, config, '\u3022');
            int a = this.getConfigAttrib(egl, display, config, '\u3021');
            if(r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
               match = config;
               break;
            }
         }

         ++configIndex;
      }

      return match;
   }

   @Override
   public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] num_config = new int[1];
      egl.eglChooseConfig(display, configSpec, (EGLConfig[])null, 0, num_config);
      int numConfigs = num_config[0];
      if(numConfigs <= 0) {
         throw new IllegalArgumentException("No configs match configSpec");
      } else {
         EGLConfig[] configs = new EGLConfig[numConfigs];
         egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
         return this.findMatchingConfig(egl, display, configs);
      }
   }
}
