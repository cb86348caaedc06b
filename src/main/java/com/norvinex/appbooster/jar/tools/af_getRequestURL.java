package com.norvinex.appbooster.jar.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the ad unit request URL from a map of named parameters.
 */
public class af_getRequestURL
{
	/**
	 * Plain HTTP base URL; AFADSDK_GENERIC_ANDR_URL appends the Android endpoint.
	 */
	private static final String AFADSDK_GENERIC_URL = "http://api.example/ws/adunit/";
	private static final String AFADSDK_GENERIC_ANDR_URL = AFADSDK_GENERIC_URL + "android/andr_ads_json.php";
	
	/**
	 * The value sent for every parameter that has not been replaced.
	 */
	private static final String DUMMY_STR = "dummy";

	/**
	 * Created lazily by getInstance.
	 */
	private static af_getRequestURL instance;

	// Identifiers of the URL parameters that can be replaced
	public static final String APPBOOSTER_APIKEY = "[APPBOOSTER_API_KEY]";
	public static final String ADUNIT_ISDEBUG = "[ADUNIT_DEBUG]";
	public static final String ADUNIT_VERSION = "[ADUNIT_VERSION]";
	public static final String APP_VERSION = "[APP_VERSION]";
	public static final String DEVICE_DATE = "[DEVICE_DATE]";
	public static final String DEVICE_ID = "[DEVICE_ID]";
	public static final String DEVICE_ID_TYPE = "[DEVICE_ID_TYPE]";
	public static final String DEVICE_LANG = "[DEVICE_LANG]";
	public static final String DEVICE_MODEL = "[DEVICE_ID_MODEL]";
	public static final String DEVICE_NAME = "[DEVICE_NAME]";
	public static final String DEVICE_SCREEN_SCALE = "[DEVICE_SCREEN_SCALE]";

	/**
	 * A correspondance table between constant string identifiers and their
	 * corresponding name/value pair, with the string identifier as the key
	 * (to be easily retrievable)
	 */
	private static HashMap<String, NameValuePair> AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP = new LinkedHashMap<String, NameValuePair>()
	{{
		// The keys are the bracketed identifiers, not the query names. A LinkedHashMap keeps this
		// order in the URL. Being static, replaced values are shared by every caller for the life
		// of the process.
		put(APPBOOSTER_APIKEY, new BasicNameValuePair("sdktoken", DUMMY_STR));
		put(ADUNIT_ISDEBUG, new BasicNameValuePair("adunit_debug", DUMMY_STR));
		put(ADUNIT_VERSION, new BasicNameValuePair("adunit_version", DUMMY_STR));
		put(APP_VERSION, new BasicNameValuePair("app_version", DUMMY_STR));
		put(DEVICE_DATE, new BasicNameValuePair("device_date", DUMMY_STR));
		put(DEVICE_ID, new BasicNameValuePair("device_id", DUMMY_STR));
		put(DEVICE_ID_TYPE, new BasicNameValuePair("device_id_type", DUMMY_STR));
		put(DEVICE_LANG, new BasicNameValuePair("device_lang", DUMMY_STR));
		put(DEVICE_MODEL, new BasicNameValuePair("device_model", DUMMY_STR));
		put(DEVICE_NAME, new BasicNameValuePair("device_name", DUMMY_STR));
		put(DEVICE_SCREEN_SCALE, new BasicNameValuePair("device_screen_scale", DUMMY_STR));
	}};

	/**
	 * Required private constructor to initialize the singleton pattern
	 */
	private af_getRequestURL()
	{
		// nothing to do
	}

	private String cachedURL;
	
	private String generateURL(HashMap<String, NameValuePair> urlParamsMap)
	{
		// build values array
		List<NameValuePair> params = new ArrayList<NameValuePair>(urlParamsMap.values());
		// Iterates a copy of the values, in the map's insertion order.
		Iterator<NameValuePair> it = params.iterator();
		
		// build URL
		String url = AFADSDK_GENERIC_ANDR_URL;
		
		int index = 0;
		while (it.hasNext())
		{
			NameValuePair pair = it.next();
			// The first pair gets "?" and the rest "&", for example
			// "...andr_ads_json.php?sdktoken=dummy&adunit_debug=dummy". Each pair is written as
			// name=value, with the value URL encoded.
			url += ((index == 0) ? "?" : "&") + encodePair(pair);
			index++;
		}
		
		return url;
	}

	private static String encodePair(NameValuePair pair)
	{
		if (pair.getValue() == null)
		{
			return pair.getName();
		}
		try
		{
			return pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the singleton instance
	 * 
	 * @return The singleton instance that owns all the URL generation methods
	 */
	public static af_getRequestURL getInstance()
	{
		if (instance == null)
		{
			instance = new af_getRequestURL();
		}

		return instance;
	}

	/**
	 * This method is to be used internally by the
	 * {@link #replaceParam(String, String)} method
	 * 
	 * @param defaultURLParams
	 *            , all the required parameters values to process this request
	 * @param identifierToReplace
	 *            , a string ID that should be contained by the
	 *            parameter map - this method will verify that this ID is
	 *            known and replace the parameter with this
	 *            ID by the replaceValue
	 * @param replaceValue
	 *            , the new value that should be used to replace the previous
	 *            value associated with the provided ID
	 * @return The HashMap containing all the URL param info, with the
	 *         parameter replaced.
	 */
	private HashMap<String, NameValuePair> replaceParamValueInURLParamMap(
			HashMap<String, NameValuePair> defaultURLParams,
			String identifierToReplace, String replaceValue)
	{

		// Initial verifications
		if (defaultURLParams == null || defaultURLParams.isEmpty())
		{
			throw new RuntimeException(
					"generateURLWithValues cannot work with null or empty URL param map. Ensure this is not null.");
		} 
		else if (identifierToReplace == null
				|| identifierToReplace.length() == 0)
		{
			throw new RuntimeException(
					"generateURLWithValues cannot work with a null parameter ID to replace. Ensure this is not null.");
		}

		// Checked against the shared static map, so only the identifier constants above are
		// accepted. The query name always comes from that map.
		NameValuePair pairSpecified = AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP
				.get(identifierToReplace);

		if (pairSpecified == null)
		{
			throw new RuntimeException(
					"Invalid parameter ID supplied. Check its ID properly");
		}

		// Putting an existing key keeps its position in the LinkedHashMap, so the parameter order
		// does not change.
		defaultURLParams.put(identifierToReplace, new BasicNameValuePair(pairSpecified.getName(), replaceValue));

		return defaultURLParams;
	}

	/**
	 * With this method, the user has the possibility to replace any of the
	 * application context value by a new value.
	 * 
	 * @param identifierToReplace
	 *            , this is the identifier of the parameter to replace. It must
	 *            be one of the identifier constants defined at the beginning
	 *            of this class.
	 * @param newValue
	 *            , the new value that should replace the existing one.
	 * @return the url generation engine, allowing to chain method calls
	 */
	public af_getRequestURL replaceParam(String identifierToReplace, String newValue)
	{
		// Changes the shared map only. getCachedURL keeps returning the previous URL until
		// generateURL runs again.
		replaceParamValueInURLParamMap(AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP,
				identifierToReplace, newValue);
		return this;
	}

	public String generateURL() 
	{
		cachedURL = generateURL(AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP);
		return cachedURL;
	}

	public String getCachedURL()
	{
		// Builds the URL only when nothing has been generated yet.
		if(cachedURL == null || cachedURL.length() == 0 )
		{
			generateURL();
		}
		return cachedURL;
	}
}
