/*
 * Keeps a SQLite table of links, each placing a cloud object under a parent folder for one user
 * and cloud type, with a soft-delete flag, and answers listing, counting and cleanup queries over
 * those links. PhotoItem fields are reused as row values: url holds the object id, cachePath the
 * parent folder id, localPath the user id, rotation the type, name the cloud type, displayName the
 * name, startTime and endTime the modify and taken times, and mimeType the file type. Rows of type
 * 1 are resolved through TableFile and rows of type 2 through CloudFolderDao. The sync, purge and
 * recursive delete methods keep those tables in step with the links. The batch writers wrap the
 * per-item methods in one transaction.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One shared instance serves all callers. Many methods are synchronized on it, so the per-item
 * calls made inside the batch methods re-enter the same lock. The code treats the triple
 * cloud_obj_id, parent_folder_id and cloud_user_id as the key of a link, so one object can have
 * several rows, one per parent.
 */
public class ItemsInFolderTable {
   /**
    * Created on the first call to getInstance and never reset afterwards.
    */
   private static ItemsInFolderTable instance;
   private static final String TAG = ItemsInFolderTable.class.getSimpleName();
   /**
    * Names the columns in the same order createTable declares them. Full-row queries with a null
    * projection return that order, so index reads such as getInt(10) for is_deleted, getString(1)
    * for parent_folder_id and getInt(2) for type depend on it staying unchanged.
    */
   static final String[] COLUMNS = new String[]{"cloud_obj_id", "parent_folder_id", "type", "cloud_id", "cloud_user_id", "cloud_type", "name", "modify_time", "taken_time", "file_type", "is_deleted"};
   /**
    * Every query, insert, update, delete, create and drop in this class targets this name.
    */
   protected String tableName = "items_in_folder";

   private ItemsInFolderTable() {
   }

   public static ItemsInFolderTable getInstance() {
      if (instance == null) {
         instance = new ItemsInFolderTable();
      }

      return instance;
   }

