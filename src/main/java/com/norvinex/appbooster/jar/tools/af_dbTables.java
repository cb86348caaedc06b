package com.norvinex.appbooster.jar.tools;

/**
 * Raising APPBOOSTER_DB_VERSION is what triggers onUpgrade; onCreate only runs for a new database
 * file.
 */
public interface af_dbTables
{	
	/** DB Name */
	String APPBOOSTER_DB_NAME = "appbooster.db";
	
	/** DB version */
	int APPBOOSTER_DB_VERSION = 1;

	// notifications
	/** Notifications table name */
	String NOTIFS_TABLE_NAME = "af_notifications";
	/** Key for notification id */
	String NOTIFS_KEY_ID = "af_id";
	/** Key for read column */
	String NOTIFS_KEY_READ = "read";
	/** Key for type column */
	String NOTIFS_KEY_TYPE = "type";
	/** Key for metadata column */
	String NOTIFS_KEY_METADATA = "metadata";
	/** Key for creation date column */
	String NOTIFS_KEY_CREATION_DATE = "creation_date";
	/** Key for release date column */
	String NOTIFS_KEY_RELEASE_DATE = "release_date";
	/** Key for expiration date column */
	String NOTIFS_KEY_EXPIRATION_DATE = "expiration_date";
	/** Key for priority column */
	String NOTIFS_KEY_PRIORITY = "priority";
	/** Key for print count column */
	String NOTIFS_KEY_PRINT_COUNT = "printCount";
	/** Key for last printed column */
	String NOTIFS_KEY_LAST_PRINTED = "lastPrinted";
	/** Maximum priority value */
	int NOTIFS_MAX_PRIORITY = 999;

	// events
	/** Name of the table storing events */
	String EVENTS_TABLE_NAME = "af_events";
	/** Key for event unique id */
	String EVENTS_KEY_ID = "id";
	/** Key for the notification id */
	String EVENTS_KEY_AF_ID = NOTIFS_KEY_ID;
	/** Key for the type of event */
	String EVENTS_KEY_EVENT_TYPE = "event";
	/** Key for the creation date of the event */
	String EVENTS_KEY_CREATION_DATE = "creation_date";
	/** Key for the target application */
	String EVENTS_KEY_TARGET_APP = "target_appid";
		
	// event types 
	/** Event type for a click */
	String EVENTS_TYPE_CLICK = "1";
	/** Event type used when all notifications are marked as read */
	String EVENTS_TYPE_ALL_READ = "2";
	/** Event type for display */
	String EVENTS_TYPE_PRINT = "3";
	/** Event type when the SDK is opened */
	String EVENTS_TYPE_OPEN_SDK = "4";
	/** Event type when the SDK is closed */
	String EVENTS_TYPE_CLOSE = "5";
	/** Event type when the SDK is opened via the bar */
	String EVENTS_TYPE_OPEN_SDK_VIA_BAR = "6";
	/** Event type when the target app is already installed */
	String EVENTS_TYPE_APP_ALREADY_INSTALLED = "7";
	/** Event type when the feedback form is displayed */
	String EVENTS_TYPE_OPEN_SEND_FEEDBACK = "8";
	/** Event type when an already read notification is printed */
	String EVENTS_TYPE_PRINT_ALREADY_READ = "14";
	/** Event type when the SDK is opened on the feedback page */
	String EVENTS_TYPE_SDK_OPEN_ON_FEEDBACK = "13";
	/** Event type when afCom is opened */
	String EVENTS_TYPE_OPEN_AFCOM = "16";
	/** Event type when opening afCom is denied */
	String EVENTS_TYPE_OPEN_AFCOM_DENIED = "17";
}
