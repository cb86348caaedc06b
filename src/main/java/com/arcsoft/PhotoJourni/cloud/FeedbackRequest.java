package com.arcsoft.PhotoJourni.cloud;

/**
 * A Feedback request of CloudServiceClient: the user's e-mail, a name, the message and the app
 * version, in the order CloudManager.createCloudRequest sets them.
 */
public final class FeedbackRequest {
    private String email;
    private String name;
    private String content;
    private String version;

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
