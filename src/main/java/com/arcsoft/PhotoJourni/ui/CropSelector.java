/*
 * Draws and edits a crop box laid over the photo shown by PhotoView2, keeping the box in cropRect
 * as fractions of the image size (0 to 1 on each axis). draw maps that rectangle to the screen
 * through the owner's ZoomAnimator, darkens the area outside it with a stencil mask, and adds
 * thirds grid lines and edge handles. onTouchEvent works out which edges a finger grabbed on
 * ACTION_DOWN and records them in dragEdges. On each ACTION_MOVE it either slides the whole box or
 * moves the grabbed edges, holding the preset's proportions when one applies. applyCropPreset sets
 * mode and the starting box, and the move code reads mode to choose the ratio.
 */
package com.arcsoft.PhotoJourni.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL11;

import com.arcsoft.PhotoJourni.Drawables;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.ResourceTexture;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.util.MathUtils;

final class CropSelector extends GLView {
	/**
	 * Reused buffer for turning the finger position into image fractions during edge drags, so
	 * ACTION_MOVE allocates nothing.
	 */
	private PointF touchPoint;
	/**
	 * Bit set of HANDLE_* flags grabbed by the current gesture; zero means no gesture is in
	 * progress.
	 */
	private int dragEdges;
	/**
	 * Screen position of the previous event, used to turn ACTION_MOVE into a delta when the whole
	 * box is dragged.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Set only by preset 2, to the shorter image side over the longer; e.g. a 400x300 image gives
	 * 0.75.
	 */
	private float aspectRatio;
	// orientation of the current preset; the per-preset flags toggle on each selection
	private boolean flipped;
	/**
	 * These hold the orientation the next selection of presets 3, 5 and 9 will use;
	 * applyCropPreset copies the relevant one into flipped before inverting it, so flipped always
	 * describes the box just built.
	 */
	private boolean flipped3;
	private boolean flipped5;
	private boolean flipped9;
	/**
	 * Scratch rectangle that receives the screen-space crop box from mapRect in both draw and
	 * onTouchEvent.
	 */
	private RectF tmpRect;
	private ResourceTexture handleTexture;
	// currently selected crop preset
	private int mode;
	final PhotoView2 owner;
	/**
	 * Crop box as fractions of image width and height; PhotoView2 reads it to build the pixel crop
	 * and to zoom onto it. It starts as the middle half of the image.
	 */
	RectF cropRect;

	public CropSelector(PhotoView2 owner) {
		cropRect = new RectF(0.25F, 0.25F, 0.75F, 0.75F);
		tmpRect = new RectF();
		touchPoint = new PointF();
		dragEdges = 0;
		aspectRatio = 0.0F;
		flipped = false;
		flipped3 = false;
		flipped5 = false;
   	 	flipped9 = false;
		this.owner = owner;
		handleTexture = new ResourceTexture(owner.activity.getContext(), Drawables.HANDLE_TEXTURE);
	}
	
	/**
	 * Works in screen pixels: the box is mapped through the animator's current offset and scale,
	 * so it follows zooming and panning.
	 */
	@Override
	protected final void draw(GLCanvas canvas) {
		ZoomAnimator animator = owner.animator;
		RectF localRectF = animator.mapRect(cropRect, tmpRect);
		  
		  
		GL11 gl = canvas.getGLInstance();
		gl.glLineWidth(3.0F);
		gl.glEnable(2848);
		gl.glEnable(2960);
		// The stencil buffer is cleared, then every pixel the box fill touches is set to 1, so the
		// later NOTEQUAL pass can reach only pixels outside the box.
		gl.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		gl.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_REPLACE);
		gl.glStencilFunc(GL11.GL_ALWAYS, 1, 1);
      
		// This fill serves to stamp the stencil mask; the outline is then drawn in the owner's
		// background colour.
		canvas.fillRect(localRectF.left, localRectF.top, localRectF
          .width(), localRectF.height(), 0);
      
		canvas.drawRect(localRectF.left, localRectF.top, localRectF
          .width(), localRectF.height(), owner.background);
      
