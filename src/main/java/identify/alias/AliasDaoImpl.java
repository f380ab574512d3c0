package identify.alias;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welredor.android.identify.db.model.AliasEntity;

import java.util.List;

/** The SDK's store of aliases (table aliases); an alias replaces the one stored under its tag. Room writes the implementation. */
@Dao
public abstract class AliasDaoImpl {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insertAliases(AliasEntity[] aliases);

    @Query("SELECT * FROM aliases WHERE status = 'UNPUBLISHED'")
    public abstract List<AliasEntity> unpublished();

    @Query("UPDATE aliases SET status = :status WHERE tag = :tag AND identity = :identity")
    public abstract int setStatus(String tag, String identity, String status);

    @Query("DELETE FROM aliases WHERE tag = :tag")
    public abstract int clear(String tag);
}