   // Walks up the parent chain of an item; links whose chain does not reach "@root" are marked deleted.
   private boolean reachesRoot(CacheDatabase cacheDb, String objId, String userId) {
      boolean reached = false;
      if (cacheDb != null) {
         if (!TextUtils.isEmpty(objId)) {
            if (!TextUtils.isEmpty(userId)) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db == null) {
                  return false;
               }

               // Loads every link of the object for this user, deleted ones first. Only live links
               // (is_deleted 0) are followed, so the DESC order only moves skipped rows ahead of
               // the ones that count.
               Cursor cursor = db.query(this.tableName, (String[])null, "cloud_user_id=? AND cloud_obj_id=?", new String[]{userId, objId}, (String)null, (String)null, "is_deleted DESC");
               if (cursor != null) {
                  try {
                     if (cursor.moveToNext()) {
                        do {
                           // Index 10 is is_deleted and index 1 is parent_folder_id, in table
                           // column order.
                           if (cursor.getInt(10) == 0) {
                              String parentId = cursor.getString(1);
                              if ("@root".equals(parentId)) {
                                 reached = true;
                                 return reached;
                              }

                              // Recurses up the parent's own links. For example, take object A
                              // under B, and B under "@root": the call for B returns true, so A
                              // returns true and nothing is touched. If B has no live link, the
                              // call for B returns false and A's link under B is soft-deleted.
                              if (this.reachesRoot(cacheDb, parentId, userId)) {
                                 reached = true;
                                 return reached;
                              }

                              // Links tried before a live path is found are marked. Once one link
                              // reaches the root the method returns, and the later links are left
                              // as they are.
                              this.softDeleteItem(cacheDb, userId, objId, parentId);
                           }
                        } while(cursor.moveToNext());
                     }
                  } catch (Exception e) {
                  } finally {
                     MediaUtils.closeQuietly(cursor);
                  }
               }
            }
         }
      }

      // false also covers a null database, an empty id, or an object with no live links for this
      // user.
      return reached;
   }

   /**
    * Checks for a link with the item's object id (url), parent id (cachePath) and user id
    * (localPath), whether or not it is soft-deleted; the first matching row is enough.
    */
   private synchronized boolean existsItem(CacheDatabase cacheDb, PhotoItem item) {
      boolean exists = false;
      if (cacheDb != null) {
         if (item != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               Cursor cursor = db.query(this.tableName, (String[])null, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{item.url, item.cachePath, item.localPath}, (String)null, (String)null, (String)null);
               if (cursor != null) {
                  try {
                     boolean moveToFirst = cursor.moveToFirst();
                     if (moveToFirst) {
                        exists = true;
                        return exists;
                     }
                  } catch (Exception e) {
                  } finally {
                     MediaUtils.closeQuietly(cursor);
                  }
               }
            }
         }
      }

      return exists;
   }

   /**
    * Same test as existsItem but from explicit ids. Any null id or null database gives false
    * without querying.
    */
   private synchronized boolean existsItemByIds(CacheDatabase cacheDb, String userId, String objId, String parentId) {
      boolean exists = false;
      if (cacheDb != null) {
         if (userId != null) {
            if (objId != null) {
               if (parentId != null) {
                  SQLiteDatabase db = CacheDatabase.getWritableDb();
                  if (db != null) {
                     Cursor cursor = db.query(this.tableName, (String[])null, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{objId, parentId, userId}, (String)null, (String)null, (String)null);
                     if (cursor != null) {
                        try {
                           boolean moveToFirst = cursor.moveToFirst();
                           if (moveToFirst) {
                              exists = true;
                              return exists;
                           }
                        } catch (Exception e) {
                        } finally {
                           MediaUtils.closeQuietly(cursor);
                        }
                     }
                  }
               }
            }
         }
      }

      return exists;
   }

   /**
    * Marks the item's link as deleted, creating it already in the deleted state if it was not
    * stored yet, so the link exists afterwards either way. Returns 1 for a successful insert
    * (insert gives -1 on failure, counted as 0), or the number of rows the update changed.
    */
   private synchronized int softDeleteOrInsert(CacheDatabase cacheDb, PhotoItem item) {
      int count = 0;
      if (cacheDb != null) {
         if (item != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               if (!this.existsItem(cacheDb, item)) {
                  ContentValues values = new ContentValues();
                  values.put("cloud_obj_id", item.url);
                  values.put("parent_folder_id", item.cachePath);
                  values.put("type", item.rotation);
                  values.put("cloud_id", item.thumbUrl);
                  values.put("cloud_user_id", item.localPath);
                  values.put("cloud_type", item.name);
                  values.put("name", item.displayName);
                  values.put("modify_time", item.startTime);
                  values.put("taken_time", item.endTime);
                  values.put("file_type", item.mimeType);
                  // Android binds the Boolean true as 1, which is what the is_deleted checks
                  // compare against.
                  values.put("is_deleted", true);
                  long rowId = db.insert(this.tableName, (String)null, values);
                  count = rowId > 0L ? 1 : 0;
               } else {
                  ContentValues values = new ContentValues();
                  values.put("is_deleted", true);
                  count = db.update(this.tableName, values, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{item.url, item.cachePath, item.localPath});
               }
            }
         }
      }

      return count;
   }

   /**
    * Unlike softDeleteOrInsert, a missing link stays missing. The return is the number of rows the
    * update changed, which is 0 when nothing matched or any id is null.
    */
   private synchronized int softDeleteItem(CacheDatabase cacheDb, String userId, String objId, String parentId) {
      int count = 0;
      if (cacheDb != null) {
         if (userId != null) {
            if (objId != null) {
               if (parentId != null) {
                  SQLiteDatabase db = CacheDatabase.getWritableDb();
                  if (db != null) {
                     if (this.existsItemByIds(cacheDb, userId, objId, parentId)) {
                        ContentValues values = new ContentValues();
                        values.put("is_deleted", true);
                        count = db.update(this.tableName, values, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{objId, parentId, userId});
                     }
                  }
               }
            }
         }
      }

      return count;
   }

   /**
    * Counts type 2 rows directly under parentId for the user and cloud type. Soft-deleted rows are
    * included because is_deleted is not filtered. Returns 0 on a null argument, no database, or a
    * failed query.
    */
   public final int countFolders(CacheDatabase cacheDb, String cloudType, String userId, String parentId) {
      int count = 0;
      if (cacheDb != null) {
         if (cloudType != null) {
            if (userId != null) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db != null) {
                  Cursor cursor = db.query(this.tableName, new String[]{"COUNT(*)"}, "type=? AND cloud_type=? AND cloud_user_id=? AND parent_folder_id=?", new String[]{String.valueOf(2), cloudType, userId, parentId}, (String)null, (String)null, (String)null);
                  if (cursor != null) {
                     try {
                        if (cursor.moveToFirst()) {
                           count = cursor.getInt(0);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     } finally {
                        MediaUtils.closeQuietly(cursor);
                     }
                  }
               }
            }
         }
      }

      return count;
   }

   public final int countFilesByMime(CacheDatabase cacheDb, String mimeType, String cloudType, String userId, String parentId) {
      int count = 0;
      if (cacheDb != null) {
         if (mimeType != null) {
            if (cloudType != null) {
               if (userId != null) {
                  SQLiteDatabase db = CacheDatabase.getWritableDb();
                  if (db != null) {
                     String selection = "type=? AND file_type=? AND cloud_type=? AND cloud_user_id=? AND parent_folder_id=?";
                     String[] selectionArgs = null;
                     if ("*/*".equals(mimeType)) {
                        selection = "type=? AND cloud_type=? AND cloud_user_id=? AND parent_folder_id=?";
                        selectionArgs = new String[]{String.valueOf(1), cloudType, userId, parentId};
                     } else if ("image/*".equals(mimeType)) {
                        selectionArgs = new String[]{String.valueOf(1), "photo", cloudType, userId, parentId};
                     } else if ("video/*".equals(mimeType)) {
                        selectionArgs = new String[]{String.valueOf(1), "video", cloudType, userId, parentId};
                     } else if ("files".equals(mimeType)) {
                        selection = "type=? AND (file_type=? OR file_type=?) AND cloud_type=? AND cloud_user_id=? AND parent_folder_id=?";
                        selectionArgs = new String[]{String.valueOf(1), "audio", "other", cloudType, userId, parentId};
                     }

                     Cursor cursor = db.query(this.tableName, new String[]{"COUNT(*)"}, selection, selectionArgs, (String)null, (String)null, (String)null);
                     if (cursor != null) {
                        try {
                           if (cursor.moveToFirst()) {
                              count = cursor.getInt(0);
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        } finally {
                           MediaUtils.closeQuietly(cursor);
                        }
                     }
                  }
               }
            }
         }
      }

      return count;
   }

   /**
    * Applies insertOrUpdate to each item inside one transaction and counts only inserts, because
    * an update returns row id 0. For example, three items of which two are new links give 2. If
    * any call throws, the transaction is never marked successful, so endTransaction rolls back
    * every change and 0 is returned.
    */
   public final synchronized int insertOrUpdateAll(CacheDatabase cacheDb, List<PhotoItem> items) {
      int count = 0;
      if (cacheDb != null) {
         if (items != null) {
            int size = items.size();
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               if (size >= 0) {
                  db.beginTransaction();

                  try {
                     for (PhotoItem item : items) {
                        // Null entries add 0 because insertOrUpdate returns 0 for a null item.
                        count += this.insertOrUpdate(CacheDatabase.getInstance(), item) > 0L ? 1 : 0;
                     }

                     db.setTransactionSuccessful();
                  } catch (Exception e) {
                     e.printStackTrace();
                     count = 0;
                  } finally {
                     db.endTransaction();
                  }
               }
            }
         }
      }

      return count;
   }

   /**
    * When the object, parent and user triple is absent, inserts a new link with is_deleted at its
    * default 0 and returns the new row id; a failed insert returns -1. For an existing link it
    * rewrites the metadata, revives the link and returns 0.
    */
   public final synchronized long insertOrUpdate(CacheDatabase cacheDb, PhotoItem item) {
      long rowId = 0L;
      if (cacheDb != null) {
         if (item != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               if (!this.existsItem(cacheDb, item)) {
                  ContentValues values = new ContentValues();
                  values.put("cloud_obj_id", item.url);
                  values.put("parent_folder_id", item.cachePath);
                  values.put("type", item.rotation);
                  values.put("cloud_id", item.thumbUrl);
                  values.put("cloud_user_id", item.localPath);
                  values.put("cloud_type", item.name);
                  values.put("name", item.displayName);
                  values.put("modify_time", item.startTime);
                  values.put("taken_time", item.endTime);
                  values.put("file_type", item.mimeType);
                  // cloud_obj_id, cloud_user_id and cloud_type are written only on insert, so an
                  // update never changes them.
                  rowId = db.insert(this.tableName, (String)null, values);
               } else {
                  ContentValues values = new ContentValues();
                  values.put("parent_folder_id", item.cachePath);
                  values.put("type", item.rotation);
                  values.put("cloud_id", item.thumbUrl);
                  values.put("name", item.displayName);
                  values.put("modify_time", item.startTime);
                  values.put("taken_time", item.endTime);
                  values.put("file_type", item.mimeType);
                  values.put("is_deleted", String.valueOf(0));
                  // The update matches the same object, parent and user as the existence check
                  // above, so only this link is rewritten and set live again. An item seen under a
                  // new parent is not found above, so it is inserted as a new link instead.
                  db.update(this.tableName, values, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{item.url, item.cachePath, item.localPath});
               }
            }
         }
      }

      return rowId;
   }

   /**
    * Returns every type 2 row of the user and cloud type across all parents, soft-deleted ones
    * included, sorted by name. Returns null when an argument or the database is null. The caller
    * owns the cursor and must close it.
    */
   public final synchronized Cursor queryFoldersByUser(CacheDatabase cacheDb, String cloudType, String userId) {
      Cursor cursor = null;
      if (cacheDb != null) {
         if (cloudType != null) {
            if (userId != null) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db == null) {
                  return null;
               }

               String[] selectionArgs = new String[]{cloudType, userId, String.valueOf(2)};
               cursor = db.query(this.tableName, (String[])null, "cloud_type=? AND cloud_user_id=? AND type=?", selectionArgs, (String)null, (String)null, "name ASC");
            }
         }
      }

      return cursor;
   }

   /**
    * Lists the live children (is_deleted 0) of parentId with only the object id, user id, type and
    * parent columns. mediaType 2 keeps folders and photos, 4 keeps folders and videos, 9 keeps
    * folders plus audio and other files, and any other value keeps every child. Sorting by type
    * DESC puts type 2 rows before type 1 rows, then by name: for mediaType 4, a folder "Trips"
    * with videos "b.mp4" and "a.mp4" comes back as Trips, a.mp4, b.mp4. The caller closes the
    * cursor.
    */
   public final synchronized Cursor queryChildrenByType(CacheDatabase cacheDb, String cloudType, String userId, String parentId, int mediaType) {
      Cursor cursor = null;
      if (cacheDb != null) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            String selection;
            String[] selectionArgs;
            switch(mediaType) {
            case 2:
               selection = "(type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=? AND is_deleted =?";
               selectionArgs = new String[]{String.valueOf(2), "photo", cloudType, userId, parentId, String.valueOf(0)};
               break;
            case 4:
               selection = "(type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=? AND is_deleted =?";
               selectionArgs = new String[]{String.valueOf(2), "video", cloudType, userId, parentId, String.valueOf(0)};
               break;
            case 9:
               selection = "(type=? OR file_type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=? AND is_deleted =?";
               selectionArgs = new String[]{String.valueOf(2), "audio", "other", cloudType, userId, parentId, String.valueOf(0)};
               break;
            default:
               selection = "cloud_type=? AND cloud_user_id =? AND parent_folder_id=? AND is_deleted =?";
               selectionArgs = new String[]{cloudType, userId, parentId, String.valueOf(0)};
               break;
            }

            cursor = db.query(this.tableName, new String[]{"cloud_obj_id", "cloud_user_id", "type", "parent_folder_id"}, selection, selectionArgs, (String)null, (String)null, "type DESC, name ASC");
         }
      }

      return cursor;
   }

   /**
    * Builds an album from the same filters as queryChildrenByType but without the is_deleted test,
    * so soft-deleted links are listed too. Each row becomes a CloudPhotoItem looked up in
    * TableFile for type 1 or CloudFolderDao for type 2. A row is skipped when its lookup finds
    * nothing or its type is any other value.
    */
   public final synchronized PhotoAlbum loadFolderContents(CacheDatabase cacheDb, ActivityHost host, String cloudType, String userId, String parentId, int mediaType) {
      PhotoAlbum album = new PhotoAlbum();
      if (cacheDb != null) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            String selection;
            String[] selectionArgs;
            switch(mediaType) {
            case 2:
               selection = "(type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=?";
               selectionArgs = new String[]{String.valueOf(2), "photo", cloudType, userId, parentId};
               break;
            case 4:
               selection = "(type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=?";
               selectionArgs = new String[]{String.valueOf(2), "video", cloudType, userId, parentId};
               break;
            case 9:
               selection = "(type=? OR file_type=? OR file_type=?) AND cloud_type=? AND cloud_user_id =? AND parent_folder_id=?";
               selectionArgs = new String[]{String.valueOf(2), "audio", "other", cloudType, userId, parentId};
               break;
            default:
               selection = "cloud_type=? AND cloud_user_id =? AND parent_folder_id=?";
               selectionArgs = new String[]{cloudType, userId, parentId};
               break;
            }

            Cursor cursor = null;

            try {
               cursor = db.query(this.tableName, (String[])null, selection, selectionArgs, (String)null, (String)null, (String)null);
               if (cursor != null) {
                  if (cursor.moveToFirst()) {
                     // The list is created only once a first row exists, so album.items stays null
                     // for an empty folder, and callers must handle null as well as empty.
                     album.items = new ArrayList<>();

                     do {
                        CloudPhotoItem child = null;
                        // This is a full-row query, so index 0 is cloud_obj_id and index 2 is
                        // type.
                        String objId = cursor.getString(0);
                        int type = cursor.getInt(2);
                        if (type == 1) {
                           child = TableFile.getInstance().findByCloudFileId(cacheDb, objId, userId, host);
                           if (child == null) {
                              // In a do-while, continue jumps to the moveToNext test, so a missing
                              // record skips only this row.
                              continue;
                           }

                           // The child gets the link's type in rotation and, below, its parent in
                           // cachePath, which are the fields the write methods read for those
                           // columns.
                           child.rotation = type;
                        } else if (type == 2) {
                           child = CloudFolderDao.getInstance().queryFolder(cacheDb, objId, userId, host);
                           if (child == null) {
                              continue;
                           }

                           child.rotation = type;
                        }

                        if (child != null) {
                           child.cachePath = parentId;
                           album.items.add(child);
                        }
                     } while(cursor.moveToNext());
                  }
               }
            } catch (Exception e) {
               // A failure mid-scan keeps the children gathered so far; they are still sorted and
               // returned.
               e.printStackTrace();
            } finally {
               MediaUtils.closeQuietly(cursor);
            }

            if (album.items != null && !album.items.isEmpty()) {
               // Sorting runs after the cursor is closed, and only for a non-empty list.
               Collections.sort(album.items, new CloudItemComparator(this));
            }
         }
      }

      return album;
   }

   /**
    * Returns the parent of the first link found for the object, across all users and whether or
    * not the link is soft-deleted. With no ORDER BY, which parent comes back is not fixed when the
    * object has several links. Returns null when nothing matches or the query fails.
    */
   public final String getParentFolderId(CacheDatabase cacheDb, String objId) {
      String parentId = null;
      if (cacheDb != null) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            String[] columns = new String[]{"parent_folder_id"};
            String[] selectionArgs = new String[]{objId};
            Cursor cursor = db.query(this.tableName, columns, "cloud_obj_id=?", selectionArgs, (String)null, (String)null, (String)null);
            if (cursor != null) {
               try {
                  if (cursor.moveToFirst()) {
                     parentId = cursor.getString(0);
                  }
               } catch (Exception e) {
               } finally {
                  MediaUtils.closeQuietly(cursor);
               }
            }
         }
      }

      return parentId;
   }

   /**
    * Declares the columns in the order that COLUMNS and the index reads expect. No key or unique
    * constraint is set, so the object, parent and user triple stays unique only through the exists
    * checks this class makes before inserting. is_deleted is declared BOOL, which SQLite gives
    * numeric affinity, so both the 1 bound for true and the "0" written by insertOrUpdate are
    * stored as integers.
    */
   public final void createTable(SQLiteDatabase db) {
      StringBuilder sql = new StringBuilder();
      sql.append("CREATE TABLE ").append(this.tableName);
      sql.append("(cloud_obj_id TEXT,");
      sql.append("parent_folder_id TEXT,");
      sql.append("type INTEGER,");
      sql.append("cloud_id TEXT,");
      sql.append("cloud_user_id TEXT,");
      sql.append("cloud_type TEXT,");
      sql.append("name TEXT,");
      sql.append("modify_time INTEGER,");
      sql.append("taken_time INTEGER,");
      sql.append("file_type TEXT,");
      sql.append("is_deleted BOOL DEFAULT 0);");
      db.execSQL(sql.toString());
   }

   // Tables from versions before 5 are dropped and recreated.
   public final void upgradeTable(SQLiteDatabase db, int oldVersion) {
      // Any oldVersion of 5 or more is clamped to 5 and keeps the table. For example, version 7
      // keeps its rows, while version 3 loses every row when the table is dropped.
      int version = oldVersion;
      if (oldVersion >= 5) {
         version = 5;
      }

      if (version != 5) {
         db.execSQL("DROP TABLE IF EXISTS " + this.tableName);
         this.createTable(db);
      }

   }

   /**
    * Hard-deletes the item's single link by url, cachePath and localPath and returns the number of
    * rows removed. The file or folder record in other tables is left alone.
    */
   public final synchronized int deleteItem(CacheDatabase cacheDb, PhotoItem item) {
      int count = 0;
      if (cacheDb != null) {
         if (item != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               count = db.delete(this.tableName, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{item.url, item.cachePath, item.localPath});
            }
         }
      }

      return count;
   }

   /**
    * Empty or null ids give 0 without touching the database, and a failing delete is logged and
    * counted as 0.
    */
   public final synchronized int deleteItemByIds(CacheDatabase cacheDb, String objId, String parentId, String userId) {
      int count = 0;
      if (cacheDb != null && !TextUtils.isEmpty(objId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId)) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            try {
               count = db.delete(this.tableName, "cloud_obj_id=? AND parent_folder_id=? AND cloud_user_id=?", new String[]{objId, parentId, userId});
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      return count;
   }

   /**
    * Hard-deletes each item's link inside one transaction, skipping null entries. If any delete
    * throws, everything is rolled back and 0 is returned.
    */
   public final synchronized int deleteAll(CacheDatabase cacheDb, List<PhotoItem> items) {
      int count = 0;
      if (cacheDb != null) {
         if (items != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               db.beginTransaction();

               try {
                  for (PhotoItem item : items) {
                     count += item != null ? this.deleteItem(cacheDb, item) : 0;
                  }

                  db.setTransactionSuccessful();
               } catch (Exception e) {
                  e.printStackTrace();
                  count = 0;
               } finally {
                  db.endTransaction();
               }
            }
         }
      }

      return count;
   }

   /**
    * Lists the live type 1 children of parentId with all columns, newest taken_time first.
    * mediaType 2 adds a "photo" file_type filter and 4 adds a "video" one. Every other value, 9
    * included, keeps all type 1 rows. The caller closes the cursor.
    */
   public final synchronized Cursor queryMediaByTakenTime(CacheDatabase cacheDb, String cloudType, String userId, String parentId, int mediaType) {
      Cursor cursor = null;
      if (cacheDb != null) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            String selection = "cloud_type=? AND cloud_user_id=? AND parent_folder_id=? AND type=? AND is_deleted=?";
            String[] selectionArgs = new String[]{cloudType, userId, parentId, String.valueOf(1), String.valueOf(0)};
            switch(mediaType) {
            case 2:
               selection = "cloud_type=? AND cloud_user_id=? AND parent_folder_id=? AND type=? AND file_type=? AND is_deleted=?";
               selectionArgs = new String[]{cloudType, userId, parentId, String.valueOf(1), "photo", String.valueOf(0)};
               break;
            case 4:
               selection = "cloud_type=? AND cloud_user_id=? AND parent_folder_id=? AND type=? AND file_type=? AND is_deleted=?";
               selectionArgs = new String[]{cloudType, userId, parentId, String.valueOf(1), "video", String.valueOf(0)};
               break;
            default:
               break;
            }

            cursor = db.query(this.tableName, (String[])null, selection, selectionArgs, (String)null, (String)null, "taken_time DESC");
         }
      }

      return cursor;
   }

   public final ArrayList<PhotoAlbum> getSubfolders(CacheDatabase cacheDb, String userId, String cloudType) {
      ArrayList<PhotoAlbum> folders = new ArrayList<>();
      if (cacheDb != null) {
         if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(cloudType)) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db != null) {
                  Cursor cursor = db.query(this.tableName, (String[])null, "parent_folder_id=? AND cloud_user_id=? AND cloud_type=?", new String[]{"@root", userId, cloudType}, (String)null, (String)null, (String)null);
                  if (cursor != null) {
                     try {
                        if (cursor.moveToFirst()) {
                           do {
                              if (cursor.getInt(2) == 2) {
                                 PhotoAlbum folder = new PhotoAlbum();
                                 folder.title = cursor.getString(0);
                                 folder.displayName = cursor.getString(6);
                                 folder.summary = cursor.getString(3);
                                 folder.source = cloudType;
                                 folder.accountId = userId;
                                 folders.add(folder);
                              }
                           } while(cursor.moveToNext());
                        }
                     } catch (Exception e) {
                     } finally {
                        MediaUtils.closeQuietly(cursor);
                     }
                  }
               }
            }
         }
      }

      return folders;
   }

   public final void purgeStaleFolders(CacheDatabase cacheDb, String key) {
      if (cacheDb != null) {
         if (key != null) {
            String prefix;
            String userId;
            if (key.contains("-")) {
               String[] parts = CloudUtils.splitKeyPair(key);
               prefix = parts[0];
               userId = parts[1];
            } else {
               prefix = null;
               userId = null;
            }

            if (userId != null && prefix != null) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db != null) {
                  // Putting "DISTINCT cloud_obj_id" as the first projection entry turns the
                  // statement into SELECT DISTINCT over both columns. Each folder and user pair is
                  // therefore walked once, however many parents it has.
                  Cursor cursor = db.query(this.tableName, new String[]{"DISTINCT cloud_obj_id", "cloud_user_id"}, "type=? AND cloud_user_id=?", new String[]{String.valueOf(2), userId}, (String)null, (String)null, (String)null);
                  if (cursor != null) {
                     try {
                        if (cursor.moveToFirst()) {
                           do {
                              String objId = cursor.getString(0);
                              String folderUserId = cursor.getString(1);
                              // "@root" is where every chain ends, so a row naming it as the
                              // object is never treated as stale.
                              if (!"@root".equals(objId) && !this.reachesRoot(cacheDb, objId, folderUserId)) {
                                 CloudFolderDao.getInstance().deleteFolderByIds(cacheDb, objId, folderUserId);
                              }
                           } while(cursor.moveToNext());
                        }
                     } catch (Exception e) {
                     } finally {
                        MediaUtils.closeQuietly(cursor);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Runs softDeleteOrInsert for each non-null item in one transaction and returns the total of
    * inserts plus updated rows. Any exception rolls all of them back and yields 0.
    */
   public final synchronized int softDeleteAll(CacheDatabase cacheDb, List<PhotoItem> items) {
      int count = 0;
      if (cacheDb != null) {
         if (items != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               db.beginTransaction();

               try {
                  for (PhotoItem item : items) {
                     count += item != null ? this.softDeleteOrInsert(cacheDb, item) : 0;
                  }

                  db.setTransactionSuccessful();
               } catch (Exception e) {
                  e.printStackTrace();
                  count = 0;
               } finally {
                  db.endTransaction();
               }
            }
         }
      }

      return count;
   }

   /**
    * Like queryFoldersByUser, but limited to one parent and four columns, with soft-deleted rows
    * included, ordered by type then name. Returns null when an argument or the database is null.
    * Closing the cursor is left to the caller.
    */
   public final synchronized Cursor queryFoldersIn(CacheDatabase cacheDb, String cloudType, String userId, String parentId) {
      Cursor cursor = null;
      if (cacheDb != null) {
         if (cloudType != null) {
            if (userId != null) {
               SQLiteDatabase db = CacheDatabase.getWritableDb();
               if (db == null) {
                  return cursor;
               }

               String[] selectionArgs = new String[]{cloudType, userId, String.valueOf(2), parentId};
               cursor = db.query(this.tableName, new String[]{"cloud_obj_id", "cloud_user_id", "type", "parent_folder_id"}, "cloud_type=? AND cloud_user_id=? AND type=? AND parent_folder_id=?", selectionArgs, (String)null, (String)null, "type DESC, name ASC");
            }
         }
      }

      return cursor;
   }

   /**
    * Decides an item's fate from whether its parent folder (cachePath) is still stored for its
    * user (localPath). If it is, the file row is inserted and the link upserted, giving ADD. If
    * not, the file row and its tag rows are deleted and the link is marked deleted or created
    * deleted, giving DELETE. UNKNOWN means nothing was done because the item or a database was
    * null.
    */
   public final synchronized TableFile.SYNC_STATUS syncItem(CacheDatabase cacheDb, PhotoItem item) {
      TableFile.SYNC_STATUS status = TableFile.SYNC_STATUS.UNKNOWN;
      if (cacheDb != null) {
         if (item != null && CacheDatabase.getWritableDb() != null) {
            if (CloudFolderDao.getInstance().existsFolder(cacheDb, item.cachePath, item.localPath)) {
               status = TableFile.SYNC_STATUS.ADD;
               TableFile.getInstance().insert(cacheDb, item);
               getInstance().insertOrUpdate(cacheDb, item);
            } else {
               status = TableFile.SYNC_STATUS.DELETE;
               TableFile.getInstance().deleteFile(cacheDb, item);
               getInstance().softDeleteOrInsert(cacheDb, item);
               TagFileDao.getInstance().deleteByFile(cacheDb, item);
            }
         }
      }

      return status;
   }

   // Deletes the folder's children recursively and returns the number of removed rows.
   public final int countRecursive(CacheDatabase cacheDb, String cloudType, String userId, String parentId) {
      int count = 0;
      if (cacheDb != null) {
         SQLiteDatabase db = CacheDatabase.getWritableDb();
         if (db != null) {
            if (cloudType != null) {
               if (userId != null) {
                  if (parentId != null) {
                     // Reads every link under parentId, soft-deleted ones included, and removes
                     // what each link points to before removing the link itself. The count sums
                     // rows removed from every table. For example, if TableFile removes one row
                     // for a file that has two tag rows, that file adds 1 + 2 + 1 = 4.
                     Cursor cursor = db.query(this.tableName, new String[]{"type", "cloud_obj_id", "cloud_type", "cloud_user_id", "parent_folder_id", "name"}, "cloud_type=? AND cloud_user_id=? AND parent_folder_id=?", new String[]{cloudType, userId, parentId}, (String)null, (String)null, (String)null);
                     if (cursor != null) {
                        try {
                           if (cursor.moveToFirst()) {
                              do {
                                 int type = cursor.getInt(0);
                                 String objId = cursor.getString(1);
                                 String itemCloudType = cursor.getString(2);
                                 String itemUserId = cursor.getString(3);
                                 String itemParentId = cursor.getString(4);
                                 if (type == 1) {
                                    count += TableFile.getInstance().deleteByKey(cacheDb, objId, itemCloudType, itemUserId);
                                    count += TagFileDao.getInstance().deleteByCloudFile(cacheDb, objId, itemUserId);
                                 } else if (type == 2) {
                                    // A subfolder's own children are cleared first, using its
                                    // object id as the new parent, and only then its folder
                                    // record, so the removal runs depth-first down the tree.
                                    count += this.countRecursive(cacheDb, itemCloudType, itemUserId, objId);
                                    count += CloudFolderDao.getInstance().deleteFolderByIds(cacheDb, objId, itemUserId);
                                 }

                                 // The link is removed with its stored parent, which equals
                                 // parentId here because the query filtered on it.
                                 count += this.deleteItemByIds(cacheDb, objId, itemParentId, itemUserId);
                              } while(cursor.moveToNext());
                           }
                        } catch (Exception e) {
                        } finally {
                           cursor.close();
                        }
                     }
                  }
               }
            }
         }
      }

      return count;
   }

   /**
    * Starts from DELETE and scans every link of the item's object for its user. The first link not
    * marked deleted whose parent folder still exists in CloudFolderDao turns the result to UNKNOWN
    * and stops the scan. Only when no such link is found is the file row removed from TableFile;
    * the links themselves are never changed here. For example, a file linked under a removed
    * folder A and an existing folder B comes back UNKNOWN and keeps its record.
    */
   public final synchronized TableFile.SYNC_STATUS resolveDeleteStatus(CacheDatabase cacheDb, PhotoItem item) {
      TableFile.SYNC_STATUS status = TableFile.SYNC_STATUS.DELETE;
      if (cacheDb != null) {
         if (item != null) {
            SQLiteDatabase db = CacheDatabase.getWritableDb();
            if (db != null) {
               String objId = item.url;
               Cursor cursor = db.query(this.tableName, (String[])null, "cloud_user_id=? AND cloud_obj_id=?", new String[]{item.localPath, objId}, (String)null, (String)null, (String)null);
               if (cursor != null) {
                  try {
                     if (cursor.moveToNext()) {
                        do {
                           // The test is != 1 rather than == 0, so any is_deleted value other than
                           // 1 counts as live.
                           if (cursor.getInt(10) != 1) {
                              String parentId = cursor.getString(1);
                              if (CloudFolderDao.getInstance().existsFolder(cacheDb, parentId, item.localPath)) {
                                 status = TableFile.SYNC_STATUS.UNKNOWN;
                                 break;
                              }
                           }
                        } while(cursor.moveToNext());
                     }
                  } catch (Exception e) {
                  } finally {
                     MediaUtils.closeQuietly(cursor);
                  }
               }

               if (status == TableFile.SYNC_STATUS.DELETE) {
                  TableFile.getInstance().deleteFile(cacheDb, item);
               }
            }
         }
      }

      return status;
   }
}
