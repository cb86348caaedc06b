/*
 * Plain notification record with public fields, identified by its id alone. equals and hashCode
 * both use only id, so hash-based collections treat two objects with the same id as one, whatever
 * their other fields. compareTo orders by priority only, lower first. merge overwrites every field
 * with another object's values so that a stored instance can be updated in place.
 */
package com.norvinex.appbooster.jar.tools;

import com.norvinex.appbooster.jar.af_CustomFilterManager;
import com.norvinex.appbooster.jar.af_CustomFilterManager.CustomFilterObject;

import java.util.List;

/**
 * 
 * Notification object
 */
public final class af_Notification
implements Comparable<af_Notification>
{
    
    /**
     * Nullable; a null id equals another null id and hashes to 0.
     */
    public Integer id;
    public String title;
    public String content;
    public int type;
    public String packageName;
    public String iconurl;
    public String smalliconurl;
    public String url;
    public String action;
    public boolean read = false;
    public Long release_date = null;
    public Long expiration_date = null;
    public int priority;
    public String target_appid;
    public Long appVersion;
    public boolean dropToBottom;
    public int count;
    public Integer bgcolor;
    public boolean sponsored;
    public String sponsoredLabel;
    public boolean goOut;
    public String moreLabel;
    public String moreImage;
    public int maxRepeatCount;
    public long repeatInterval;
    public int printCount;
    public long lastPrinted;
    public boolean test;
    public String inAppActionTrigger;
    public String inAppActionArg;
    public String metadata;
    public List<af_CustomFilterManager.CustomFilterObject> filters;
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(af_Notification notification)
    {
        // The result comes from priority alone, e.g. priority 1 against 3 gives -1, so an
        // ascending sort puts lower priority values first and equal priorities compare as 0.
        int result = -1;
        if(this.priority < notification.priority)
            result = -1;
        else if (this.priority > notification.priority)
            result = 1;
        else if(this.priority == notification.priority)
            result = 0;
        else
        {
            if (this.release_date <= notification.release_date)
                result = 1;
        }
        return result;
    }
    
    // BASIC
    @Override
    public final boolean equals(Object object)
    {
        af_Notification aObject = (af_Notification) object;
        // Null ids are handled on this side, matching hashCode so equal objects share a hash.
        return this.id == null ? aObject.id == null : this.id.equals(aObject.id);
    }

    @Override
    public final int hashCode()
    {
        return this.id == null ? 0 : this.id.hashCode();
    }
    
    /**
     * Called by af_List.addAll when an incoming notification has a stored one's id. The filters
     * list is assigned by reference, so both objects then share the same list.
     */
    final void merge(af_Notification aObject)
    {
        this.id = aObject.id;
        this.title = aObject.title;
        this.content = aObject.content;
        this.type = aObject.type;
        this.packageName = aObject.packageName;
        this.iconurl = aObject.iconurl;
        this.smalliconurl = aObject.smalliconurl;
        this.url = aObject.url;
        this.action = aObject.action;
        this.read = aObject.read;
        this.release_date = aObject.release_date;
        this.expiration_date = aObject.expiration_date;
        this.priority = aObject.priority;
        this.target_appid = aObject.target_appid;
        this.appVersion = aObject.appVersion;
        this.dropToBottom = aObject.dropToBottom;
        this.count = aObject.count;
        this.bgcolor = aObject.bgcolor;
        this.sponsored = aObject.sponsored;
        this.sponsoredLabel = aObject.sponsoredLabel;
        this.goOut = aObject.goOut;
        this.moreLabel = aObject.moreLabel;
        this.moreImage = aObject.moreImage;
        this.maxRepeatCount = aObject.maxRepeatCount;
        this.repeatInterval = aObject.repeatInterval;
        this.printCount = aObject.printCount;
        this.lastPrinted = aObject.lastPrinted;
        this.test = aObject.test;
        this.inAppActionTrigger = aObject.inAppActionTrigger;
        this.inAppActionArg = aObject.inAppActionArg;
        this.metadata = aObject.metadata;
        this.filters = aObject.filters;
    }
}
