/*
 * Serves tiles of a large image: decodeRegion cuts a sampled square from a RegionDecoder. It
 * reuses pooled bitmaps and pads tiles that cross the image edge with transparent pixels. The
 * renderer can also hold a whole bitmap or a PageRenderer as its source, and each setter swaps
 * what backs it while keeping width, height and sample level in step. State changes and the edge
 * check lock this renderer, while the decode itself locks the decoder.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import com.arcsoft.PhotoJourni.media.BitmapPool;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.util.MathUtils;

public final class TileRenderer implements ImageSource {
    protected PageRenderer source;
    /**
     * When true, this renderer created the source and resets it on replacement; a source passed to
     * setDecoder is never reset here.
     */
    protected boolean sourceOwned;
    protected int width;
    protected int height;
    protected RegionDecoder tileSource;
    protected Bitmap cachedBitmap;
    /**
     * Sample level for region decoding, never below 0 and set back to 0 by setBitmap, setDecoder
     * and reset.
     */
    protected int sampleLevel;
    /**
     * One canvas and one paint are reused for every padded tile, drawing with dithering and bitmap
     * filtering.
     */
    protected Canvas canvas = null;
    protected Paint paint = new Paint();
    
    public TileRenderer(){
    	canvas    = new Canvas();
    	paint    = new Paint();
    	
    	paint.setDither( true );
    	paint.setFilterBitmap( true );
    	
    	canvas.drawColor( Color.TRANSPARENT );
    }
    
    /**
     * The bitmap is wrapped in an owned BitmapPageRenderer before the sample level is computed,
     * because that computation divides by the source's count.
     */
    public TileRenderer(Bitmap bitmap, RegionDecoder imageData) {
        this();
        this.cachedBitmap = MathUtils.requireNonNull(bitmap);
        this.setDecoderInternal(new BitmapPageRenderer(bitmap), true);
        this.tileSource = imageData;
        this.width = imageData.getWidth();
        this.height = imageData.getHeight();
        this.sampleLevel = this.computeSampleLevel();
    }

    private void setDecoderInternal(PageRenderer decoder, boolean owned) {
        if(this.source != null && this.sourceOwned) {
            this.source.reset();
        }

        this.source = decoder;
        this.sourceOwned = owned;
    }
    
    /**
     * Math.max keeps the level at 0 or above whatever ceilLog2 returns. source must be non-null
     * here, so setSource and updateSource need a PageRenderer to be set first.
     */
    private int computeSampleLevel() {
        return Math.max(0, MathUtils.ceilLog2((float) this.width / (float) this.source.getCount()));
    }

    @Override
    public final Bitmap decodeRegion( int sampleLevel , int x , int y , int regionsize , int borderwidth , BitmapPool pool ) {
        // Coordinates are in full-image pixels, so size and border are scaled up by the sample
        // level. For example, level 2, region 254 and border 1 give a border of 4 and a span of
        // 1016. A tile at 0,0 then asks for -4,-4 to 1020,1020 and decodes at inSampleSize 4 into
        // 256 by 256 pixels.
        int border = borderwidth << sampleLevel;
        int size = regionsize << sampleLevel;
        int left = x - border;
        int top = y - border;
        int right = x + size + border;
        int bottom = size + y + border;
        Rect wantRegion = new Rect(left, top, right, bottom);
        RegionDecoder decoder;
        boolean needClear;
        synchronized(this) {
            decoder = this.tileSource;
            if(decoder == null) {
                return null;
            }

            // A region that crosses the image edge is padded with transparent pixels
            needClear = (new Rect(0, 0, this.width, this.height)).contains(wantRegion)?false:true;
            // Padding is dropped when the region overhangs both sides on one axis, and such a
            // region goes to the direct decode below.
            if(needClear) {
                if(wantRegion.left < 0 && wantRegion.right > this.width) {
                    needClear = false;
                }

                if(wantRegion.top < 0 && wantRegion.bottom > this.height) {
                    needClear = false;
                }
            }
        }

        Bitmap bitmap = null;
        // Takes bitmaps from the pool until one is mutable or the pool gives null; immutable ones
        // are skipped and not released back.
        do{
	        if(pool != null){
	        	bitmap = pool.acquire();
	        }
	        if( bitmap != null && !bitmap.isMutable() ) {
	            continue ;
	        }
	        break;
        }while (true);
        
        if(bitmap != null) {
            // A reused bitmap still holds an old tile, so it is erased to transparent when padding
            // will show.
            if(needClear) {
                bitmap.eraseColor(0);
            }
        } else {
            // A new bitmap is sized in output pixels: regionsize plus one border on each side.
            int bitmapSize = regionsize + borderwidth * 2;
            bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, AppImageSettings.BITMAP_CONFIG);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
        options.inPreferQualityOverSpeed = true;
        options.inSampleSize = 1 << sampleLevel;
        try {
            synchronized(decoder) {
                if(needClear) {
                    // Decode only the part inside the image and draw it at the matching edge of the tile
                    Rect validRegion = new Rect(0, 0, this.width, this.height);
                    validRegion.intersect(wantRegion);
                    Bitmap decoded;
                    if ( decoder != null && validRegion.isEmpty() == false )
                    {
                        decoded = decoder.decodeRegion(validRegion, options);
                    } else {
                        decoded = null;
                    }
                    if ( decoded == null ) {
                        return null;
                    }
                    this.canvas.setBitmap( bitmap );
                    int dstRight = bitmap.getWidth();
                    int dstBottom = bitmap.getHeight();
                    int srcWidth = decoded.getWidth();
                    int srcHeight = decoded.getHeight();
                    int dstTop;
                    int dstLeft;
                    // Each overhang places the decoded part against the opposite side. Overhanging
                    // left or top aligns it to the right or bottom edge, and overhanging right or
                    // bottom aligns it to the left or top edge, sized to the decoded width or
                    // height.
                    if(left < 0) {
                        dstLeft = dstRight - srcWidth;
                        if(top < 0) {
                            dstTop = dstBottom - srcHeight;
                        } else if(bottom > this.height) {
                            dstTop = 0;
                            dstBottom = srcHeight;
                        } else {
                            dstTop = 0;
                        }
                    } else if(right > this.width) {
                        if(top < 0) {
                            dstTop = dstBottom - srcHeight;
                            dstLeft = 0;
                            dstRight = srcWidth;
                        } else if(bottom > this.height) {
                            dstTop = 0;
                            dstLeft = 0;
                            dstRight = srcWidth;
                            dstBottom = srcHeight;
                        } else {
                            dstTop = 0;
                            dstLeft = 0;
                            dstRight = srcWidth;
                        }
                    } else if(top < 0) {
                        dstTop = dstBottom - srcHeight;
                        dstLeft = 0;
                    } else if(bottom > this.height) {
                        dstTop = 0;
                        dstBottom = srcHeight;
                        dstLeft = 0;
                    } else {
                        dstBottom = 0;
                        dstTop = 0;
                        dstLeft = 0;
                    }

                    this.canvas.drawBitmap(decoded, new Rect(0, 0, srcWidth, srcHeight),
                            new Rect(dstLeft, dstTop, dstRight, dstBottom), this.paint);
                    // The intermediate decode is recycled once it is drawn; the padded tile is
                    // what the method returns.
                    decoded.recycle();
                } else {
                    // inBitmap exists only from API 11, so older releases let the decoder
                    // allocate. Only this direct path reuses the pooled bitmap in place.
                    if (Build.VERSION.SDK_INT > 10) {
                        options.inBitmap = bitmap;
                    }
                    bitmap = decoder.decodeRegion(wantRegion, options);
                }
            }
        } catch(IllegalArgumentException e) {
            // An invalid region or running out of memory returns null instead of a tile.
            e.printStackTrace();
            String wantRegionErr = "wantRegion = " + wantRegion;
            bitmap = null;
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // A reuse bitmap the decoder did not return goes back to the pool
            if ( Build.VERSION.SDK_INT > 10 && options.inBitmap != bitmap && options.inBitmap != null) {
                if (pool != null) {
                    pool.release(options.inBitmap);
                }
                options.inBitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Clears all state; an owned source is reset through setDecoderInternal, while one that is not
     * owned is only dropped.
     */
    public final synchronized void reset() {
        this.cachedBitmap = null;
        this.setDecoderInternal(null, false);
        this.tileSource = null;
        this.width = 0;
        this.height = 0;
        this.sampleLevel = 0;
    }

    /**
     * Backs the renderer with a whole bitmap: the region decoder is dropped and sampling stays at
     * level 0, while any source is kept.
     */
    public final synchronized void setBitmap(Bitmap bitmap, int width, int height) {
        this.cachedBitmap = MathUtils.requireNonNull(bitmap);
        this.width = width;
        this.height = height;
        this.tileSource = null;
        this.sampleLevel = 0;
    }
    
    public final synchronized void setSource(RegionDecoder imageData) {
    	 this.tileSource = MathUtils.requireNonNull(imageData);
         this.width = imageData.getWidth();
         this.height = imageData.getHeight();
         this.sampleLevel = this.computeSampleLevel();
    }

    /**
     * The decoder is stored as not owned, so a later replacement or reset never calls its reset.
     */
    public final synchronized void setDecoder(PageRenderer decoder, int width, int height) {
        decoder = MathUtils.requireNonNull(decoder);
        this.setDecoderInternal(decoder, false);
        this.tileSource = null;
        this.width = width;
        this.height = height;
        this.sampleLevel = 0;
    }

    public final synchronized void releaseBitmap() {
        this.cachedBitmap = null;
    }

    /**
     * Swaps the region decoder but keeps the stored width and height, recomputing only the sample
     * level.
     */
    public final synchronized void updateSource(RegionDecoder imageData) {
        this.tileSource = MathUtils.requireNonNull(imageData);
        this.sampleLevel = this.computeSampleLevel();
    }
    

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final PageRenderer getSource() {
        return this.source;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getSampleLevel() {
        return this.sampleLevel;
    }

    @Override
    public final Bitmap getBitmap() {
        return this.cachedBitmap;
    }
}
