package cn.renberio.tools.transaction.utilsentity;

import java.sql.Connection;

public enum  IsolationLevel {
    /**
     * Use the default isolation level of the underlying datastore.
     * All other levels correspond to the JDBC isolation levels
     */
    ISOLATION_DEFAULT(-1),

    /**
     * Values equal the java.sql.Connection constants, so getValue can go straight to
     * setTransactionIsolation.
     */
    ISOLATION_READ_UNCOMMITTED (Connection.TRANSACTION_READ_UNCOMMITTED),
    ISOLATION_READ_COMMITTED   (Connection.TRANSACTION_READ_COMMITTED),
    ISOLATION_REPEATABLE_READ  (Connection.TRANSACTION_REPEATABLE_READ),
    ISOLATION_SERIALIZABLE     (Connection.TRANSACTION_SERIALIZABLE);

    private int value;
    private IsolationLevel(int i) {
        this.value=i;
    }

    /**
     * ISOLATION_DEFAULT yields -1, which is not a JDBC level.
     */
    public int getValue() {
        return value;
    }
}
