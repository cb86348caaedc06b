package com.arcsoft.perfect365.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Perfect365OpenHelper extends SQLiteOpenHelper
{
  final Perfect365DbService service;

  public Perfect365OpenHelper(Perfect365DbService paramPerfect365DbService, Context paramContext, String paramString)
  {
    // The schema version is fixed at 1. onCreate runs only when the file has no schema yet.
    super(paramContext, paramString, null, 1);
    this.service = paramPerfect365DbService;
  }

  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    this.service.createTables(paramSQLiteDatabase);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }
}
