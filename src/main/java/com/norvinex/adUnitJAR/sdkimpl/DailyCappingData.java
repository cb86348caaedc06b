package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.appbooster.jar.af_Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A container for afsdk capping info.
 *
 */
class DailyCappingData implements Serializable {
	
	/**
	 * Kept fixed so previously written instances still deserialize; a new value makes saved daily
	 * data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A map of today's views per ad format (ad format -> view count) 
	 */
	private Map<AFFlatAdType, Long> mDailyAdFormatViews;

	/**
	 * A map of today's views per app (app_id -> view count) 
	 */
	private Map<Long, Long> mDailyAppViews;
	
	/**
	 * Current date to help track new days 
	 */
	private long mCurrentYear;
	/**
	 * A day is identified by both year and day-of-year, because day-of-year alone repeats: day 40
	 * of one year and day 40 of the next differ only in year.
	 */
	private long mCurrentDayOfYear;
	
	/**
	 * The default constructor
	 */
	DailyCappingData() {
		mDailyAdFormatViews = new HashMap<AFFlatAdType, Long>();
		mDailyAppViews = new HashMap<Long, Long>();
		mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		mCurrentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		mDailyAdFormatViews.clear();
		mDailyAppViews.clear();
	}

	/**
	 * Internal method to increment the view count of an app. 
	 */
	void addViewForApp(long appId) {
		// detect new day magic
		long newYear = Calendar.getInstance().get(Calendar.YEAR);
		long newDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Rollover is detected lazily on every add and get, not by a timer. Whichever call first
		// sees a new day clears both maps, including the counter it is not updating.
		if (newYear!=mCurrentYear || newDayOfYear!=mCurrentDayOfYear) {
			mCurrentYear = newYear;
			mCurrentDayOfYear = newDayOfYear;
			
			// new day
			af_Log.d("DefaultAFAdSDK", "Capping: new day");
			reset();
		}
		
		// increment the view count
		if (mDailyAppViews.containsKey(appId)) {
			// containsKey guarantees an entry, so get() is non-null here; a first view of the day
			// stores 1.
			mDailyAppViews.put(appId, mDailyAppViews.get(appId) + 1);
		} else {
			mDailyAppViews.put(appId, (long) 1);
		}
		
		af_Log.d("DefaultAFAdSDK", "Capping: added view for app "+appId+", total now: "+mDailyAppViews.get(appId));
	}
	
	/**
	 * Internal method to increment the view count of an ad type. 
	 */
	void addViewForFlatAdType(AFFlatAdType adType) {
		// detect new day magic
		long newYear = Calendar.getInstance().get(Calendar.YEAR);
		long newDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (newYear!=mCurrentYear || newDayOfYear!=mCurrentDayOfYear) {
			mCurrentYear = newYear;
			mCurrentDayOfYear = newDayOfYear;
			// new day detected
			af_Log.d("DefaultAFAdSDK", "Capping: new day");
			reset();
		}
		
		// increment the view count
		if (mDailyAdFormatViews.containsKey(adType)) {
			mDailyAdFormatViews.put(adType, mDailyAdFormatViews.get(adType) + 1);
		} else {
			mDailyAdFormatViews.put(adType, (long) 1);
		}
		
		af_Log.d("DefaultAFAdSDK", "Capping: added view for ad type "+adType+", total now: "+mDailyAdFormatViews.get(adType));
	}
	
	/**
	 * Checks the content of the object and initializes non-initialized fields.
	 */
	void check() {
		// Only the maps are restored. The saved year and day stay as stored, so a restored object
		// resets on its first add or get after a day change.
		if (mDailyAdFormatViews==null) {
			mDailyAdFormatViews = new HashMap<AFFlatAdType, Long>();
		}
		if (mDailyAppViews==null) {
			mDailyAppViews = new HashMap<Long, Long>();
		}
	}
	
	/**
	 * Retrieve today's(valid) views for the given app
	 */
	long getViewsForApp(long appId) {
		
		// detect new day magic
		long newYear = Calendar.getInstance().get(Calendar.YEAR);
		long newDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (newYear!=mCurrentYear || newDayOfYear!=mCurrentDayOfYear) {
			mCurrentYear = newYear;
			mCurrentDayOfYear = newDayOfYear;
			// new day detected
			af_Log.d("DefaultAFAdSDK", "Capping: new day");
			reset();
		}
		
		// This is read after the rollover check, so a stale day reports 0 instead of the previous
		// day's count.
		return mDailyAppViews.containsKey(appId) ? mDailyAppViews.get(appId) : 0;
	}
	
	/**
	 * Retrieve today's (valid) views for the given ad format
	 */
	long getViewsForFlatAdType(AFFlatAdType adType) {
		
		// detect new day magic
		long newYear = Calendar.getInstance().get(Calendar.YEAR);
		long newDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (newYear!=mCurrentYear || newDayOfYear!=mCurrentDayOfYear) {
			mCurrentYear = newYear;
			mCurrentDayOfYear = newDayOfYear;
			// new day detected
			af_Log.d("DefaultAFAdSDK", "Capping: new day");
			reset();
		}
		
		return mDailyAdFormatViews.containsKey(adType) ? mDailyAdFormatViews.get(adType) : 0;
	}
	
	/**
	 * Resets daily counters.
	 */
	void reset() {
		// Only the counters are cleared; callers update the stored year and day before calling
		// this.
		af_Log.d("DefaultAFAdSDK", "Capping: reset daily data");
		mDailyAdFormatViews.clear();
		mDailyAppViews.clear();
		
	}
	
	
}
