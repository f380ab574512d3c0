/*
 * Callable that runs the DAO's prepared update, binding the properties serialized to JSON and the
 * tag. The update runs inside a transaction, and the call returns the number of rows changed as an
 * Integer.
 */
package app.identify;

import java.util.Map;
import java.util.concurrent.Callable;

import identify.alias.AliasDaoImpl;

import converters.PropertiesJsonConverter;

import sqlite.SupportSQLiteStatement;

public final class PropertyUpdateCallable implements Callable {
    public final com.welredor.android.identify.e_2 aliasRepository;
    public final Map properties;
    public final String tag;

    public PropertyUpdateCallable(com.welredor.android.identify.e_2 aliasRepository, String tag, Map properties) {
        this.aliasRepository = aliasRepository;
        this.tag = tag;
        this.properties = properties;
    }

    @Override
    public final Object call() {
        com.welredor.android.identify.e_2 aliasRepository = this.aliasRepository;
        String tag = this.tag;
        Map properties = this.properties;
        AliasDaoImpl aliasDaoImpl = (AliasDaoImpl) aliasRepository.a;
        aliasDaoImpl.database.assertNotSuspendingTransaction();
        // The statement is acquired from updateAdapter and is released in the finally block, even
        // when the update throws.
        SupportSQLiteStatement statement = aliasDaoImpl.updateAdapter.acquire();
        statement.bindString(1, PropertiesJsonConverter.toJson(properties));
        statement.bindString(2, tag);
        aliasDaoImpl.database.beginTransaction();
        try {
            int updated = statement.executeUpdateDelete();
            // The transaction is marked successful only after the update returns, so an exception
            // skips this line and endTransaction rolls the change back.
            aliasDaoImpl.database.setTransactionSuccessful();
            return Integer.valueOf(updated);
        } finally {
            aliasDaoImpl.database.endTransaction();
            aliasDaoImpl.updateAdapter.release(statement);
        }
    }
}
