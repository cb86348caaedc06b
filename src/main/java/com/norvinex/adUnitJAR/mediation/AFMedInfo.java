/*
 * Holds optional targeting details for ad network adapters: a birth date, a gender, a
 * latitude/longitude pair and a free-form string map. Every setter returns the object it was
 * called on, so calls chain. Every field starts non-null: location 0,0, the current time as birth
 * date, gender None and an empty map.
 */
package com.norvinex.adUnitJAR.mediation;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AFMedInfo {

	// ------------------------------------------------------------------------
	// Types
	// ------------------------------------------------------------------------
	
	public enum AFMedInfoGender {
		/**
		 * Default value when no gender has been set.
		 */
		AFMedInfoGenderNone,
		AFMedInfoGenderMale,
		AFMedInfoGenderFemale
	}
	
	/**
	 * Latitude and longitude both start at 0.0 until set; the setters return this, so they chain
	 * like the outer class's setters.
	 */
	public static class AFMedInfoLocation {
		private double m_latitude;
		private double m_longitude;
		
		public double getLatitude() {
			return m_latitude;
		}
		public double getLongitude() {
			return m_longitude;
		}
		public AFMedInfoLocation setLatitude(double p_latitude) {
			m_latitude = p_latitude;
			return this;
		}
		public AFMedInfoLocation setLongitude(double p_longitude) {
			m_longitude = p_longitude;
			return this;
		}
	}
	
	// ------------------------------------------------------------------------
	// Getters / setters
	// ------------------------------------------------------------------------

	public Date getBirthDate() {
		return m_birthDate;
	}
	public Map<String,String> getCustomMap() {
		return m_customMap;
	}
	public AFMedInfoGender getGender() {
		return m_gender;
	}
	public AFMedInfoLocation getLocation() {
		return m_location;
	}
	public AFMedInfo setBirthDate(Date p_birthDate) {
		m_birthDate = p_birthDate;
		return this;
	}
	/**
	 * Stores the caller's map object itself, and the getter returns that same object, so changes
	 * made through either reference are seen by the other.
	 */
	public AFMedInfo setCustomMap(Map<String,String> p_customMap) {
		m_customMap = p_customMap;
		return this;
	}
	public AFMedInfo setGender(AFMedInfoGender p_gender) {
		m_gender = p_gender;
		return this;
	}
	public AFMedInfo setLocation(AFMedInfoLocation p_location) {
		m_location = p_location;
		return this;
	}
	
	// ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
	
	private AFMedInfoLocation m_location= new AFMedInfoLocation().setLongitude(0.0).setLatitude(0.0);
	/**
	 * The default is the moment of construction, not null, so the getter returns a date unless
	 * null is set explicitly.
	 */
	private Date m_birthDate= new Date();
	private AFMedInfoGender m_gender= AFMedInfoGender.AFMedInfoGenderNone;
	private Map<String,String> m_customMap= new HashMap<String, String>();

}