		float tmp1 = localRectF.width() / 3.0F;
		float tmp2 = localRectF.height() / 3.0F;
		canvas.drawLine(tmp1 + localRectF.left, localRectF.top, tmp1 + localRectF.left,
          localRectF.bottom, owner.background);
      
		canvas.drawLine(localRectF.right - tmp1, localRectF.top,
          localRectF.right - tmp1, localRectF.bottom, owner.background);
      
		canvas.drawLine(localRectF.left, tmp2 + localRectF.top, localRectF.right,
          tmp2 + localRectF.top, owner.background);
      
          canvas.drawLine(localRectF.left, -tmp2 + localRectF.bottom,
          localRectF.right, -tmp2 + localRectF.bottom, owner.background);
      
          // dim everything outside the crop box
          gl.glStencilFunc(GL11.GL_NOTEQUAL, 1, 1);
          gl.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
          canvas.fillRect(0.0F, 0.0F, getWidth(), getHeight(), -1610612736);
      
          gl.glDisable(2960);
      
          // tmp1 and tmp2 are reused as the box centre, so each handle sits at the midpoint of its
          // edge, shifted by half the texture size to centre it there.
          tmp2 = 0.5F * (localRectF.top + localRectF.bottom);
          tmp1 = 0.5F * (localRectF.left + localRectF.right);
          // With no edge grabbed all four handles show; during a drag only the grabbed ones are
          // drawn, and a whole-box move (HANDLE_ALL alone) draws none.
          int drawAll = dragEdges == 0 ? 1 : 0;
      
          if (((dragEdges & HANDLE_RIGHT) != 0) || (drawAll != 0))
            handleTexture.draw(canvas,
              Math.round(localRectF.right - 
              handleTexture.getWidth() / 2),
              Math.round(tmp2 - 
              handleTexture.getHeight() / 2));
      
          if (((dragEdges & HANDLE_LEFT) != 0) || (drawAll != 0))
            handleTexture.draw(canvas,
              Math.round(localRectF.left - 
              handleTexture.getWidth() / 2),
              Math.round(tmp2 - 
              handleTexture.getHeight() / 2));
      
          if (((dragEdges & HANDLE_TOP) != 0) || (drawAll != 0))
            handleTexture.draw(canvas,
              Math.round(tmp1 - 
              handleTexture.getWidth() / 2),
              Math.round(localRectF.top - 
              handleTexture.getHeight() / 2));
      
