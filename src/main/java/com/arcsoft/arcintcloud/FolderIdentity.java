/*
 * An Identity whose type is always Folder, built from a folder id and its storage.
 */
package com.arcsoft.arcintcloud;

public final class FolderIdentity extends Identity
{
    public FolderIdentity(String folderId, CloudStorage cloudStorage)
    {
        super(folderId, cloudStorage);
    }

    @Override
    public final Type getType()
    {
        return Type.Folder;
    }
}
