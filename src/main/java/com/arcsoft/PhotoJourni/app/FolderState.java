/*
 * Records the id, name and parent id of a folder being left, pushed onto the fragment's folder
 * history; the byte constructor only delegates.
 */
package com.arcsoft.PhotoJourni.app;

final class FolderState {
    final CloudBrowseFragment owner;
    public String folderId;
    public String folderName;
    public String parentId;

    private FolderState(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    FolderState(CloudBrowseFragment cloudBrowseFragment, byte byte0) {
        this(cloudBrowseFragment);
    }
}
