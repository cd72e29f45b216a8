/*
 * Supplies the app's SQLite database, which ships prebuilt in the assets as stoic4u.db3 rather
 * than being created by SQL. openDataBase copies the asset into the app's databases folder the
 * first time, tracked by the "copiouBanco" preference, and opens the copy. getDetails reads the
 * quotes for a given calendar day. onCreate and onUpgrade do nothing, so SQLiteOpenHelper itself
 * creates no tables.
 */
package com.quameren.stoic4u;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class SqlLiteDbHelper extends SQLiteOpenHelper {
  /**
   * Static, so every instance shares the context passed to the most recent constructor.
   */
  static Context ctx;
  private static final String DATABASE_NAME = "stoic4u.db3";
  private static final String DB_PATH_SUFFIX = "/databases/";
  private static final int DATABASE_VERSION = 3;
  String copiouBanco;
  SharedPreferences.Editor editor;

  public SqlLiteDbHelper(Context valorCtx) {
    super(valorCtx, DATABASE_NAME, null, DATABASE_VERSION);
    ctx = valorCtx;
    SharedPreferences prefs = ctx.getSharedPreferences("prefStoic4U", Context.MODE_PRIVATE);
    editor = prefs.edit();

    // Read once here; an empty value means the asset has not been copied. openDataBase therefore
    // decides on the flag as it stood at construction.
    copiouBanco = prefs.getString("copiouBanco","");
  }

  @Override
  public void onCreate( SQLiteDatabase db ) {
  }

  public ArrayList<Orientacao> getDetails(Calendar calendar) {

    // Calendar.MONTH counts from 0, so adding 1 gives the stored month: 5 March yields mes 3 and
    // dia 5.
    int mes = calendar.get(Calendar.MONTH)+1;
    int dia = calendar.get(Calendar.DAY_OF_MONTH);
    SQLiteDatabase db = this.getWritableDatabase();
    ArrayList<Orientacao> array = new ArrayList<Orientacao>();

    Cursor c = db.rawQuery("SELECT * FROM tbOrientacoes where dia= " + dia + " and mes" +
            "= " + mes + ";", null);
    if (c != null) {
      while (c.moveToNext()) {
        Orientacao o = new Orientacao(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3));
        array.add(o);

      }
      c.close();
      // getWritableDatabase returns the helper's cached database, so this closes that one too.
      db.close();
    }
    return array;
  }
  @Override
  public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
  }

  public void CopyDataBaseFromAsset() throws IOException {
    //copy your database from assets to that newly created one
    InputStream myInput = ctx.getAssets()
            .open(DATABASE_NAME); // Open your local db as the input stream
    String outFileName = getDatabasePath(); // Path to the just created empty db
    File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
    // mkdir creates only the last folder of the path.
    if (!f.exists()) {
      f.mkdir();
    }
    // Both streams are closed also when reading or writing fails.
    try (OutputStream myOutput = new FileOutputStream(outFileName)) {
      byte[] buffer = new byte[1024];  // one kb buffer
      int length;
      // read returns -1 at the end of the stream, which ends the loop; each pass writes only the
      // bytes actually read.
      while ((length = myInput.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length); // Transfer bytes from input file to output file
      }
      myOutput.flush();
    } finally {
      myInput.close();
    }
  }

  //Check database already exist or not
  private boolean checkDataBase( Context ctx, String dbName ) {
    // Reports whether the file exists, and creates its parent folders when they are missing so
    // that a later copy can write there.
    File dbFile = new File(ctx.getDatabasePath(dbName).getPath());
    Log.d("DBPATH", "DB Path is " + dbFile.getPath());
    if (dbFile.exists()) {
      return true;
    }
    else {
      File dirFolder = dbFile.getParentFile();
      if (dirFolder.exists()) {

        return false;
      }
      else {
        dbFile.getParentFile().mkdirs(); // creates folder if not
        dirFolder.mkdirs();
        return false;
      }
    }
  }

  private static String getDatabasePath() {
    // Yields dataDir + "/databases/stoic4u.db3", the path the copy writes to.
    return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
  }

  // Copies the bundled database from the assets on first use, then opens it
  public SQLiteDatabase openDataBase() throws android.database.SQLException {
    File dbFile = ctx.getDatabasePath(DATABASE_NAME);
    if (copiouBanco == "") {
      try {
        CopyDataBaseFromAsset();
        System.out.println("Copying sucess from Assets folder");
        // Setting the flag to "SIM" makes later helpers skip the copy and keep the existing file.
        editor.putString("copiouBanco", "SIM");
        editor.apply(); // Apply the changes

      }
      catch (IOException e) {
        throw new RuntimeException("Error creating source database",
                e);
      }
    }

    // CREATE_IF_NECESSARY yields an empty database if the file is absent; NO_LOCALIZED_COLLATORS
    // skips setting up the locale metadata table.
    return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
            SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
  }
}
