/*
 * Checks that ISOLATION_DEFAULT is -1 and that every other IsolationLevel holds the value of the
 * java.sql.Connection constant named with TRANSACTION_ in place of ISOLATION_, read by reflection.
 */
package cn.renberio.tools.transaction.utilsentity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

class IsolationLevelTest {

    @Test
    void valuesAreTheJdbcConstantsOfTheSameName() throws Exception {
        assertEquals(-1, IsolationLevel.ISOLATION_DEFAULT.getValue());
        for (IsolationLevel level : IsolationLevel.values()) {
            if (level != IsolationLevel.ISOLATION_DEFAULT) {
                String name = level.name().replace("ISOLATION_", "TRANSACTION_");
                assertEquals(Connection.class.getField(name).getInt(null), level.getValue(), name);
            }
        }
    }
}
