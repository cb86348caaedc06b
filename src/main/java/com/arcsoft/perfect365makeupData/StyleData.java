/*
 * Holds one makeup style: its id, localized names, ad flag and thumbnail, plus the views it is
 * bound to. bindViews picks the name for MakeupApp.languageCode and loads the thumbnail from the
 * download folder on external storage. A separate rendered bitmap is kept in a private file named
 * "<id>.style" through saveBitmap and getCachedBitmap. getCachedBitmap returns null until
 * saveBitmap or setReady(true) has run, and reset clears that state again. The hot-style shown
 * flag is kept in AppPreferences, keyed by English name.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.widget.BadgeView;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class StyleData {

	public String englishName;
	private String chineseName;
	private ImageView thumbView;//used to show thumbnail
	private BadgeView badgeView;
	private TextView nameView;
	private String extraName1;//never assigned, passed on to StyleName
	private String extraName2;//never assigned, passed on to StyleName
	private Context context= null; //used to load bitmap
	
	private boolean highlighted = false; //if is highlighted
	private boolean ready;//identify bitmap if is ready
	private boolean pending = false; //if is pending
	/**
	 * Set only while saveBitmap runs; getCachedBitmap returns it in place of the file when it is
	 * non-null.
	 */
	private Bitmap pendingBitmap = null; // bitmap which is pending
	private Bitmap bitmap; //bitmap
	
	private StyleData.StyleName styleName;//used to save the localized style names
	private String fileName;
	
	private String fileNameFormat = null; //name of the private file the bitmap is saved to
	private int styleId;
	private String japaneseName; //Japanese
	private String koreanName; //korean
	private String brazilName; 
	private String germanName; 
	private String italianName; 
	private String russianName; 
	private String spanishName;
	private String frenchName;
	private String taiwanName;
	/**
	 * Selects the adStyles download subfolder instead of list when the thumbnail is loaded.
	 */
	private boolean adStyle = false;
	/**
	 * 
	 * @param context
	 *            used to load InputStream from assets or show icon
	 * @param mchinesename
	 *            the chinese name of styledata
	 * @param mengname
	 *            the english name of styledata
	 */
	public StyleData(Context context,
            			int styleId,
            			String fileName,
            			String mchinesename, 
            			String mengname,
            			String japanname, 
            			String koreanname,
            			String brazilname, 
            			String gremanname,
            			String italinname, 
            			String russain, 
            			String spanishname,
            			String frenchname,
            			String taiwanName, 
            			Bitmap bitmap,
            			boolean bIsAdStyle) {
		this.context = context;
		this.bitmap = bitmap;
		this.adStyle = bIsAdStyle;
		this.fileName = fileName;
		this.chineseName = mchinesename; 
		this.englishName = mengname; 
		this.japaneseName = japanname; 
		this.koreanName = koreanname; 
		this.brazilName = brazilname; 
		this.germanName = gremanname; 
		this.italianName = italinname; 
		this.russianName = russain;
		this.spanishName = spanishname; 
		this.frenchName = frenchname;
		this.taiwanName = taiwanName;
		this.styleId = styleId;
		// saveBitmap and getCachedBitmap share this name; for example, styleId 42 gives
		// "42.style".
		this.fileNameFormat = String.format("%d.style", styleId);
		ready = false;//default is unready
		// extraName1 and extraName2 are still null here, so StyleName receives null for its two
		// matching parameters, which it does not store.
		styleName = new StyleData.StyleName(this, this.chineseName, this.englishName,
											this.japaneseName,this.koreanName,
											extraName1,extraName2,
											this.brazilName, this.germanName,
											this.italianName, this.russianName,
											this.spanishName, this.frenchName,
											this.taiwanName);
	}

	/**
	 * With reload true the private file is always read; otherwise a bitmap that is still being
	 * saved is returned instead.
	 */
	public final Bitmap getCachedBitmap(boolean reload) {
		if (!ready) {
			return null;
		}
		if (reload) {
			return BitmapUtils.loadPrivateBitmap(context,fileNameFormat,true);
		} else {
			return pendingBitmap != null ? pendingBitmap : BitmapUtils.loadPrivateBitmap(context,fileNameFormat,true);
		}
	}

	/**
	 * The old file is deleted before writing, and ready is set only after the write call returns.
	 */
	public final void saveBitmap(Bitmap bitmap) {
		pendingBitmap = bitmap;
		context.deleteFile(fileNameFormat);
		BitmapUtils.saveBitmapToPrivateFile(context, bitmap, fileNameFormat);
		pendingBitmap = null;
		ready = true;
	}

	/**
	 * nameview must be non-null because its text is always set; listener may be null, which leaves
	 * the thumb view's click handling unchanged.
	 */
	public final void bindViews(ImageView view, 
						  View.OnClickListener listener, 
						  TextView nameview) {
		this.thumbView = view;//view is used to show thumbnail
		if (listener != null) {
			thumbView.setOnClickListener(listener);
		}
		this.nameView = nameview; //nameview is used to bind nameView
		    // Codes 0, 2, 3 and 6 to 12 pick the matching localized name; any other code, such as
		    // 1, 4 or 5, shows englishName.
		    if (MakeupApp.languageCode == 0) {
                nameView.setText(chineseName);
            } else if (MakeupApp.languageCode == 2) {
                nameView.setText(japaneseName);
            } else if (MakeupApp.languageCode == 3) {
                nameView.setText(koreanName);
            } else if (MakeupApp.languageCode == 6) {
                nameView.setText(brazilName);
            } else if (MakeupApp.languageCode == 7) {
                nameView.setText(germanName);
            } else if (MakeupApp.languageCode == 8) {
                nameView.setText(italianName);
            } else if (MakeupApp.languageCode == 9) {
                nameView.setText(russianName);
            } else if (MakeupApp.languageCode == 10) {
                nameView.setText(spanishName);
            } else if (MakeupApp.languageCode == 11) {
                nameView.setText(frenchName);
            } else if (MakeupApp.languageCode == 12) {
                nameView.setText(taiwanName);
            } else {
                nameView.setText(englishName);
            }
		// The thumbnail is decoded once as RGB_565 and kept in the field, so later binds reuse it.
		// For id 42, non-ad, on a large screen the path is sdcardPath +
		// "/.com.arcsoft.perfect365/download/list/42/42_l.png". A failed decode falls back to the
		// template_default drawable.
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			String fileFolder = adStyle ? "/.com.arcsoft.perfect365/download/adStyles/" : "/.com.arcsoft.perfect365/download/list/";
			String fileName = styleId + ".png";
			if( DeviceUtils.isLargeScreen() )
			{
				fileName = styleId + "_l.png";
			}
			String filePath = MakeupApp.sdcardPath + fileFolder + styleId + "/" + fileName;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.template_default);
			}
			thumbView.setImageBitmap(bitmap);
		} else {
			thumbView.setImageBitmap(bitmap);
		}
	}//bind views

	public final void setBadgeView(BadgeView badgeView) {
		this.badgeView = badgeView;
	}//badgeView
	
	/**
	 * Does nothing until bindViews has run; it needs both the thumb and name views, and only the
	 * name text is recoloured.
	 */
	public final void setHighlighted(Boolean highlighted) {
		if (thumbView != null) {
			if (highlighted) {
				this.highlighted = true;
				nameView.setTextColor(0xFFFF82E3);
			} else {
				nameView.setTextColor(Color.WHITE);
				this.highlighted = false;
			}
		}
	}//set highted
	
	/**
	 * Flags are stored per English name, so styles that share an English name share one flag;
	 * hasUnviewedStyle reads them through checkFlag.
	 */
	public final void saveFlag( boolean bFlag,String engName)
	{
		AppPreferences.setEngineHotstyleShown(context, engName,bFlag);
	}
	
	/* identifies an ad style */
	public final boolean isAdStyle(){
		return this.adStyle;
	}//add flag
	
	/* add flag is used to identify if is hotted*/
	public final boolean checkFlag(String engName){
		return AppPreferences.isEngineHotstyleShown(context, engName);
	}//add flag

	public final void setReady(Boolean ready) {
		this.ready = ready;
	}//ready
	

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}//file name

	public final boolean isHighlighted() {
		return this.highlighted;
	}//is highted

	/**
	 * Uses the same lookup as bindViews but without the default-drawable fallback, so it can
	 * return null, and decoding is tried again on each call while it does.
	 */
	public final Bitmap getBitmap() {
		if( null == bitmap )
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			String fileFolder = adStyle ? "/.com.arcsoft.perfect365/download/adStyles/" : "/.com.arcsoft.perfect365/download/list/";
			String fileName = styleId + ".png";
			if( DeviceUtils.isLargeScreen() )
			{
				fileName = styleId + "_l.png";
			}
			String filePath = MakeupApp.sdcardPath + fileFolder + styleId + "/" + fileName;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return bitmap;
	}//bitmap
	
	public final String getFileName() {
		return fileName;
	}//get file name
	
	public final int getStyleId() {
		return styleId;
	}//get style id
	
	public final void clearPending() {
		pending = false;
	}//reset pending

	public final ImageView getImageView() {
		return thumbView;
	}//thumb

	/**
	 * Clears ready, so getCachedBitmap returns null until the next saveBitmap or setReady(true).
	 */
	public final void reset() {
		ready = false;
		pending = false;
	}//reset ready
	
	public final StyleData.StyleName getStyleName() {
		return styleName;
	}
		
	/**
	 * Does nothing when no badge view has been set.
	 */
	public final void hideBadge() {
		if( null != badgeView )
		{
			badgeView.hide();
		}
	}

	/**
	 * Serializable holder of the eleven localized names; owner is not written, so a deserialized
	 * copy has a null owner.
	 */
	public static class StyleName implements Serializable {

		private static final long serialVersionUID = -5034442865606938779L;
		public String mChinesename;
		public String mEnglisthname;
		public String mJapanname;
		public String mKoreanname; 
		public String mbrazilname; 
		public String mgremanname; 
		public String mitilianname; 
		public String mrussianname; 
		public String mspanishname;
		public String mfrenchname;
		public String mtaiwanname;
	
		final StyleData owner;
	
		public StyleName(StyleData styleData, String mchinesename, String mengname,
							String japanname, 
							String koreanname,
							String mcloseup, String mtops,
							String brazilname, String gremanname,
							String italinname, String russain, 
							String spanishname,
							String frenchname, String taiwanName) {
			owner = styleData;
			mChinesename = mchinesename; 
			mEnglisthname = mengname; 
			mJapanname = japanname; 
			mKoreanname = koreanname; 
			mbrazilname = brazilname; 
			mgremanname = gremanname; 
			mitilianname = italinname; 
			mrussianname = russain;
			mspanishname = spanishname; 
			mfrenchname = frenchname;
			mtaiwanname = taiwanName;
		}

		private void readObject(ObjectInputStream in) throws IOException,
				ClassNotFoundException {
			 mChinesename = (String) in.readObject();
			 mEnglisthname = (String) in.readObject(); 
			 mJapanname = (String) in.readObject(); 
			 mKoreanname = (String) in.readObject(); 
			 mbrazilname = (String) in.readObject(); 
			 mgremanname = (String) in.readObject(); 
			 mitilianname = (String) in.readObject(); 
			 mrussianname = (String) in.readObject();
			 mspanishname = (String) in.readObject(); 
			 mfrenchname = (String) in.readObject(); 
			 mtaiwanname = (String) in.readObject(); 
		}

		/**
		 * Writes only the eleven names, one object each, in a fixed order that readObject reads
		 * back; a new name has to be added at the same position in both methods.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeObject(mChinesename);
			out.writeObject(mEnglisthname);
			out.writeObject(mJapanname);
			out.writeObject(mKoreanname);
			out.writeObject(mbrazilname);
			out.writeObject(mgremanname);
			out.writeObject(mitilianname);
			out.writeObject(mrussianname);
			out.writeObject(mspanishname);
			out.writeObject(mfrenchname);
			out.writeObject(mtaiwanname);
		}
	}
}//styledata
