/*
 * getUserInfoManager builds one shared helper and opens its writable database into the db field,
 * which every read and write then uses. closeDb sets db to null, and until openDb runs again the
 * guarded methods fall into their catch blocks and return empty, false or null. Rows are written
 * by addAudible with a fresh timestamp and read back by populateAudible by column position, so
 * both depend on the column order fixed in onCreate. onUpgrade runs only the single branch that
 * matches the version it starts from.
 */
package com.bratebex.listen.model;

import app.lifecycle.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Singleton SQLite helper for the listen-later and continue-listening tables, which share one
 * column layout, and for show subscriptions. Reads and writes swallow and log exceptions, except
 * countSolmelix and reset.
 */
public class UserInfoManager extends SQLiteOpenHelper {

	private static final String TAG = UserInfoManager.class.getSimpleName();

	/**
	 * Schema versions 3 to 7. The helper opens at 7, onCreate builds that layout directly, and
	 * onUpgrade handles installs created at an older number.
	 */
	private static final int DATABASE_VERSION_1_0 = 3;
	private static final int DATABASE_VERSION_1_1 = 4;
	private static final int DATABASE_VERSION_1_2 = 5;
	private static final int DATABASE_VERSION_1_3 = 6;
	private static final int DATABASE_VERSION_1_4 = 7;
	private static final String DATABASE_NAME = "bauer";
	public static final String TABLE_LISTEN_LATER = "listen_later";
	public static final String TABLE_CONTINUE_LISTENING = "continue_listening";
	public static final String TABLE_SUBSCRIPTION = "subscription";

	/**
	 * Column names shared by both item tables. populateAudible reads by index, so the order they
	 * appear in onCreate is the order it expects, from audible_id at 0 to audible_premium at 21.
	 */
	public static final String KEY_AUDIBLE_ID = "audible_id";
	public static final String KEY_AUDIBLE_TITLE = "audible_title";
	public static final String KEY_AUDIBLE_DESCRIPTION = "audible_description";
	public static final String KEY_AUDIBLE_HQ_URL = "audible_hq_url";
	public static final String KEY_AUDIBLE_LQ_URL = "audible_lq_url";
	public static final String KEY_AUDIBLE_IMAGE_URL = "audible_image_url";
	public static final String KEY_AUDIBLE_MIME_TYPE = "audible_mime_type";
	public static final String KEY_AUDIBLE_EXPIRY = "audible_expiry";
	public static final String KEY_AUDIBLE_PUBLISHED_AT = "audible_published_at";
	public static final String KEY_AUDIBLE_DURATION = "audible_duration";
	public static final String KEY_AUDIBLE_TYPE = "audible_type";
	public static final String KEY_AUDIBLE_TYPE_ID = "audible_type_id";
	public static final String KEY_AUDIBLE_SMART_LINK = "audible_smart_link";
	public static final String KEY_AUDIBLE_SEASON = "audible_season";
	public static final String KEY_AUDIBLE_EPISODE = "audible_episode";
	public static final String KEY_AUDIBLE_ORDER = "audible_order";
	public static final String KEY_AUDIBLE_SHOW = "audible_show";
	public static final String KEY_AUDIBLE_HANDLE = "audible_handle";
	public static final String KEY_AUDIBLE_STATION_CODE = "audible_station_code";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_AUDIBLE_WIDE_IMAGE_URL = "audible_wide_image_url";
	public static final String KEY_AUDIBLE_PREMIUM = "audible_premium";

	/**
	 * Primary key of the subscription table; getShowSubscriptions reads it as column 0.
	 */
	public static final String KEY_SHOW_ID = "show_id";

	/**
	 * Shared instance, created lazily under the class lock in getUserInfoManager.
	 */
	private static UserInfoManager instance = null;
	/**
	 * Open database handle. It is null before openDb succeeds and after closeDb, and then each
	 * guarded method catches the resulting exception.
	 */
	private SQLiteDatabase db;

	/**
	 * synchronized so two threads cannot both see null and build two helpers. openDb runs before
	 * the instance is returned, so callers get an open db unless getWritableDatabase threw.
	 */
	public static synchronized UserInfoManager getUserInfoManager(Context context) {
		if (instance == null) {
			instance = new UserInfoManager(context);
			instance.openDb();
		}
		return instance;
	}

