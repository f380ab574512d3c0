/*
 * Executes the held query directly on the DAO's database, without a transaction, and returns the
 * first column of the first row as an Integer, or null. The query is released only in finalize, so
 * call can be repeated with the same bound query.
 */
package app.events2;

import android.database.Cursor;

import app.db.DbQueries;
import app.tasks.PlaybackController;

import java.util.concurrent.Callable;

public final class FirstIntCallable implements Callable<Integer> {
    public final EventDao dao;
    public final PlaybackController query;

    public FirstIntCallable(EventDao eventDao, PlaybackController playbackController) {
        this.dao = eventDao;
        this.query = playbackController;
    }

    @Override
    public final void finalize() {
        this.query.release();
    }

    @Override // java.util.concurrent.Callable
    public final Integer call() throws Exception {
        Cursor cursor = DbQueries.query(this.dao.database, this.query, false);
        try {
            Integer num = null;
            if (cursor.moveToFirst()) {
                // isNull is checked first so that a NULL cell comes back as null and not as
                // whatever getInt returns for NULL.
                if (!cursor.isNull(0)) {
                    num = Integer.valueOf(cursor.getInt(0));
                }
            }
            return num;
        } finally {
            cursor.close();
        }
    }
}
