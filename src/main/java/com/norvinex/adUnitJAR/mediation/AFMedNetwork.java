/*
 * Turns a JSON array of network definitions, each an object with name, class, id and parameters
 * keys, into AFMedNetwork instances whose parameters are flattened into a string-to-string map.
 * Two static factories do the same per-entry work: one parses a JSON string first, the other takes
 * an already parsed JSONArray. The constructor is private, so instances come only from these
 * factories, and the getters have no matching setters. Parse failures are logged through af_Log
 * and never thrown; the caller gets whatever list was built before the failure.
 */
package com.norvinex.adUnitJAR.mediation;

import com.norvinex.appbooster.jar.af_Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mediation network definition
 *
 */
public class AFMedNetwork {
	
	private static final String CLASS_TAG = "AFMedNetwork";

	/**
	 * Name of the network
	 */
	private String m_name;
	
	public String getName() {
		return m_name;
	}
	
	/**
	 * Class name of the controller for this network
	 */
	private String m_className;
	
	public String getClassName() {
		return m_className;
	}
	
	/**
	 * The ID of the network
	 */
	private int m_networkId;
	
	public int getNetworkid() {
		return m_networkId;
	}
	
	/**
	 * Custom parameters required for initialization
	 */
	private Map<String, String> m_parameters;
	
	/**
	 * Returns the map the factory built, not a copy, so a caller that changes it changes this
	 * network for every holder.
	 */
	public Map<String, String> getParameters() {
		return m_parameters;
	}
	
	/**
	 * Create a new network object
	 */
	private AFMedNetwork(String name, String className, int networkId, Map<String, String> parameters) {
		m_name = name;
		m_className = className;
		m_networkId = networkId;
		m_parameters = parameters;
	}
	
	/**
	 * Get the list of networks from their json representation
	 * 
	 * @param jsonString Json containing the networks
	 * @return Networks
	 */
	public static ArrayList<AFMedNetwork> networksFromJson(String jsonString) {
		ArrayList<AFMedNetwork> networks = new ArrayList<AFMedNetwork>();
		
		try {
			// Malformed text makes this constructor throw; the outer catch logs it and the empty
			// list is returned.
			JSONArray json = new JSONArray(jsonString);
			
			for (int i = 0; i < json.length(); ++i) {
				JSONObject network = json.getJSONObject(i);
				
				// Check the mandatory fields
				String name = network.get("name").toString();
				// get throws on a missing key, so an entry lacking name, class, id or parameters
				// ends the whole loop through the outer catch: networks added earlier stay in the
				// list and every later entry is skipped.
				String className = network.get("class").toString();
				String networkId = network.get("id").toString();
				// The parameters value is turned back into text and reparsed, so it must be a JSON
				// object; any other value throws and, like a missing key, stops the loop.
				JSONObject parameters = new JSONObject(network.get("parameters").toString());

				if (name != null && className != null && networkId != null) {
					// Load parameters
					Map<String, String> parametersMap = new HashMap<String, String>();
				
					Integer parseid = 0;
					Iterator<String> paramIter = parameters.keys();
					while (paramIter.hasNext()) {
						String key = paramIter.next();
						// Each parameter value is stored as a string, so numbers and booleans are
						// read back with getString rather than kept typed.
						parametersMap.put(key, parameters.getString(key));
					}
					
					// Add the network to the list
					try {
						// The id must be decimal integer text: a JSON number 12 prints as "12" and
						// parses to 12, while "12.5" or "abc" throws NumberFormatException, caught
						// below, so only this entry is dropped and the loop goes on.
						parseid = Integer.parseInt(networkId);
						af_Log.d(CLASS_TAG, "add network with name=" + name + ", className=" + className + ", id=" + parseid + ", parameters=" + parametersMap);
						networks.add(new AFMedNetwork(name, className, parseid, parametersMap));
					}
					catch (Exception e) {
						af_Log.d(CLASS_TAG, "exception parsing network ID for json " + network);
					}
				}
				else {
					// At least one value is missing
					af_Log.d(CLASS_TAG, "ignoring incomplete network definition for json: " + network);
				}
			}
		} catch (Exception e) {
			af_Log.d(CLASS_TAG, "exception in networksFromJson(): " + e.toString());
		}
				
		return networks;
	}
	
	/**
	 * Same per-entry rules as networksFromJson. A null array throws at the first length() call,
	 * which sits inside the try, so an empty list comes back.
	 */
	public static ArrayList<AFMedNetwork> networksFromJsonArray(JSONArray json) {
		ArrayList<AFMedNetwork> networks = new ArrayList<AFMedNetwork>();
		
		try {
			
			for (int i = 0; i < json.length(); ++i) {
				JSONObject network = json.getJSONObject(i);
				
				// Check the mandatory fields
				String name = network.get("name").toString();
				String className = network.get("class").toString();
				String networkId = network.get("id").toString();
				JSONObject parameters = new JSONObject(network.get("parameters").toString());

				if (name != null && className != null && networkId != null) {
					// Load parameters
					Map<String, String> parametersMap = new HashMap<String, String>();
				
					Integer parseid = 0;
					Iterator<String> paramIter = parameters.keys();
					while (paramIter.hasNext()) {
						String key = paramIter.next();
						parametersMap.put(key, parameters.getString(key));
					}
					
					// Add the network to the list
					try {
						parseid = Integer.parseInt(networkId);
						af_Log.d(CLASS_TAG, "add network with name=" + name + ", className=" + className + ", id=" + parseid + ", parameters=" + parametersMap);
						networks.add(new AFMedNetwork(name, className, parseid, parametersMap));
					}
					catch (Exception e) {
						af_Log.d(CLASS_TAG, "exception parsing network ID for json " + network);
					}
				}
				else {
					// At least one value is missing
					af_Log.d(CLASS_TAG, "ignoring incomplete network definition for json: " + network);
				}
			}
		} catch (Exception e) {
			af_Log.d(CLASS_TAG, "exception in networksFromJson(): " + e.toString());
		}
		
		// May be partial: it holds the entries parsed before any error that reached the outer
		// catch.
		return networks;
	}
}