          if (((dragEdges & HANDLE_BOTTOM) != 0) || (drawAll != 0))
            handleTexture.draw(canvas,
              Math.round(tmp1 - 
              handleTexture.getWidth() / 2),
              Math.round(localRectF.bottom - 
              handleTexture.getHeight() / 2));
	}
	  
	/**
	 * Touch positions are tested in screen pixels against the mapped box with a 30-pixel grab
	 * margin, while edits are applied to cropRect in image fractions.
	 */
	@Override
	protected final boolean onTouchEvent(MotionEvent paramMotionEvent) {
		ZoomAnimator animator = owner.animator;
		RectF localRectF = animator.mapRect(cropRect, tmpRect);
        float deltaX;
        switch (paramMotionEvent.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	        	// The press point is kept so the first ACTION_MOVE measures its delta from here.
	        	lastX = paramMotionEvent.getX();
	        	lastY = paramMotionEvent.getY();
	        	
	          float tmpX = paramMotionEvent.getX();
	          deltaX = paramMotionEvent.getY();
	          // A press at least 30 px inside every edge moves the whole box; e.g. on a box from
	          // x=100 to 400, x=140 counts as inside but x=120 falls through to the edge tests.
	          if ((tmpX > localRectF.left + 30.0F) && 
	            (tmpX < localRectF.right - 30.0F) && 
	            (deltaX > localRectF.top + 30.0F) && 
	            (deltaX < localRectF.bottom - 30.0F)) {
	            dragEdges = HANDLE_ALL;
	          } else {
	            // isBottom is true when y lies in the box's vertical span widened by 30 px, and
	            // isRight when x lies in its widened horizontal span; only then can a side edge,
	            // respectively the top or bottom edge, be grabbed.
	            int isBottom = (localRectF.top - 30.0F <= deltaX) && 
	              (deltaX <= localRectF.bottom + 30.0F) ? 1 : 0;
	      
	            int isRight = (localRectF.left - 30.0F <= tmpX) && 
	              (tmpX <= localRectF.right + 30.0F) ? 1 : 0;
	      
	            int isLeft;
	            if (isBottom != 0) {
	              // Within this block isLeft means near the left edge and isTop means near the
	              // right edge.
	              isLeft = Math.abs(tmpX - localRectF.left) <= 30.0F ? 
	                1 : 
	                0;
	      
	              boolean isTop = Math.abs(tmpX - localRectF.right) <= 
	                30.0F;
	      
	              // When a narrow box puts the finger within 30 px of both sides, the nearer side
	              // wins; an exact tie goes to the right edge because the comparison is strict.
	              if ((isLeft != 0) && (isTop)) {
	                isLeft = 
	                  Math.abs(tmpX - localRectF.left) < 
	                  Math.abs(tmpX - localRectF.right) ? 
	                  1 : 
	                  0;
	                isTop = isLeft == 0;
	              }
	      
	              if (isLeft != 0) {
	                dragEdges |= HANDLE_LEFT;
	              }
	              if (isTop) {
	                dragEdges |= HANDLE_RIGHT;
	              }
	            }
	      
	            // The same test for top and bottom, with ties going to the bottom; a press near a
	            // corner sets one side bit and one top/bottom bit, so both edges move together.
	            if (isRight != 0) {
	              isLeft = Math.abs(deltaX - localRectF.top) <= 30.0F ? 
	                1 : 
	                0;
	      
	              isRight = Math.abs(deltaX - localRectF.bottom) <= 
	                30.0F ? 1 : 
           	   0;
	      
	              if ((isLeft != 0) && (isRight != 0)) {
	                isLeft = 
	                  Math.abs(deltaX - localRectF.top) < 
	                  Math.abs(deltaX - localRectF.bottom) ? 
	                  1 : 
	                  0;
	                isRight = isLeft == 0 ? 1 : 0;
	              }
	      
	              if (isLeft != 0) {
	                dragEdges |= HANDLE_TOP;
	              }
	      
	              if (isRight != 0) {
	            	  dragEdges |= HANDLE_BOTTOM;
	              }
	            }
	          }
	      
	          invalidate();
	          // Returns false when the press hit neither the box interior nor any edge margin.
	          return dragEdges != 0;
	        }
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	          // Clearing dragEdges ends the gesture and makes draw show all four handles again.
	          if (dragEdges != 0) {
	            dragEdges = 0;
	            invalidate();
	            return true;
	          }
	          return false;
	        case MotionEvent.ACTION_MOVE:
	        	if (dragEdges != 0) {
	        		// The finger's screen delta becomes image fractions: e.g. at scale 2 with
	        		// image width 400, a 40-px move gives 40 / 2 / 400 = 0.05.
	        		float scale = owner.animator.getScale();
	        		float dX = (paramMotionEvent.getX() - lastX) / scale / owner.imageWidth;
	        		float dY = (paramMotionEvent.getY() - lastY) / scale / owner.imageHeight;
	        		lastX = paramMotionEvent.getX();
	        		lastY = paramMotionEvent.getY();
	        		RectF localRectF1 = cropRect;
	        		
	        		if ((dragEdges & HANDLE_ALL) != 0) {
	        			// Clamping the shift to [-left, 1 - right] keeps the moved box inside the
	        			// image at the same size; e.g. left 0.02 and dX -0.05 gives a shift of
	        			// -0.02.
	        			float f3 = MathUtils.clamp(dX, -localRectF1.left, 1.0F- localRectF1.right);
	        			float f4 = MathUtils.clamp(dY, -localRectF1.top, 1.0F- localRectF1.bottom);
	        			localRectF1.top += f4;
	        			localRectF1.bottom += f4;
	        			localRectF1.left += f3;
	        			localRectF1.right += f3;
	        		} else {
	        	
	        			// Edge drags use the absolute finger position, mapped to image fractions
	        			// and clamped to [0, 1], rather than the delta.
	        			PointF localPointF = touchPoint;
	        			localPointF.set(lastX, lastY);
	        			owner.animator.screenToImage(localPointF);
	        			float ratio = (float) (owner.imageWidth * 1.0D / owner.imageHeight);
	        			// height-to-width factor the dragged edges must keep
	        			double d4 = 0.0D;
	        			// Each d4 keeps bottom - top = (right - left) * d4 in fractions;
	        			// multiplying by the image size gives pixel height = pixel width * d4 *
	        			// imageHeight / imageWidth.
	        			switch(mode) {
					        // Preset 1, like every preset without a ratio of its own, is free-form:
					        // each grabbed edge follows the finger, clamped so it can neither cross
					        // the opposite edge nor leave the image.
					        case 1:
					        default: {
					        	if ((dragEdges & HANDLE_RIGHT) != 0) {
					        		localRectF1.right = MathUtils.clamp(localPointF.x, localRectF1.left, 1.0F);
					        	}
					        	if ((dragEdges & HANDLE_LEFT) != 0) {
					        		localRectF1.left = MathUtils.clamp(localPointF.x, 0.0F, localRectF1.right);
					        	}
					        	if ((dragEdges & HANDLE_TOP) != 0) {
					        		localRectF1.top = MathUtils.clamp(localPointF.y, 0.0F, localRectF1.bottom);
					        	}
					        	if ((dragEdges & HANDLE_BOTTOM) != 0) {
					        		localRectF1.bottom = MathUtils.clamp(localPointF.y, localRectF1.top, 1.0F);
					        	}
					        	invalidate();
					            return true;
					        }
					        // d4 becomes image width over height, which keeps the box square in
					        // pixels; e.g. a 400x300 image gives d4 1.33, so a 0.5-wide box (200
					        // px) is 0.667 tall (200 px).
					        case 2: {
					        	if (owner.imageWidth > owner.imageHeight) {
					        		d4 = 1.0D / aspectRatio;
					        	} else {
					        		d4 = aspectRatio;
					        	}
					        	break;
					        }
					        // Pixel height becomes 1.5 times the width, or two thirds of it when
					        // flipped; presets 5 and 9 do the same with 4/3 and 16/9.
					        case 3: {
					        	if (!(flipped)) {
					        		d4 = (ratio * 1.5D);
					        	} else {
					        		d4 = (ratio * 0.66666666666666663D);
					        	}
					        	break;
					        }
					        case 5: {
					        	if (!(flipped)) {
					        		d4 = (ratio * 1.3333333333333333D);
					        	} else {
					        		d4 = (ratio * 0.75D);
					        	}
					        	break;
					        }
					        case 9: {
					        	if (!(flipped)) {
					        		d4 = (ratio * 1.7777777777777777D);
					        	} else {
					        		d4 = (ratio * 0.5625D);
					        	}
					        	break;
					        }
	        			}
	        			float f1;
	        			float f2;
		        		// Each grabbed edge drives the adjacent edge so the opposite corner stays
		        		// put: right moves bottom, left moves top, top moves left, bottom moves
		        		// right. f1 records which way the finger went past the old edge.
		        		if ((dragEdges & HANDLE_RIGHT) != 0) {
		        			f1 = localPointF.x - localRectF1.right;
		        			localRectF1.right = MathUtils.clamp(localPointF.x, localRectF1.left, 1.0F);
		        			localRectF1.bottom = MathUtils.clamp((float)((localRectF1.right - localRectF1.left) * d4) + localRectF1.top, localRectF1.top, 1.0F);
		        			// If the driven edge reaches the image border while the finger keeps
		        			// pushing outward, the width is recomputed from the capped height.
		        			// dragEdges becomes HANDLE_ALL, so the later edge checks are skipped
		        			// and the rest of the gesture moves the box. E.g. top 0.5, left 0.3,
		        			// d4 1, finger at 0.9: bottom caps at 1, so right becomes 0.8.
		        			if ((localRectF1.bottom == 1.0F) && (f1 > 0.0F)) {
		        				dragEdges = HANDLE_ALL;
		        				localRectF1.right = (float)((localRectF1.bottom - localRectF1.top) / d4) + localRectF1.left;
		        			}
		        		}
		        		if ((dragEdges & HANDLE_LEFT) != 0) {
		        			f1 = localPointF.x - localRectF1.left;
		        			localRectF1.left = MathUtils.clamp(localPointF.x, 0.0F, localRectF1.right);
		        			f2 = (float)((localRectF1.right - localRectF1.left) * d4);
		        			localRectF1.top = MathUtils.clamp(localRectF1.bottom - f2, 0.0F, localRectF1.bottom);
		        			// The same cut-off at the top border: the height is capped and the
		        			// left edge is pulled back to match.
		        			if ((localRectF1.top == 0.0F) && (f1 < 0.0F)) {
		        				dragEdges = HANDLE_ALL;
		        				f2 = (float)((localRectF1.bottom - localRectF1.top) / d4);
		        				localRectF1.left = (localRectF1.right - f2);
		        			}
		        		}
		        		if ((dragEdges & HANDLE_TOP) != 0) {
		        			f1 = localPointF.y - localRectF1.top;
		        			localRectF1.top = MathUtils.clamp(localPointF.y, 0.0F, localRectF1.bottom);
		        			f2 = (float)((localRectF1.bottom - localRectF1.top) / d4);
		        			localRectF1.left = MathUtils.clamp(localRectF1.right - f2, 0.0F, localRectF1.right);
		        			if ((localRectF1.left == 0.0F) && (f1 < 0.0F)) {
		        				dragEdges = HANDLE_ALL;
		        				f2 = (float)(d4 * (localRectF1.right - localRectF1.left));
		        				localRectF1.top = localRectF1.bottom - f2;
		        			}
		        		}
		        		if ((dragEdges & HANDLE_BOTTOM) != 0) {
		        			f1 = localPointF.y - localRectF1.bottom;
		        			localRectF1.bottom = MathUtils.clamp(localPointF.y, localRectF1.top, 1.0F);
		        			localRectF1.right = MathUtils.clamp((float)((localRectF1.bottom - localRectF1.top) / d4) + localRectF1.left, localRectF1.left, 1.0F);
		        			if ((localRectF1.right == 1.0F) && (f1 > 0.0F)) {
		        				dragEdges = HANDLE_ALL;
		        				localRectF1.bottom = (float)(d4 * (localRectF1.right - localRectF1.left)) + localRectF1.top;
		        			}
		        		}
	        		}
	        		invalidate();
	        		return true;
	        	}
	        	return false;
	        default:
	        	return false;
	        }
	}
	  
	
	/**
	 * Stores the preset in mode for later drags and sets the starting box. Presets 1, 4, 6, 7 and
	 * 8 use fixed fractions, and 2 fits the largest centred square. Presets 3, 5 and 9 build an
	 * oriented box inside the centred square whose side is the image's shorter dimension. Any
	 * other value changes only mode and leaves the box as it was.
	 */
	public final void applyCropPreset(int paramInt) {
		// f1 is image height over width: the width of a centred square as a fraction of a
		// landscape image, while 1/f1 is its height as a fraction of a portrait image.
		float f1 = (float)(owner.imageHeight * 1.0D / owner.imageWidth);
		float f2;
		mode = paramInt;
		switch(paramInt) {
			case 1: {
				cropRect.set(0.19999999F, 0.19999999F, 0.8F, 0.8F);
				break;
			}
			case 2: {
				if (owner.imageWidth > owner.imageHeight) {
					// For landscape images, equal margins are trimmed from left and right so the
					// box is H x H pixels; e.g. 400x300 gives f2 0.125 and a box from 0.125 to
					// 0.875.
					f2 = (owner.imageWidth - owner.imageHeight) / 2.0F / owner.imageWidth;
					cropRect.set(f2, 0.0F, 1.0F - f2, 1.0F);
					aspectRatio = (float)(1.0F - f2 - f2);
			    } else {
			    	f2 = (owner.imageHeight - owner.imageWidth) / 2.0F / owner.imageHeight;
			        cropRect.set(0.0F, f2, 1.0F, 1.0F - f2);
			        aspectRatio = (float)(1.0F - f2 - f2);
			    }
				break;
			}
			case 3: {
				// (1 - f1)/2 is the left edge of the centred square, and the factors place the box
				// inside it; e.g. 400x300 gives f1 0.75, so the unflipped box spans 0.275 to 0.725
				// across (180 px) and 0.05 to 0.95 down (270 px), a 2:3 box.
				flipped = flipped3;
				if (flipped3) {
					if (owner.imageWidth > owner.imageHeight) {
						cropRect.set((1.0F - f1) / 2.0F + 0.05F * f1, 0.2F, (1.0F - f1) / 2.0F + 0.95F * f1, 0.8F);
					} else {
						 cropRect.set(0.05F, 0.2F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.95F, 0.8F / f1 + (1.0F - 1.0F / f1) / 2.0F);
					}
				} else {
			        if (owner.imageWidth > owner.imageHeight) {
			        	cropRect.set((1.0F - f1) / 2.0F + 0.2F * f1, 0.05F, (1.0F - f1) / 2.0F + 0.8F * f1, 0.95F);
			        } else {
			        	cropRect.set(0.2F, 0.05F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.8F, 0.95F / f1 + (1.0F - 1.0F / f1) / 2.0F);
			        } 
				}
				flipped3 = !flipped3;
						break;
			}
			case 4: {
				cropRect.set(0.2F, 0.0F, 0.8F, 1.0F);
				break;
			}
			case 5: {
		        flipped = flipped5;
		        if (flipped5) {
			        if (owner.imageWidth > owner.imageHeight) {
		        		cropRect.set((1.0F - f1) / 2.0F + 0.02F * f1, 0.14F, (1.0F - f1) / 2.0F + 0.98F * f1, 0.86F);
			        } else {
			        	cropRect.set(0.02F, 0.14F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.98F, 0.86F / f1 + (1.0F - 1.0F / f1) / 2.0F);
			        }
			    } else if (owner.imageWidth > owner.imageHeight) {
			    	cropRect.set((1.0F - f1) / 2.0F + 0.14F * f1, 0.02F, (1.0F - f1) / 2.0F + 0.86F * f1, 0.98F);
		        } else {
		        	cropRect.set(0.14F, 0.02F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.86F, 0.98F / f1 + (1.0F - 1.0F / f1) / 2.0F);
		        } 
		        flipped5 = !flipped5;
				break;
			}
			case 6: {
				cropRect.set(0.2F, 0.05F, 0.8F, 0.95F);
				break;
			}
			case 7: {
				cropRect.set(0.15F, 0.01F, 0.85F, 0.99F);
				break;
			}
			case 8: {
				cropRect.set(0.1F, 0.0F, 0.9F, 1.0F);
				break;
			}
			case 9: {
				flipped = flipped9;
				if (flipped9) {
					if (owner.imageWidth > owner.imageHeight) {
						cropRect.set((1.0F - f1) / 2.0F + 0.02F * f1, 0.23F, (1.0F - f1) / 2.0F + 0.98F * f1, 0.77F);
			        } else {
			        	cropRect.set(0.02F, 0.23F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.98F, 0.77F / f1 + (1.0F - 1.0F / f1) / 2.0F);
			        }
			    } else if (owner.imageWidth > owner.imageHeight) {
			        cropRect.set((1.0F - f1) / 2.0F + 0.23F * f1, 0.02F, (1.0F - f1) / 2.0F + 0.77F * f1, 0.98F);
			    } else {
			        cropRect.set(0.23F, 0.02F / f1 + (1.0F - 1.0F / f1) / 2.0F, 0.77F, 0.98F / f1 + (1.0F - 1.0F / f1) / 2.0F);
			    } 
			    flipped9 = !flipped9;
			}
		}
	}
	  
	
	/**
	 * Bit flags for dragEdges; HANDLE_ALL has its own bit meaning move the whole box, so it never
	 * overlaps an edge bit.
	 */
	private static final int HANDLE_ALL = 16;
	private static final int HANDLE_BOTTOM = 8;
	private static final int HANDLE_TOP = 2;
	private static final int HANDLE_LEFT = 1;
	private static final int HANDLE_RIGHT = 4;
}
