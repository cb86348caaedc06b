package com.norvinex.adUnitJAR.adUnit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable app description. The id is not written to the parcel, so an App read back from one
 * has id 0.
 */
public class App implements Parcelable {
	
	long id;
	
	String title;
	String shortTitle;
	String tagline;
	
	String category;
	String pkgName;
	String lang;
	int minSDKV;
	String price;
	String currency;
	String iconURL;
	List<String> screenShotURLs = new ArrayList<String>();
	String contentRating;
	String userRatingCount;
	String averageUserRating;
	String rating;
	public App() {

	}
	
	/**
	 * Required by Parcelable to rebuild App instances and arrays from a parcel.
	 */
	public  static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		public App createFromParcel(Parcel pc) {
			return new App(pc);
		}

		public App[] newArray(int size) {
			return new App[size];
		}
	};
	
	/**
	 * The read order must match writeToParcel field for field. Any mismatch shifts every later
	 * value.
	 */
	App(Parcel pc) {
		title=pc.readString();
		category=pc.readString();
		pkgName=pc.readString();
		lang=pc.readString();
		minSDKV=pc.readInt();
		price=pc.readString();
		currency=pc.readString();
		iconURL=pc.readString();
		// Fills the list created at declaration rather than replacing it.
		pc.readStringList(screenShotURLs);
		contentRating=pc.readString();
		userRatingCount=pc.readString();
		averageUserRating=pc.readString();
		rating=pc.readString();
		// The class loader of SupportedOnScreens is passed so the nested parcelable can be found.
		supportedOnScreens=(SupportedOnScreens) pc.readParcelable(SupportedOnScreens.class.getClassLoader());
		shortTitle=pc.readString();
		tagline=pc.readString();
	}
	
	/**
	 * @return the averageUserRating
	 */
	public String getAverageUserRating() {
		return averageUserRating;
	}
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @return the contentRating
	 */
	public String getContentRating() {
		return contentRating;
	}
	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}
	/**
	 * Falls back from shortTitle to title, then to a placeholder. An empty string still counts as
	 * a title.
	 */
	public String getDisplayableTitle(){
		String titleToDisplay;
		
		titleToDisplay = getShortTitle();
		
		if(titleToDisplay == null){
			titleToDisplay = getTitle();
		}
		
		if(titleToDisplay == null){
			titleToDisplay = "[No Title]";
		}
		
		return titleToDisplay;
	}

	/**
	 * @return the iconURL
	 */
	public String getIconURL() {
		return iconURL;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}
	/**
	 * @return the minSDKV
	 */
	public int getMinSDKV() {
		return minSDKV;
	}
	/**
	 * @return the pkgName
	 */
	public String getPkgName() {
		return pkgName;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @return the rating
	 */
	public String getRating() {
		return rating;
	}

	/**
	 * @return the screenShotURLs
	 */
	public List<String> getScreenShotURLs() {
		return screenShotURLs;
	}
	/**
	 * @return the shortTitle
	 */
	public String getShortTitle() {
		return shortTitle;
	}
	public SupportedOnScreens getSupportedOnScreens() {
		return supportedOnScreens;
	}
	/**
	 * @return the tagline
	 */
	public String getTagline() {
		return tagline;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the userRatingCount
	 */
	public String getUserRatingCount() {
		return userRatingCount;
	}
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @param averageUserRating the averageUserRating to set
	 */
	public void setAverageUserRating(String averageUserRating) {
		this.averageUserRating = averageUserRating;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * @param contentRating the contentRating to set
	 */
	public void setContentRating(String contentRating) {
		this.contentRating = contentRating;
	}
	
	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * @param iconURL the iconURL to set
	 */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}
	/**
	 * @param minSDKV the minSDKV to set
	 */
	public void setMinSDKV(int minSDKV) {
		this.minSDKV = minSDKV;
	}
	
	/**
	 * @param pkgName the pkgName to set
	 */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @param rating the rating to set
	 */
	public void setRating(String rating) {
		this.rating = rating;
	}
	/**
	 * @param screenShotURLs the screenShotURLs to set
	 */
	public void setScreenShotURLs(List<String> screenShotURLs) {
		this.screenShotURLs = screenShotURLs;
	}
	
	/**
	 * @param shortTitle the shortTitle to set
	 */
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	/**
	 * @param supportedOnScreens the supportedOnScreens to set
	 */
	public void setSupportedOnScreens(SupportedOnScreens supportedOnScreens) {
		this.supportedOnScreens = supportedOnScreens;
	}
	/**
	 * @param tagline the tagline to set
	 */
	public void setTagline(String tagline) {
		this.tagline = tagline;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param userRatingCount the userRatingCount to set
	 */
	public void setUserRatingCount(String userRatingCount) {
		this.userRatingCount = userRatingCount;
	}

	
	/**
	 * Declared here, but it sits between rating and shortTitle in the parcel order.
	 */
	SupportedOnScreens supportedOnScreens;
	
	/**
	 * Any new field must be added in the same position here and in App(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(category);
		dest.writeString(pkgName);
		dest.writeString(lang);
		dest.writeInt(minSDKV);
		dest.writeString(price);
		dest.writeString(currency);
		dest.writeString(iconURL);
		dest.writeStringList(screenShotURLs);
		dest.writeString(contentRating);
		dest.writeString(userRatingCount);
		dest.writeString(averageUserRating);
		dest.writeString(rating);
		dest.writeParcelable(supportedOnScreens, 0);
		dest.writeString(shortTitle);
		dest.writeString(tagline);
	}
}
