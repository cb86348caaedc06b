/*
 * Keeps the app's content flags and integer lists in one private SharedPreferences file. Each list
 * is held both as a fixed-length int array and as a joined string. loadPreferences copies the
 * stored strings and flags into the fields, using each field's current value as the default. The
 * get...Values methods parse those strings back into the arrays, and the set...Text methods turn
 * arrays into strings. None of these changes reach storage until savePreferences runs; reset and
 * the two dismiss methods call it, but restoreMissingDefaults does not.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.StringArrayUtils;

import java.util.Arrays;

public final class ContentConfig {
	/**
	 * Name of the preferences file that every load and save opens; renaming it leaves values
	 * stored under the old name unread.
	 */
	private final String preferenceFileName = "new_content_data_config_file_3_9_0";
	private final String settingContentCountKey = "new_setting_content_count";
	private final String haveNewSettingContentKey = "have_new_setting_content";
	private Context context;
	/**
	 * Loaded by loadPreferences, keeping 1 when the key is absent.
	 */
	private int settingContentCount = 1;
	private boolean haveNewSettingContent = false;

	/**
	 * Each array's length is the number of parts its stored string must split into before the
	 * matching getter will parse it. For example, eye shadow needs 25 comma-separated parts and up
	 * eyeliner needs 10. Every entry starts at zero.
	 */
	private int[] upEyeLinearValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] downEyeLinearValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	private int[] eyeColorValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	private int[] upEyeLashesValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] downEyeLashesValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] eyeShadowValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[] skinContentValues = new int[] { 0, 0, 0, 0, 0, 0 };
	private int[] faceContentValues = new int[] { 0, 0, 0 };
	private int[] eyesContentValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	private int[] mouthContentValues = new int[] { 0, 0, 0 };
	private final String upEyeLinearKey = "new_up_eye_linear_style";
	private final String downEyeLinearKey = "new_down_eye_linear_style";
	private final String eyeColorKey = "new_eye_color_style";
	private final String upEyeLashesKey = "new_up_eye_lashes_style";
	private final String downEyeLashesKey = "new_down_eye_lashes_style";
	private final String eyeShadowKey = "new_eye_shadow_style";
	private final String skinContentKey = "new_skin_content";
	private final String faceContentKey = "new_face_content";
	private final String eyesContentKey = "new_eyes_content";
	private final String mouthContentKey = "new_mouth_content";

	
	/**
	 * Joined forms of the arrays, saved under the matching keys. An empty string means nothing has
	 * been loaded or generated yet, which is the case restoreMissingDefaults looks for.
	 */
	private String upEyeLinearText = "";
	private String downEyeLinearText = "";
	private String eyeColorText = "";
	private String upEyeLashesText = "";
	private String downEyeLashesText = "";
	private String eyeShadowText = "";
	private String skinContentText = "";
	private String faceContentText = "";
	private String eyesContentText = "";
	private String mouthContentText = "";

	private boolean editContentShown = false;
	private String editContentKey = "new_edit_content";
	
	/**
	 * Eight-entry list kept in the same array-plus-text form as the other lists.
	 */
	private int[] manuListValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private String manuListText = "";
	private String manuListKey = "new_manu_list_content";
	
	private String pollingKey = "new_polling_content";
	private boolean pollingShown = false;
	
	private String shareSettingKey = "new_share_setting_content";
	private boolean shareSettingShown = false;
	
	private String oneLookSettingKey = "new_onelook_setting_content";
	private boolean oneLookSettingShown = false;
	
	private String hairMoreKey = "new_hair_more_content";
	private boolean hairMoreShown = false;
	
	private String notificationSettingKey = "new_notification_setting_content";
	private boolean notificationShown = false;
	
	private String dailyTemplateKey = "new_template_daily_content";
	private boolean dailyTemplateShown = false;
	
	private String shopContentKey = "new_shop_content";
	/**
	 * Unlike the other flags, this one defaults to true; reset leaves it and oneLookSettingShown
	 * unchanged.
	 */
	private boolean shopContentShown = true;
	
	public ContentConfig(Context context) {
		super();
		this.context = context;
	}
	/**
	 * Sets the number and sizes the text to 70% of the view's layout width divided by
	 * MakeupApp.scale; a width of 40 with a scale of 2 gives 14. The view needs layout params with
	 * an explicit pixel width, because the negative MATCH_PARENT or WRAP_CONTENT constants would
	 * give a negative size. setTextSize(float) takes the value in scaled pixels.
	 */
	public static void showCountText(TextView text, int count){
		text.setText(String.valueOf(count));
		ViewGroup.LayoutParams params = text.getLayoutParams();
		float size = (float)(params.width / MakeupApp.scale * 0.7);
		text.setTextSize(size);
	}
	
	/**
	 * Gives each list that has no stored text a text built from its in-memory array, which is all
	 * zeros unless a getter or reset has changed it. Only memory is updated, so call
	 * savePreferences to persist the filled-in texts.
	 */
	public final void restoreMissingDefaults() {
		// Loading first means only keys missing from storage leave a text empty, so stored values
		// are not replaced here.
		loadPreferences();
		// Fill in any stored value lists that are still empty
		if (skinContentText == "")
			setSkinContentText(skinContentValues);
		if (faceContentText == "")
			setFaceContentText(faceContentValues);
		if (eyesContentText == "")
			setEyesContentText(eyesContentValues);
		if (mouthContentText == "")
			setMouthContentText(mouthContentValues);
		if (upEyeLinearText == "")
			setUpEyeLinearText(upEyeLinearValues);
		if (downEyeLinearText == "")
			setDownEyeLinearText(downEyeLinearValues);
		if (eyeColorText == "")
			setEyeColorText(eyeColorValues);
		if (upEyeLashesText == "")
			setUpEyeLashesText(upEyeLashesValues);
		if (downEyeLashesText == "")
			setDownEyeLashesText(downEyeLashesValues);
		if (eyeShadowText == "")
			setEyeShadowText(eyeShadowValues);
		if (manuListText == "")
			setManuListValues(manuListValues);
	}

	/**
	 * Changes only the in-memory text; savePreferences must run before it is stored.
	 * getManuListValues reads it back by splitting on commas.
	 */
	public final void setManuListValues(int[] values){
		this.manuListText = "";
		this.manuListText = StringArrayUtils.joinInts(values);
	}
	
	/**
	 * Clears six shown flags, zeroes every list, rebuilds every text from the zeroed arrays and
	 * saves everything in one commit.
	 */
	public final void reset() {
		editContentShown = false;
		pollingShown = false;
		shareSettingShown = false;
		hairMoreShown = false;
		notificationShown = false;
		dailyTemplateShown = false;
		
		Arrays.fill(upEyeLinearValues, 0);
		Arrays.fill(downEyeLinearValues, 0);
		Arrays.fill(eyeColorValues, 0);
		Arrays.fill(upEyeLashesValues, 0);
		Arrays.fill(downEyeLashesValues, 0);
		Arrays.fill(eyeShadowValues, 0);
		Arrays.fill(skinContentValues, 0);
		Arrays.fill(faceContentValues, 0);
		Arrays.fill(eyesContentValues, 0);
		Arrays.fill(mouthContentValues, 0);
		Arrays.fill(manuListValues, 0);
		
		// The texts must be rebuilt before saving; otherwise the old strings would be written
		// back, and the next getter call would refill the arrays from them.
		setSkinContentText(skinContentValues);
		setFaceContentText(faceContentValues);
		setEyesContentText(eyesContentValues);
		setMouthContentText(mouthContentValues);
		setUpEyeLinearText(upEyeLinearValues);
		setDownEyeLinearText(downEyeLinearValues);
		setEyeColorText(eyeColorValues);
		setUpEyeLashesText(upEyeLashesValues);
		setDownEyeLashesText(downEyeLashesValues);
		setEyeShadowText(eyeShadowValues);
		setManuListValues(manuListValues);
		savePreferences();
	}
	
	/**
	 * Same in-memory-only update as setManuListValues, for the 6-entry skin list.
	 */
	public final void setSkinContentText(int[] values){
		this.skinContentText = "";
		this.skinContentText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Parses manuListText into the 8-entry array in place and returns that same array, so a caller
	 * that changes it changes the config's state. For example, "1,,3,0,0,0,0,0" gives 1, the
	 * previous value, 3 and five zeros.
	 */
	public final int [] getManuListValues(){
		String[] tempArray = this.manuListText.split(",");
		// Any part count other than 8 returns the array untouched. An empty text splits into one
		// part, and split drops trailing empty parts, so "1,2,,,,,," also counts as only two
		// parts.
		if(tempArray.length != manuListValues.length){
			return this.manuListValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			// A blank part keeps the earlier value at that index; a non-numeric part throws
			// NumberFormatException.
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.manuListValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.manuListValues;
	}
	
	public final void setFaceContentText(int[] values){
		this.faceContentText = "";
		this.faceContentText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse as getManuListValues, over the 6-entry skin array.
	 */
	public final int [] getSkinContentValues(){
		String[] tempArray = this.skinContentText.split(",");
		if(tempArray.length != skinContentValues.length){
			return this.skinContentValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.skinContentValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.skinContentValues;
	}
	public final void setEyesContentText(int[] values){
		this.eyesContentText = "";
		this.eyesContentText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 3-entry face array; an empty text is one part and leaves the array
	 * unchanged.
	 */
	public final int [] getFaceContentValues(){
		String[] tempArray = this.faceContentText.split(",");
		if(tempArray.length != faceContentValues.length){
			return this.faceContentValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.faceContentValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.faceContentValues;
	}
	public final void setMouthContentText(int[] values){
		this.mouthContentText = "";
		this.mouthContentText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 7-entry eyes array.
	 */
	public final int [] getEyesContentValues(){
		String[] tempArray = this.eyesContentText.split(",");
		if(tempArray.length != eyesContentValues.length){
			return this.eyesContentValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.eyesContentValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.eyesContentValues;
	}
	public final void setUpEyeLinearText(int[] values){
		this.upEyeLinearText = "";
		this.upEyeLinearText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 3-entry mouth array.
	 */
	public final int [] getMouthContentValues(){
		String[] tempArray = this.mouthContentText.split(",");
		if(tempArray.length != mouthContentValues.length){
			return this.mouthContentValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.mouthContentValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.mouthContentValues;
	}
	public final void setDownEyeLinearText(int[] values){
		this.downEyeLinearText = "";
		this.downEyeLinearText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 10-entry up eyeliner array.
	 */
	public final int [] getUpEyeLinearValues(){
		String[] tempArray = this.upEyeLinearText.split(",");
		if(tempArray.length != upEyeLinearValues.length){
			return this.upEyeLinearValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.upEyeLinearValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.upEyeLinearValues;
	}
	public final void setEyeColorText(int[] values){
		this.eyeColorText = "";
		this.eyeColorText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 7-entry down eyeliner array.
	 */
	public final int [] getDownEyeLinearValues(){
		String[] tempArray = this.downEyeLinearText.split(",");
		if(tempArray.length != downEyeLinearValues.length){
			return this.downEyeLinearValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.downEyeLinearValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.downEyeLinearValues;
	}
	public final void setUpEyeLashesText(int[] values){
		this.upEyeLashesText = "";
		this.upEyeLashesText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 7-entry eye color array.
	 */
	public final int [] getEyeColorValues(){
		String[] tempArray = this.eyeColorText.split(",");
		if(tempArray.length != eyeColorValues.length){
			return this.eyeColorValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.eyeColorValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.eyeColorValues;
	}
	public final void setDownEyeLashesText(int[] values){
		this.downEyeLashesText = "";
		this.downEyeLashesText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 9-entry up lashes array.
	 */
	public final int [] getUpEyeLashesValues(){
		String[] tempArray = this.upEyeLashesText.split(",");
		if(tempArray.length != upEyeLashesValues.length){
			return this.upEyeLashesValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.upEyeLashesValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.upEyeLashesValues;
	}
	public final void setEyeShadowText(int[] values){
		this.eyeShadowText = "";
		this.eyeShadowText = StringArrayUtils.joinInts(values);
	}
	/**
	 * Same parse, over the 8-entry down lashes array.
	 */
	public final int [] getDownEyeLashesValues(){
		String[] tempArray = this.downEyeLashesText.split(",");
		if(tempArray.length != downEyeLashesValues.length){
			return this.downEyeLashesValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.downEyeLashesValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.downEyeLashesValues;
	}
	/**
	 * Same parse, over the 25-entry eye shadow array.
	 */
	public final int [] getEyeShadowValues(){
		String[] tempArray = this.eyeShadowText.split(",");
		if(tempArray.length != eyeShadowValues.length){
			return this.eyeShadowValues;
		}
		
		for(int i = 0; i < tempArray.length; i++){
			if (!BitmapUtils.isBlank(tempArray[i])){
				this.eyeShadowValues[i] = Integer.valueOf(tempArray[i]);
			}
		}
		return this.eyeShadowValues;
	}
	public final boolean isPollingShown(){
		return this.pollingShown;
	}
	/**
	 * Saves every field, not just this flag, so any unsaved text changes are written in the same
	 * commit.
	 */
	public final void dismissShareSetting(){
		shareSettingShown = false;
		savePreferences();
	}
	public final boolean isShareSettingShown(){
		return shareSettingShown;
	}
	/**
	 * Like dismissShareSetting, this writes all fields along with the cleared flag.
	 */
	public final void dismissNotification(){
		notificationShown = false;
		savePreferences();
	}
	public final boolean isNotificationShown(){
		return notificationShown;
	}
	public final boolean isDailyTemplateShown(){
		return this.dailyTemplateShown;
	}
	/**
	 * Each read uses the field's current value as the default, so a key that was never saved keeps
	 * whatever is in memory, such as an empty text or shopContentShown's true.
	 */
	public final void loadPreferences() {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences preference = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
		settingContentCount = preference.getInt(settingContentCountKey, settingContentCount);
		haveNewSettingContent = preference.getBoolean(haveNewSettingContentKey, haveNewSettingContent);
		
		upEyeLinearText = preference.getString(upEyeLinearKey, upEyeLinearText);
		downEyeLinearText = preference.getString(downEyeLinearKey, downEyeLinearText);
		eyeColorText = preference.getString(eyeColorKey, eyeColorText);
		upEyeLashesText = preference.getString(upEyeLashesKey, upEyeLashesText);
		downEyeLashesText = preference.getString(downEyeLashesKey, downEyeLashesText);
		eyeShadowText = preference.getString(eyeShadowKey, eyeShadowText);
		skinContentText = preference.getString(skinContentKey, skinContentText);
		faceContentText = preference.getString(faceContentKey, faceContentText);
		eyesContentText = preference.getString(eyesContentKey, eyesContentText);
		mouthContentText = preference.getString(mouthContentKey, mouthContentText);
		
		editContentShown = preference.getBoolean(editContentKey, editContentShown);
		manuListText = preference.getString(manuListKey, manuListText);
		
		pollingShown = preference.getBoolean(pollingKey, pollingShown);
		shareSettingShown = preference.getBoolean(shareSettingKey, shareSettingShown);
		oneLookSettingShown = preference.getBoolean(oneLookSettingKey, oneLookSettingShown);
		hairMoreShown = preference.getBoolean(hairMoreKey, hairMoreShown);
		notificationShown = preference.getBoolean(notificationSettingKey, notificationShown);
		dailyTemplateShown = preference.getBoolean(dailyTemplateKey, dailyTemplateShown);
		shopContentShown = preference.getBoolean(shopContentKey, shopContentShown);
	}

	/**
	 * Writes the flags, texts and list strings in one editor so they land together. Arrays changed
	 * without their set...Text call are not saved, because only the texts are written.
	 */
	public final void savePreferences() {
		SharedPreferences preference = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor propertiesEditor = preference.edit();
		
		propertiesEditor.putBoolean(haveNewSettingContentKey, haveNewSettingContent);
		
		propertiesEditor.putString(upEyeLinearKey, upEyeLinearText);
		propertiesEditor.putString(downEyeLinearKey, downEyeLinearText);
		propertiesEditor.putString(eyeColorKey, eyeColorText);
		propertiesEditor.putString(upEyeLashesKey, upEyeLashesText);
		propertiesEditor.putString(downEyeLashesKey, downEyeLashesText);
		propertiesEditor.putString(eyeShadowKey, eyeShadowText);
		propertiesEditor.putString(skinContentKey, skinContentText);
		propertiesEditor.putString(faceContentKey, faceContentText);
		propertiesEditor.putString(eyesContentKey, eyesContentText);
		propertiesEditor.putString(mouthContentKey, mouthContentText);
		
		propertiesEditor.putBoolean(editContentKey, editContentShown);
		propertiesEditor.putString(manuListKey, manuListText);
		
		propertiesEditor.putBoolean(pollingKey, this.pollingShown);
		propertiesEditor.putBoolean(shareSettingKey, shareSettingShown);
		propertiesEditor.putBoolean(oneLookSettingKey, oneLookSettingShown);
		propertiesEditor.putBoolean(hairMoreKey, hairMoreShown);
		propertiesEditor.putBoolean(notificationSettingKey, notificationShown);
		propertiesEditor.putBoolean(dailyTemplateKey, dailyTemplateShown);
		propertiesEditor.putBoolean(shopContentKey, shopContentShown);
		
		// commit writes synchronously on the calling thread and returns before the next read,
		// unlike apply.
		propertiesEditor.commit();
	}
}
