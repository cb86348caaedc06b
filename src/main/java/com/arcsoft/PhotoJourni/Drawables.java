/*
 * Holds the R.drawable ids of the handle and tile textures; callers load the bitmaps from these
 * ids.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * Textures the GL views load.
 */
public final class Drawables {
  public static final int HANDLE_TEXTURE = R.drawable.handle_texture;
  public static final int TILE_TEXTURE = R.drawable.tile_texture;

  private Drawables() {
  }
}
