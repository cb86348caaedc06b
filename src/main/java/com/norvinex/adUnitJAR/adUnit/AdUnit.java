package com.norvinex.adUnitJAR.adUnit;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The AdUnit class defines the container class for a JSON response from the backend.
 */
public class AdUnit {


	public static String THISCLASSNAME="AdUnit";
	
	/**
	 * Adunit TTL
	 */
	int ttl;
	
	/**
	 * List of Ads
	 */
	List<Ad> ads;
	
	Client client;

	Capping capping;
	
	/**
	 * Gson uses this no-arg constructor, so client and ads keep these defaults when the JSON omits
	 * them. ttl defaults to 0.
	 */
	public AdUnit(){
		client = new Client();
		ads = new ArrayList<Ad>();
	}
	
	/**
	 * Gson cannot read an empty array into an object field. The text match is exact, including the
	 * comma after client, so any other spacing is left unchanged. A null jsonString throws.
	 */
	public static AdUnit parseFromJSon(String jsonString){
		// Turn empty "client" and "campaigns" arrays into empty objects for GSON
		String JSONStringFixed = jsonString.replace("\"client\":[],", "\"client\":{},");
		JSONStringFixed = JSONStringFixed.replace("\"campaigns\":[]", "\"campaigns\":{}");
		
		AFUtils.prettyPrintUglyJSonStr(JSONStringFixed);
		
		Gson GSon = new Gson();
		return GSon.fromJson(JSONStringFixed, AdUnit.class);
		
	}
	
	public boolean isAdOfTypeAvailable(AFFlatAdType flatAdType) {
		
		
		for (Ad ad: ads) {
			if(ad.isAdFormatOfType(flatAdType)){
				return true;
			} 
		}
		
		return false;
	}

	
	/**
	 * Requires capping to be non-null. Returns null when ads is null. Otherwise it returns a queue
	 * that may be empty, as it is when no app IDs match the request's flat type.
	 */
	public Queue<Ad> findMatchingAds(AFAdRequest afAdrequest){
		AFFlatAdType flatAdType = afAdrequest.getFlatType();
		LinkedHashSet<Integer> appIDs = capping.getAppIDFromFlatType(flatAdType);
		
		af_Log.d(THISCLASSNAME, "number of elements in appIDs is "
				+ appIDs.size() + " and they are = " + appIDs.toString());
		
		if(appIDs.size() <= 0){
			return new ConcurrentLinkedQueue<Ad>();
		}
		Queue<Ad> ads;
		
		if(this.ads != null){
			ads = new ConcurrentLinkedQueue<Ad>(); 
			for (Ad ad: this.ads) {
				// The long app ID is cast to int so it can be compared with the Integer keys. IDs
				// outside the int range would not match.
				int adAppId = (int) ad.getApp().getId();
				af_Log.d(THISCLASSNAME, "Seeing if ad.getApp().getId()="+adAppId+" is contained in list of appIDs");
				if(appIDs.contains(adAppId)){
					af_Log.d(THISCLASSNAME, "Adding ad to matching ads queue");
					ads.add(ad);
				}
			} 
		}else{
			return null;
		}
		
		
		return ads;
	}
	
	
	/**
	 * Keeps ads supporting any of the three ssm formats. Ads from app ID 100020181 are always left
	 * out.
	 */
	public Queue<Ad> getInStreamAds(){
		Queue<Ad> ads = new ConcurrentLinkedQueue<Ad>();
		for (Ad ad: this.ads) {
			if(ad.getSupportedformats().contains("ssm_c") 
		 || ad.getSupportedformats().contains("ssm_gm")
		 || ad.getSupportedformats().contains("ssm_ge")){
				int adAppId = (int) ad.getApp().getId();
				if(adAppId != 100020181){
					af_Log.d(THISCLASSNAME, "Adding ad with appID = "+adAppId+" to matching ads queue");
					ads.add(ad);
				}
				
			}
		} 
		
		return ads;
	}
	
	/**
	 * Same filter as getInStreamAds, using the two modal formats instead.
	 */
	public Queue<Ad> getModalAds(){
		Queue<Ad> ads = new ConcurrentLinkedQueue<Ad>();

		for (Ad ad: this.ads) {
			if(ad.getSupportedformats().contains("modal") 
			|| ad.getSupportedformats().contains("modal_um")){
				int adAppId = (int) ad.getApp().getId();
				if(adAppId != 100020181){
					af_Log.d(THISCLASSNAME, "Adding ad with appID = "+adAppId+" to matching ads queue");
					ads.add(ad);
				}
				
			}
		} 

		return ads;
	}
	
	/**
	 *
	 * @return the client
	 */
	public Client getClient() {
		return client;
	}
	
	/**
	 *
	 * @return the capping
	 */
	public Capping getCapping() {
		return capping;
	}
	
	/**
	 *
	 * @return the ads
	 */
	public List<Ad> getAds() {
		return ads;
	}

	/**
	 *
	 * @return the ttl
	 */
	public int getTtl() {
		return ttl;
	}
	
	/**
	 *
	 * @param ads the ads to set
	 */
	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	/**
	 * 
	 * @param capping the capping to set
	 */
	public void setCapping(Capping capping) {
		this.capping = capping;
	}


	/**
	 * 
	 * @param client the client to set
	 */
	public void setClient(Client client) {
		this.client = client;
	}
	
	/**
	 *
	 * @param ttl the ttl to set
	 */
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
}
