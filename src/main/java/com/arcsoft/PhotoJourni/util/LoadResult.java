package com.arcsoft.PhotoJourni.util;

import com.arcsoft.PhotoJourni.cloud.TextureInfo;

/**
 * The texture a background load made for the slot at index (also called position).
 */
public class LoadResult {
    public final int index;
    public final int position;
    public final TextureInfo textureInfo;
    public final TextureInfo thumbnail;

    public LoadResult(int index, TextureInfo textureInfo) {
        this.index = index;
        this.position = index;
        this.textureInfo = textureInfo;
        this.thumbnail = textureInfo;
    }
}
