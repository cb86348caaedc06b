/*
 * Parses one JSON text and reads from it either a single notification (the object itself) or the
 * parts of a server answer. Missing keys fall back to defaults instead of failing: -1 for
 * lastpoll, null for the dictionary code and for limits, and false for config_updated.
 * getNotifications turns each entry into a notification through the shared parse method, then
 * copies read and print state from the version stored in the database.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.graphics.Color;

import com.norvinex.appbooster.jar.af_CustomFilterManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the notifications server's answer: the notifications (each an object whose keys are the
 * af_Notification field names), "lastpoll" (seconds), "limits" (per type: "type", "min", "max"),
 * "dictionary" (a language code whose strings changed) and "config_updated". One stored
 * notification's metadata is such an object alone.
 */
public final class af_JSONNotifications
{
	private final JSONObject mJson;

	public af_JSONNotifications(String json) throws JSONException
	{
		// Throws JSONException when the text is not a JSON object. The key reads below use opt
		// calls, so they do not throw on missing keys.
		mJson = new JSONObject(json);
	}

	/** The notification that this object is. */
	public final af_Notification getNotification(Context context)
	{
		// The context argument is not used.
		return parse(mJson);
	}

	/** The notifications of the answer; the ones already stored keep their read and print state. */
	public final af_List getNotifications(Context context, af_db db)
	{
		af_List result = new af_List();
		JSONArray array = mJson.optJSONArray("notifications");
		// A missing "notifications" key, or one that is not an array, gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++)
		{
			JSONObject json = array.optJSONObject(i);
			// Entries that are not objects, or that have no id, are skipped, because the id is
			// what the database match relies on.
			if (json == null || !json.has("id"))
			{
				continue;
			}
			af_Notification notification = parse(json);
			// The entry's own JSON is kept as its metadata, in the single-object form that the
			// constructor and getNotification read.
			notification.metadata = json.toString();
			// One database lookup per entry. For read, printCount and lastPrinted, the stored
			// values replace the server's.
			af_Notification stored = db.getNotificationById(context, notification.id);
			if (stored != null)
			{
				notification.read = stored.read;
				notification.printCount = stored.printCount;
				notification.lastPrinted = stored.lastPrinted;
			}
			result.add(notification);
		}
		return result;
	}

	public final long getLastPoll()
	{
		// -1 means the answer carried no lastpoll.
		return mJson.optLong("lastpoll", -1);
	}

	public final String getLangCodeIfDictionaryUpdateNeeded()
	{
		String lang = mJson.optString("dictionary", "");
		// An absent key and an empty code both give null, meaning no dictionary update.
		return lang.length() > 0 ? lang : null;
	}

	public final boolean isConfigUpdatedServerSide()
	{
		// Any nonzero value counts as updated; for example, 2 gives true.
		return mJson.optInt("config_updated", 0) != 0;
	}

	/** The limits the server sets per type, or null when it sets none. */
	public final af_ListTypeLimits getTypeLimits(Context context)
	{
		JSONArray array = mJson.optJSONArray("limits");
		if (array == null)
		{
			return null;
		}
		af_ListTypeLimits limits = new af_ListTypeLimits();
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject json = array.optJSONObject(i);
			if (json != null)
			{
				// A missing min or max becomes -1, and a missing type becomes 0.
				limits.add(new af_ListTypeLimits.af_TypeLimits(limits, json.optInt("type"), json.optInt("min", -1), json.optInt("max", -1)));
			}
		}
		return limits;
	}

	private static af_Notification parse(JSONObject json)
	{
		af_Notification n = new af_Notification();
		n.id = json.optInt("id");
		n.title = optString(json, "title");
		n.content = optString(json, "content");
		n.type = json.optInt("type");
		n.packageName = optString(json, "packageName");
		n.iconurl = optString(json, "iconurl");
		n.smalliconurl = optString(json, "smalliconurl");
		n.url = optString(json, "url");
		n.action = optString(json, "action");
		n.release_date = json.optLong("release_date", 0);
		n.expiration_date = json.optLong("expiration_date", 0);
		n.priority = json.optInt("priority");
		n.target_appid = optString(json, "target_appid");
		// appVersion stays null when the key is absent, so "no version" stays distinct from
		// version 0.
		n.appVersion = json.has("appVersion") ? Long.valueOf(json.optLong("appVersion")) : null;
		n.dropToBottom = json.optBoolean("dropToBottom");
		// count defaults to 1, not 0.
		n.count = json.optInt("count", 1);
		n.bgcolor = optColor(json, "bgcolor");
		n.sponsored = json.optBoolean("sponsored");
		n.sponsoredLabel = optString(json, "sponsoredLabel");
		n.goOut = json.optBoolean("goOut");
		n.moreLabel = optString(json, "moreLabel");
		n.moreImage = optString(json, "moreImage");
		n.maxRepeatCount = json.optInt("maxRepeatCount");
		n.repeatInterval = json.optLong("repeatInterval");
		n.test = json.optBoolean("test");
		n.inAppActionTrigger = optString(json, "inAppActionTrigger");
		n.inAppActionArg = optString(json, "inAppActionArg");
		// Filters are read from the whole entry object, not from a single key.
		n.filters = af_CustomFilterManager.getInstance().getFiltersFromJSON(json);
		return n;
	}

	private static String optString(JSONObject json, String key)
	{
		// A missing key and JSON null both give null instead of a string.
		return json.isNull(key) ? null : json.optString(key);
	}

	private static Integer optColor(JSONObject json, String key)
	{
		if (json.isNull(key))
		{
			return null;
		}
		try
		{
			// Text that Color.parseColor cannot read gives null for either exception it throws, so
			// a bad color does not fail the whole notification.
			return Integer.valueOf(Color.parseColor(json.optString(key)));
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		catch (StringIndexOutOfBoundsException e)
		{
			return null;
		}
	}
}
