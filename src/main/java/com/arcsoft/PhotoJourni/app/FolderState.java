package com.arcsoft.PhotoJourni.app;

/**
 * One folderHistory entry: the folder left when descending, with its id, title and parent id.
 */
final class FolderState {
    final CloudBrowseFragment owner;
    public String folderId;
    public String folderName;
    public String parentId;

    private FolderState(CloudBrowseFragment cloudbrowsefragment) {
        super();
        owner = cloudbrowsefragment;
    }

    FolderState(CloudBrowseFragment cloudbrowsefragment, byte byte0) {
        this(cloudbrowsefragment);
    }
}