	/**
	 * Public, so a helper can also be built outside the singleton; such a helper has db null until
	 * its own openDb is called.
	 */
	public UserInfoManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION_1_4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the indices populateAudible reads: audible_id is 0,
		// timestamp is 19, wide image URL is 20 and premium is 21.
		String CREATE_AUDIBLE_TABLE = "CREATE TABLE " + TABLE_LISTEN_LATER
				+ "("
				+ KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
				+ KEY_AUDIBLE_TITLE + " STRING,"
				+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
				+ KEY_AUDIBLE_HQ_URL + " STRING,"
				+ KEY_AUDIBLE_LQ_URL + " STRING,"
				+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
				+ KEY_AUDIBLE_EXPIRY + " STRING,"
				+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
				+ KEY_AUDIBLE_DURATION + " INTEGER,"
				+ KEY_AUDIBLE_TYPE + " STRING,"
				+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
				+ KEY_AUDIBLE_SMART_LINK + " STRING,"
				+ KEY_AUDIBLE_SEASON + " INTEGER,"
				+ KEY_AUDIBLE_EPISODE + " INTEGER,"
				+ KEY_AUDIBLE_ORDER + " INTEGER,"
				+ KEY_AUDIBLE_SHOW + " STRING,"
				+ KEY_AUDIBLE_HANDLE + " STRING,"
				+ KEY_AUDIBLE_STATION_CODE + " STRING,"
				+ KEY_TIMESTAMP + " INTEGER,"
				+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_PREMIUM + " INTEGER"
				+ ")";
		db.execSQL(CREATE_AUDIBLE_TABLE);

		// Same layout as listen-later, so addAudible, getSolmelix and populateAudible serve either
		// table by name.
		String CREATE_CONTINUE_LISTENING_TABLE = "CREATE TABLE " + TABLE_CONTINUE_LISTENING
				+ "("
				+ KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
				+ KEY_AUDIBLE_TITLE + " STRING,"
				+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
				+ KEY_AUDIBLE_HQ_URL + " STRING,"
				+ KEY_AUDIBLE_LQ_URL + " STRING,"
				+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
				+ KEY_AUDIBLE_EXPIRY + " STRING,"
				+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
				+ KEY_AUDIBLE_DURATION + " INTEGER,"
				+ KEY_AUDIBLE_TYPE + " STRING,"
				+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
				+ KEY_AUDIBLE_SMART_LINK + " STRING,"
				+ KEY_AUDIBLE_SEASON + " INTEGER,"
				+ KEY_AUDIBLE_EPISODE + " INTEGER,"
				+ KEY_AUDIBLE_ORDER + " INTEGER,"
				+ KEY_AUDIBLE_SHOW + " STRING,"
				+ KEY_AUDIBLE_HANDLE + " STRING,"
				+ KEY_AUDIBLE_STATION_CODE + " STRING,"
				+ KEY_TIMESTAMP + " INTEGER,"
				+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_PREMIUM + " INTEGER"
				+ ")";
		db.execSQL(CREATE_CONTINUE_LISTENING_TABLE);

