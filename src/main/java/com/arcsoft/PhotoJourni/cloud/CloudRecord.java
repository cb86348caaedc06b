package com.arcsoft.PhotoJourni.cloud;

/**
 * The sync state of one bound storage account, a row of the cloud table (see CloudDao), found by
 * its provider type and user id.
 */
public final class CloudRecord {
	public long id;
	/** the provider, e.g. "dropbox" */
	public String type;
	public String cloudId;
	/** the account's session key at the provider */
	public String userId;
	/** the id of the app's folder in the account */
	public String folderId;
	/** the server's sync timestamp */
	public String timestamp;
	public int state;
	/** 1 while a folder id request is out */
	public int folderState;
	public long syncTime;
	public String data;
	public long visitTime;
	public long accessTime;
	/** 1 when the service refused the account's token */
	public int accessState;
	/** the page the account's listing is at, and its size; not stored */
	public int page;
	public int size;
	public String extra;
}
