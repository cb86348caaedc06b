/*
 * Manages the legacy perfect365_db database. It opens the database only if the file already
 * exists, so the database is read for migration and never created empty. The open helper it builds
 * calls back into createTables when a database has no schema yet. deleteDatabaseFile closes that
 * helper and removes the file once its rows have been copied.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.android.db.BaseService;
import com.arcsoft.android.db.util.DbUtils;

import java.io.File;

public final class Perfect365DbService extends BaseService
{
  private static Perfect365DbService instance;
  private final String databaseName = "perfect365_db";
  private Perfect365OpenHelper openHelper;

  public static Perfect365DbService getInstance()
  {
    if (instance == null)
      instance = new Perfect365DbService();
    return instance;
  }

  public static void deleteDatabaseFile()
  {
    if (instance != null && instance.openHelper != null)
    {
      instance.openHelper.close();
      instance.openHelper = null;
      // Also clears the shared database handle, so no later call uses a connection to a file that
      // is about to be removed.
      instance.mdb = null;
    }
    File file = new File("/data/data/com.arcsoft.perfect365/databases/perfect365_db");
    if (file.exists())
      file.delete();
  }

  // Opens the legacy database only when its file is already present
  public final synchronized void open(Context context)
  {
    // getWritableDatabase would create a missing file, so the check runs first. Without the file,
    // openHelper stays null and isLoveDataTableExists returns false.
    if (new File("/data/data/com.arcsoft.perfect365/databases/perfect365_db").exists())
    {
      this.openHelper = new Perfect365OpenHelper(this, context, "perfect365_db");
      this.mdb = this.openHelper.getWritableDatabase();
    }
  }

  public final void createTables(SQLiteDatabase db)
  {
    try
    {
      LegacyLoveDataHelper.getInstance(this);
      // The table is dropped before it is created, so it always takes the legacy column set. Any
      // failure is swallowed, which can leave the table missing.
      LegacyLoveDataHelper.dropTable(db);
      LegacyLoveDataHelper.getInstance(this);
      LegacyLoveDataHelper.createTable(db);
    }
    catch (Exception e)
    {
    }
  }

  public final boolean isLoveDataTableExists()
  {
    if (this.openHelper == null)
      return false;
    return DbUtils.isExistTable(this.openHelper, "love_data");
  }
}
