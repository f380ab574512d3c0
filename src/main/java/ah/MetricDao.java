/*
 * Room-generated access to the metrics table: rows are inserted, counted, read lowest id first and
 * deleted by id.
 */
package ah;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.welredor.android.metrics.db.model.MetricEntity;

import java.util.List;

/** The SDK's store of metrics (table metrics); Room writes its implementation. */
@Dao
public interface MetricDao {
    @Insert
    long insert(MetricEntity metric);

    @Query("SELECT count(*) FROM metrics")
    int countMetrics();

    /**
     * Rows come back lowest id first, and their ids can be passed to delete to drop that same
     * batch.
     */
    @Query("SELECT * FROM metrics ORDER BY id ASC LIMIT :limit")
    List<MetricEntity> oldest(int limit);

    @Query("DELETE FROM metrics WHERE id IN (:ids)")
    int delete(List<Long> ids);
}
