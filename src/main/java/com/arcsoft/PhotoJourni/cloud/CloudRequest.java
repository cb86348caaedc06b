package com.arcsoft.PhotoJourni.cloud;

/**
 * A GetSubs request of CloudServiceClient: which changes of a storage account to list, from which
 * timestamp, with which fields, and the page (offset in mimeType, size in tag).
 */
public final class CloudRequest {
    private String sessionId;
    private String name;
    private String type;
    private String parentId;
    private String title;
    private String description;
    private String mimeType;
    private String tag;

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