		// An INTEGER PRIMARY KEY makes show_id the rowid, so each show appears at most once and a
		// repeated insert with CONFLICT_REPLACE only refreshes its timestamp.
		String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE " + TABLE_SUBSCRIPTION
				+ "("
				+ KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TIMESTAMP + " INTEGER"
				+ ")";
		db.execSQL(CREATE_SUBSCRIPTION_TABLE);
	}

	/**
	 * Only the branch equal to oldVersion runs, and no branch chains into the later ones. For
	 * example, an install at 6 only gains audible_premium on continue_listening.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From 3: only listen_later changes, gaining the wide image column.
		if (oldVersion == DATABASE_VERSION_1_0) {
			db.execSQL("ALTER TABLE " + TABLE_LISTEN_LATER + " ADD COLUMN "
					+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING");
		} else if (oldVersion == DATABASE_VERSION_1_1) {

			// From 4: creates continue_listening with columns up to the wide image URL, then the
			// subscription table.
			String CREATE_CONTINUE_LISTENING_TABLE = "CREATE TABLE " + TABLE_CONTINUE_LISTENING
					+ "("
					+ KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
					+ KEY_AUDIBLE_TITLE + " STRING,"
					+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
					+ KEY_AUDIBLE_HQ_URL + " STRING,"
					+ KEY_AUDIBLE_LQ_URL + " STRING,"
					+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
					+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
					+ KEY_AUDIBLE_EXPIRY + " STRING,"
					+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
					+ KEY_AUDIBLE_DURATION + " INTEGER,"
					+ KEY_AUDIBLE_TYPE + " STRING,"
					+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
					+ KEY_AUDIBLE_SMART_LINK + " STRING,"
					+ KEY_AUDIBLE_SEASON + " INTEGER,"
					+ KEY_AUDIBLE_EPISODE + " INTEGER,"
					+ KEY_AUDIBLE_ORDER + " INTEGER,"
					+ KEY_AUDIBLE_SHOW + " STRING,"
					+ KEY_AUDIBLE_HANDLE + " STRING,"
					+ KEY_AUDIBLE_STATION_CODE + " STRING,"
					+ KEY_TIMESTAMP + " INTEGER,"
					+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING"
					+ ")";
			db.execSQL(CREATE_CONTINUE_LISTENING_TABLE);

			String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE " + TABLE_SUBSCRIPTION
					+ "("
					+ KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMESTAMP + " INTEGER"
					+ ")";
			db.execSQL(CREATE_SUBSCRIPTION_TABLE);

		} else if (oldVersion == DATABASE_VERSION_1_2) {

			String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE " + TABLE_SUBSCRIPTION
					+ "("
					+ KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMESTAMP + " INTEGER"
					+ ")";
			db.execSQL(CREATE_SUBSCRIPTION_TABLE);

		} else if (oldVersion == 5) {

			String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE " + TABLE_SUBSCRIPTION
					+ "("
					+ KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMESTAMP + " INTEGER"
					+ ")";
			db.execSQL(CREATE_SUBSCRIPTION_TABLE);

		} else if (oldVersion == 6) {

			// DEFAULT 0 gives existing rows the not-premium value, which populateAudible reads
			// back as false.
			db.execSQL("ALTER TABLE " + TABLE_CONTINUE_LISTENING + " ADD COLUMN "
					+ KEY_AUDIBLE_PREMIUM + " INTEGER DEFAULT 0");

		} else {
			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTEN_LATER);
			// Create tables again
			onCreate(db);
		}
	}

	/**
	 * Writes to whichever item table is named. The two log calls sit outside the try block, so a
	 * null audible throws NullPointerException to the caller instead of being logged.
	 */
	public void addAudible(AudibleOnDemandItem audible, String table) {
		Logger.logVerbose("addAudible(" + audible.id + ")");
		Logger.logVerbose("audible: " + audible.toString());

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_AUDIBLE_ID, audible.id);
			values.put(KEY_AUDIBLE_TITLE, audible.title);
			values.put(KEY_AUDIBLE_DESCRIPTION, audible.description);
			values.put(KEY_AUDIBLE_HQ_URL, audible.hqUrl);
			values.put(KEY_AUDIBLE_LQ_URL, audible.lqUrl);
			values.put(KEY_AUDIBLE_IMAGE_URL, audible.imageUrl);
			values.put(KEY_AUDIBLE_MIME_TYPE, audible.mimeType);
			values.put(KEY_AUDIBLE_EXPIRY, audible.expiry);
			values.put(KEY_AUDIBLE_PUBLISHED_AT, audible.publishedAt);
			values.put(KEY_AUDIBLE_DURATION, audible.duration);
			values.put(KEY_AUDIBLE_TYPE, audible.type);
			values.put(KEY_AUDIBLE_TYPE_ID, audible.typeId);
			values.put(KEY_AUDIBLE_SMART_LINK, audible.smartLink);
			values.put(KEY_AUDIBLE_SEASON, audible.season);
			values.put(KEY_AUDIBLE_EPISODE, audible.episode);
			values.put(KEY_AUDIBLE_ORDER, audible.order);
			values.put(KEY_AUDIBLE_SHOW, audible.show);
			values.put(KEY_AUDIBLE_HANDLE, audible.handle);
			values.put(KEY_AUDIBLE_STATION_CODE, audible.stationCode);
			// Milliseconds since the epoch; this is the sort key, newest first, for getSolmelix.
			values.put(KEY_TIMESTAMP, new Date().getTime());
			values.put(KEY_AUDIBLE_WIDE_IMAGE_URL, audible.wideImageUrl);
			// Stored as 1 or 0, and populateAudible maps only 1 back to true.
			values.put(KEY_AUDIBLE_PREMIUM, audible.isPremiumOnly ? 1 : 0);

			// CONFLICT_REPLACE makes re-adding an id overwrite the row and refresh its timestamp,
			// moving it to the top of getSolmelix.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
	}

	public void addShowSubscription(int showId) {
		Logger.logVerbose("addShowSubscription(" + showId + ")");
		Logger.logVerbose("showId: " + showId );

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_SHOW_ID, showId);
			values.put(KEY_TIMESTAMP, new Date().getTime());

			// show_id is the primary key, so subscribing to a show again replaces its row with a
			// new timestamp and moves it to the front of getShowSubscriptions.
			db.insertWithOnConflict(TABLE_SUBSCRIPTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
	}

	/**
	 * Setting db to null is what lets a later openDb call open a fresh handle.
	 */
	public void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Returns false both when the id is absent and when the query fails, so callers cannot tell
	 * the two apart.
	 */
	public boolean containsAudible(String id, String table) {
		Logger.logVerbose("containsAudible(" + id + ")");
		Cursor cursor = null;
		try {
			cursor = db.query(table,
					null,
                    KEY_AUDIBLE_ID + " = ?", new String[]{id},
					null,
					null,
					null,
					null);

			boolean result = cursor.getCount() > 0;
			cursor.close();

			return result;
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());

			if (cursor != null) {
				cursor.close();
			}

			return false;
		}
	}

	public boolean containsSolmelix(String table) {
		Logger.logVerbose("containsSolmelix()");
		Cursor cursor = null;
		try {
			String countQuery = "SELECT COUNT(*) FROM " + table;
			cursor = db.rawQuery(countQuery, null);

			// result is true for an empty or unreadable count, and the method returns its
			// negation. For example, 3 rows gives getInt(0) = 3, so result is false and the method
			// returns true.
			boolean result = cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0;
			cursor.close();

			return !result;
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());

			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Counts every row, expired items included, so it can be larger than
	 * getSolmelix(table).size(). The long count is narrowed to int.
	 */
	public int countSolmelix(String table) {
		Logger.logVerbose("countSolmelix()");
		return (int) DatabaseUtils.queryNumEntries(db, table);
	}

	/**
	 * Deleting an id that is not present removes nothing and raises no error.
	 */
	public void deleteAudible(String id, String table) {
		Logger.logVerbose("deleteAudible(" + id + ")");
		try {
			db.delete(table, KEY_AUDIBLE_ID + " = ?", new String[]{id});
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
	}

	/**
	 * Returns null when the id is absent or on error. Unlike getSolmelix, this does not drop
	 * expired items.
	 */
	public AudibleOnDemandItem getAudible(String id, String table) {
		Cursor cursor = null;
		try {
			cursor = db.query(table,
					null,
                    KEY_AUDIBLE_ID + " = ?", new String[]{id},
					null,
					null,
					null,
					null);

			// audible_id is the primary key, so at most one row matches.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				AudibleOnDemandItem temp = new AudibleOnDemandItem();
				populateAudible(temp, cursor);

				cursor.close();

				return temp;
			}

		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}

		// Reached both when nothing matched and when an exception was caught; the success path has
		// already closed the cursor and returned.
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	/**
	 * Rows come back newest first by timestamp. Expired items are skipped while reading but stay
	 * in the table. If an exception occurs partway through, the items read so far are still
	 * returned.
	 */
	public ArrayList<AudibleOnDemandItem> getSolmelix(String table) {
		Logger.logVerbose("getSolmelix()");
		ArrayList<AudibleOnDemandItem> result = new ArrayList<AudibleOnDemandItem>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + table + " ORDER BY " + KEY_TIMESTAMP + " DESC";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					AudibleOnDemandItem temp = new AudibleOnDemandItem();
					populateAudible(temp, cursor);

					if (!temp.isExpired()) {
						result.add(temp);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * page is a row limit, not a page index: page 10 reads the 10 newest rows, and expired items
	 * among them are then dropped, so fewer than page items can come back.
	 */
	public ArrayList<AudibleOnDemandItem> getSolmelix(String table, int page) {
		Logger.logVerbose("getSolmelix()");
		ArrayList<AudibleOnDemandItem> result = new ArrayList<AudibleOnDemandItem>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + table + " ORDER BY " + KEY_TIMESTAMP + " DESC LIMIT " + page;
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					AudibleOnDemandItem temp = new AudibleOnDemandItem();
					populateAudible(temp, cursor);

					if (!temp.isExpired()) {
						result.add(temp);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * Returns show ids with the most recently subscribed first, taken from column 0, show_id; on
	 * error it returns the ids read so far.
	 */
	public ArrayList<Integer> getShowSubscriptions() {
		Logger.logVerbose("getShowSubscriptions()");
		ArrayList<Integer> result = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM " + TABLE_SUBSCRIPTION + " ORDER BY " + KEY_TIMESTAMP + " DESC";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					result.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * As in containsAudible, false covers both no match and a failed query.
	 */
	public boolean hasShowSubscription(int id) {
		Logger.logVerbose("hasShowSubscription(" + id + ")");
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_SUBSCRIPTION,
					null,
                    KEY_SHOW_ID + " = ?", new String[]{String.valueOf(id)},
					null,
					null,
					null,
					null);

			boolean result = cursor.getCount() > 0;
			cursor.close();

			return result;
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());

			if (cursor != null) {
				cursor.close();
			}

			return false;
		}
	}

	/**
	 * Reads by column position, so it relies on SELECT * returning the columns in the order
	 * onCreate declares them; it fills the item from the cursor's current row and moves nothing.
	 */
	private void populateAudible(AudibleOnDemandItem audible, Cursor cursor) {
		audible.id = cursor.getString(0);
		audible.title = cursor.getString(1);
		audible.description = cursor.getString(2);
		audible.hqUrl = cursor.getString(3);
		audible.lqUrl = cursor.getString(4);
		audible.imageUrl = cursor.getString(5);
		audible.mimeType = cursor.getString(6);
		audible.expiry = cursor.getString(7);
		audible.publishedAt = cursor.getString(8);
		audible.duration = cursor.getInt(9);
		audible.type = cursor.getString(10);
		audible.typeId = cursor.getInt(11);
		audible.smartLink = cursor.getString(12);
		audible.season = cursor.getInt(13);
		audible.episode = cursor.getInt(14);
		audible.order = cursor.getInt(15);
		audible.show = cursor.getString(16);
		audible.handle = cursor.getString(17);
		audible.stationCode = cursor.getString(18);
		cursor.getInt(19);
		audible.wideImageUrl = cursor.getString(20);
		// Only the stored value 1 gives true; any other integer gives false.
		audible.isPremiumOnly = cursor.getInt(21) == 1;


		// The custom metadata map is rebuilt from the title, description and image URL just read,
		// so it follows the stored row.
		audible.chromecastCustomMetadata = new HashMap<>();
		audible.chromecastCustomMetadata.put("title", audible.title);
		audible.chromecastCustomMetadata.put("subtitle", audible.description);
		audible.chromecastCustomMetadata.put("images", audible.imageUrl);

		// A null type makes equals throw, and the empty catch swallows it. The item still gets an
		// empty JSON object and is returned.
		try {
			audible.chromecastCustomData = new JSONObject();
			// Only the exact string "podcast" gets the short payload. Every other type gets the
			// listenagain keys, with the duration written as a string.
			if (audible.type.equals("podcast")) {
				audible.chromecastCustomData.put("mediaType", "podcast");
			} else {
				audible.chromecastCustomData.put("mediaType", "listenagain");
				audible.chromecastCustomData.put("publishDate", audible.publishedAt);
				audible.chromecastCustomData.put("duration", String.valueOf(audible.duration));
				audible.chromecastCustomData.put("stationCode", audible.stationCode);
			}
			audible.chromecastCustomData.put("mediaId", audible.typeId);
		} catch (Exception ignored) {

		}
	}

	/**
	 * If getWritableDatabase throws, the stack trace is printed and db stays null, so a later
	 * openDb call tries again.
	 */
	public void openDb() {
		if (db == null) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
			}
			Objects.toString(db);
		}
	}

	/** Deletes every row of one of the table constants. */
	public void clearTable(String table) {
		try {
			db.delete(table, null, null);
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
	}

	public void removeShowSubscription(int id) {
		Logger.logVerbose("removeShowSubscription(" + id + ")");
		try {
			db.delete(TABLE_SUBSCRIPTION, KEY_SHOW_ID + " = ?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			Logger.logDebug("Exception: " + e.getMessage());
		}
	}

	/**
	 * Drops all three tables, subscriptions included, and rebuilds them empty with the current
	 * layout through onCreate.
	 */
	public void reset() {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTEN_LATER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTINUE_LISTENING);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIPTION);
		onCreate(db);
	}

}
