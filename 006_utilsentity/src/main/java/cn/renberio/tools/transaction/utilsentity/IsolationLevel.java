package cn.renberio.tools.transaction.utilsentity;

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
    ISOLATION_READ_UNCOMMITTED (1), //Connection.TRANSACTION_READ_UNCOMMITTED;
    ISOLATION_READ_COMMITTED   (2), //Connection.TRANSACTION_READ_COMMITTED;
    ISOLATION_REPEATABLE_READ  (4), //Connection.TRANSACTION_REPEATABLE_READ;
    ISOLATION_SERIALIZABLE     (8); //Connection.TRANSACTION_SERIALIZABLE;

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
