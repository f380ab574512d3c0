/*
 * Callable that writes one alias row through the repository's AliasDaoImpl and returns whatever
 * insertAliases returns.
 */
package app.identify;

import com.welredor.android.identify.db.model.AliasEntity;

import java.util.Map;
import java.util.concurrent.Callable;

import identify.alias.AliasDaoImpl;

public final class AliasInsertCallable implements Callable {
    public final com.welredor.android.identify.e_2 identifyRepository;
    public final String identity;
    public final Map properties;
    public final String tag;

    public AliasInsertCallable(com.welredor.android.identify.e_2 aliasRepository, String tag, String identity, Map properties) {
        this.identifyRepository = aliasRepository;
        this.properties = properties;
        this.tag = tag;
        this.identity = identity;
    }

    @Override
    public final Object call() {
        com.welredor.android.identify.e_2 aliasRepository = this.identifyRepository;
        Map properties = this.properties;
        String tag = this.tag;
        String identity = this.identity;
        // The row starts in the "UNPUBLISHED" state, and its boolean flag is true only when
        // properties is non-empty, so an empty map gives false; a null map throws here.
        return ((AliasDaoImpl) aliasRepository.a).insertAliases(new AliasEntity[]{new AliasEntity(tag, identity, properties, "UNPUBLISHED", !properties.isEmpty())});
    }
}
