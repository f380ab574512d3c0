/*
 * Stores, reads and flags error reports in the errors table through raw SQLite statements on the
 * Room database. insert writes one report and returns its row id. unpublished reads the oldest
 * unflagged reports, and markPublished flags reports by id so the next read skips them. Flagged
 * rows stay in the table, since nothing here deletes them. Reads decode columns by position, so
 * they depend on the column order in CREATE_TABLE.
 */
package database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welredor.android.errorreporting.db.model.ErrorEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SDK's store of error reports (table errors), written by hand like the events DAO: ErrorEntity
 * is a Kotlin class that Room's processor cannot read here. The table is made with the database.
 */
public final class ErrorDao {
    /**
     * published is a 0/1 integer, and time holds epoch milliseconds, as insert binds it and
     * unpublished reads it back.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `errors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "`time` INTEGER NOT NULL, `published` INTEGER NOT NULL, `userId` TEXT, `domain` TEXT, `url` TEXT, `referrer` TEXT, "
            + "`errorMessage` TEXT NOT NULL, `stackTrace` TEXT, `additionalDetails` TEXT, `userAgent` TEXT NOT NULL)";

    private final RoomDatabase database;

    public ErrorDao(RoomDatabase database) {
        this.database = database;
    }

    public long insert(ErrorEntity error) {
        database.assertNotMainThread();
        SupportSQLiteStatement statement = database.compileStatement("INSERT INTO `errors` (`time`,`published`,`userId`,`domain`,`url`,"
                + "`referrer`,`errorMessage`,`stackTrace`,`additionalDetails`,`userAgent`) VALUES (?,?,?,?,?,?,?,?,?,?)");
        // Placeholders are 1-based: time is 1, published is 2, and the eight texts take 3 to 10 in
        // array order, which must match the column list above; e.g. a null userId binds null at 3,
        // and userAgent goes to 10.
        statement.bindLong(1, error.getTime().getTime());
        statement.bindLong(2, error.getPublished() ? 1 : 0);
        String[] texts = {error.getUserId(), error.getDomain(), error.getUrl(), error.getReferrer(), error.getErrorMessage(),
                error.getStackTrace(), error.getAdditionalDetails(), error.getUserAgent()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) statement.bindNull(3 + i);
            else statement.bindString(3 + i, texts[i]);
        }
        // The insert runs in its own transaction, so endTransaction rolls it back if executeInsert
        // throws, and the statement is closed either way.
        database.beginTransaction();
        try {
            long id = statement.executeInsert();
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }

    public List<ErrorEntity> unpublished(int limit) {
        List<ErrorEntity> errors = new ArrayList<>();
        // Reports come oldest first by id, at most limit rows, and try-with-resources closes the
        // cursor even when decoding throws.
        try (Cursor cursor = database.query(new SimpleSQLiteQuery("SELECT * FROM errors WHERE published = 0 ORDER BY id LIMIT ?",
                new Object[]{limit}))) {
            while (cursor.moveToNext()) {
                // Indexes 0 to 10 follow the table's column order: id, time, published, userId,
                // domain, url, referrer, errorMessage, stackTrace, additionalDetails, userAgent;
                // any nonzero published reads as true.
                errors.add(new ErrorEntity(cursor.getLong(0), new Date(cursor.getLong(1)), cursor.getInt(2) != 0, cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                        cursor.getString(9), cursor.getString(10)));
            }
        }
        return errors;
    }

    public void markPublished(List<Long> ids) {
        database.assertNotMainThread();
        // All ids are flagged in one transaction, so a failure part-way leaves none flagged; an
        // empty list changes nothing, and an id with no row updates zero rows.
        database.beginTransaction();
        try {
            SupportSQLiteStatement statement = database.compileStatement("UPDATE errors SET published = 1 WHERE id = ?");
            for (Long id : ids) {
                statement.bindLong(1, id);
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
