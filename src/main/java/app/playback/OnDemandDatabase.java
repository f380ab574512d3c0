/*
 * SQLite store of per-URL on-demand progress: last position, duration and furthest position
 * reached, in one table keyed by URL. Reads run on the caller's thread through getOnDemandInfo.
 * Writes go through saveInfoAsync, which starts a new thread running an OnDemandInfoWriter. Both
 * use the database field, which is set outside these methods.
 */
package app.playback;

import app.lifecycle.Logger;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvolia.framework.player.OnDemandInfo;

public final class OnDemandDatabase extends SQLiteOpenHelper {

 public static OnDemandDatabase instance;
 public SQLiteDatabase database;


 public OnDemandDatabase(Context context) {
  // Schema version 3; opening a file with an older version runs onUpgrade.
  super(context, "on_demand_info", null, 3);
 }

 public final OnDemandInfo getOnDemandInfo(String url) {
  try {
   Cursor cursor = this.database.query("on_demand_info", null, "on_demand_url = ?", new String[]{url}, null, null, null, null);
   OnDemandInfo info;
   // At most one row can match, because the URL is the primary key; no match returns null.
   if(cursor.moveToFirst()) {
    info = new OnDemandInfo();
    // Columns are read by index 0 to 3, which relies on the query returning all columns in the
    // order that onCreate declares them.
    info.url = cursor.getString(0);
    info.position = cursor.getInt(1);
    info.duration = cursor.getInt(2);
    info.furthestPosition = cursor.getInt(3);
   } else {
    info = null;
   }

   cursor.close();
   return info;
  } catch (Exception e) {
   Logger.logDebug("Exception: " + e.getMessage());
   return null;
  }
 }

 public final void saveInfoAsync(int position, int duration, String url) {
  (new Thread(new OnDemandInfoWriter(this, url, position, duration))).start();
 }

 public final void onCreate(SQLiteDatabase db) {
  db.execSQL("CREATE TABLE on_demand_info(on_demand_url STRING PRIMARY KEY,on_demand_position INTEGER,on_demand_duration INTEGER,on_demand_furthest_position INTEGER)");
 }

 public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  // Versions 1 and 2 lack only the furthest-position column, so it is added with default 0 and
  // existing rows keep their data; a higher old version drops and recreates the table, losing its
  // rows.
  if(oldVersion <= 2) {
   db.execSQL("ALTER TABLE on_demand_info ADD COLUMN on_demand_furthest_position INTEGER DEFAULT 0");
  } else {
   db.execSQL("DROP TABLE IF EXISTS on_demand_info");
   db.execSQL("CREATE TABLE on_demand_info(on_demand_url STRING PRIMARY KEY,on_demand_position INTEGER,on_demand_duration INTEGER,on_demand_furthest_position INTEGER)");
  }
 }
}
