/*
 * Opens the legacy database at schema version 1 and hands table creation to the owning
 * Perfect365DbService.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Perfect365OpenHelper extends SQLiteOpenHelper
{
  final Perfect365DbService service;

  public Perfect365OpenHelper(Perfect365DbService service, Context context, String name)
  {
    super(context, name, null, 1);
    this.service = service;
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    this.service.createTables(db);
  }

  /**
   * Does nothing; the version passed to the base class is fixed at 1.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
