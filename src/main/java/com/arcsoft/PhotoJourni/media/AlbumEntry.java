/*
 * Holds one album's key and title, five placeholder item nodes, the album itself, and lists and
 * name and id maps of related albums. The collections start empty, while the nodes and album stay
 * null until initNodes fills them.
 */
package com.arcsoft.PhotoJourni.media;

import java.util.ArrayList;
import java.util.HashMap;

public final class AlbumEntry {
    public String albumKey;
    public String albumTitle;
    public PlaceholderItem editedNode;
    public PlaceholderItem fullNode;
    public PlaceholderItem originalNode;
    public PlaceholderItem previewNode;
    public PlaceholderItem thumbNode;
    public PhotoAlbum album;
    public ArrayList<PhotoAlbum> childAlbums = new ArrayList<>();
    public ArrayList<PhotoAlbum> siblingAlbums = new ArrayList<>();
    public ArrayList<PhotoAlbum> linkedAlbums = new ArrayList<>();
    public ArrayList<PhotoAlbum> mergedAlbums = new ArrayList<>();
    public HashMap<String, PhotoAlbum> albumsByName = new HashMap<>();
    public HashMap<String, PhotoAlbum> albumsById = new HashMap<>();

    /**
     * Replaces any existing nodes and album with fresh instances, so earlier references held
     * elsewhere stop being shared.
     */
    public final void initNodes() {
        originalNode = new PlaceholderItem();
        editedNode = new PlaceholderItem();
        thumbNode = new PlaceholderItem();
        previewNode = new PlaceholderItem();
        fullNode = new PlaceholderItem();
        album = new PhotoAlbum();
    }
}
