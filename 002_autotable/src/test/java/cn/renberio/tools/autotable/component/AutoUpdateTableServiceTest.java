/*
 * Starts small Spring contexts with the table-sync annotation over test entity packages. It checks
 * the resulting schema through information_schema and checks the statements the sync executed. The
 * JdbcTemplate bean is a recording subclass, so a test can see each statement passed to
 * execute(String). Because @BeforeEach drops every table, each test begins on an empty schema.
 */
package cn.renberio.tools.autotable.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.renberio.tools.autotable.annotation.EnableAutoUpdateTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs against the autotable_test database of the local MariaDB (see the README).
 */
class AutoUpdateTableServiceTest {

    /**
     * One shared data source: the recording template writes through it, and db sets up and reads
     * through it, so both see the same schema.
     */
    static final DataSource dataSource = new DriverManagerDataSource(
            "jdbc:mysql://localhost:3306/autotable_test", "webadmin", "webadmin");
    static final JdbcTemplate db = new JdbcTemplate(dataSource);

    // records every statement that the service executes
    static class RecordingJdbcTemplate extends JdbcTemplate {
        final List<String> statements = new ArrayList<>();

        /**
         * Built over the shared data source, so recorded statements also really run.
         */
        RecordingJdbcTemplate() {
            super(dataSource);
        }

        /**
         * Only execute(String) is recorded; statements sent through other JdbcTemplate methods do
         * not appear in the list.
         */
        @Override
        public void execute(String sql) {
            statements.add(sql);
            super.execute(sql);
        }
    }

    /**
     * Supplies the recording template as the jdbcTemplate bean; each app below adds only the
     * annotation and its entity package.
     */
    static class Db {
        @Bean
        RecordingJdbcTemplate jdbcTemplate() {
            return new RecordingJdbcTemplate();
        }
    }

    @EnableAutoUpdateTable(entityPackage = "cn.renberio.tools.autotable.component.entity.create")
    static class CreateApp extends Db {
    }

    @EnableAutoUpdateTable(entityPackage = "cn.renberio.tools.autotable.component.entity.alter")
    static class AlterApp extends Db {
    }

    /**
     * Same package as AlterApp but with auto = false, to show that the sync then runs nothing.
     */
    @EnableAutoUpdateTable(entityPackage = "cn.renberio.tools.autotable.component.entity.alter", auto = false)
    static class OffApp extends Db {
    }

    /**
     * Building the context runs the sync during startup; the context closes on return, but the
     * returned list is the bean's own field and stays readable.
     */
    static List<String> start(Class<?> app) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(app)) {
            return context.getBean(RecordingJdbcTemplate.class).statements;
        }
    }

    // column name -> column type, with " PRI" after the key
    static Map<String, String> columns(String table) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (Map<String, Object> row : db.queryForList("select column_name, column_type, column_key from information_schema.columns"
                + " where table_schema = 'autotable_test' and table_name = ? order by ordinal_position", table)) {
            // The key column gets a trailing " PRI", so an expected map catches a wrong primary
            // key as well as a wrong type.
            columns.put(row.get("column_name").toString(), row.get("column_type") + ("PRI".equals(row.get("column_key")) ? " PRI" : ""));
        }
        return columns;
    }

    static List<String> tables() {
        return db.queryForList("select table_name from information_schema.tables where table_schema = 'autotable_test' order by table_name", String.class);
    }

    /**
     * Runs before each test, so leftovers from earlier tests or failed runs cannot change counts
     * such as the one in secondStartOnAMatchingSchemaExecutesNothing.
     */
    @BeforeEach
    void emptySchema() {
        for (String table : tables()) {
            db.execute("drop table " + table);
        }
    }

    /**
     * account differs from the Account entity: age has the wrong type, name is missing and extra
     * has no field; stale matches no entity.
     */
    void accountWithOtherColumnsAndAStaleTable() {
        db.execute("create table account (id varchar(255) not null, age varchar(20) null, extra int null, primary key (id))");
        db.execute("create table stale (id int)");
    }

    @Test
    void missingTableIsCreatedWithTheFirstFieldAsPrimaryKey() {
        start(CreateApp.class);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("item_id", "varchar(255) PRI");
        expected.put("amount", "int(11)");
        expected.put("stock", "bigint(20)");
        expected.put("price", "double(15,5)");
        expected.put("weight", "float(15,5)");
        expected.put("on_sale", "tinyint(1)");
        expected.put("cost", "decimal(15,5)");
        expected.put("create_time", "datetime");
        assertEquals(expected, columns("order_item"));
    }

    /**
     * age is changed to int(11), name is appended, extra is dropped, and stale is dropped because
     * no entity names it.
     */
    @Test
    void existingTableIsAlteredAndTablesThatNoEntityNamesAreDropped() {
        accountWithOtherColumnsAndAStaleTable();
        start(AlterApp.class);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("id", "varchar(255) PRI");
        expected.put("age", "int(11)");
        expected.put("name", "varchar(255)");
        assertEquals(expected, columns("account"));
        assertEquals(List.of("account"), tables());
    }

    /**
     * An empty recording proves no statement ran, and the schema is left exactly as set up.
     */
    @Test
    void autoFalseChangesNothing() {
        accountWithOtherColumnsAndAStaleTable();
        assertTrue(start(OffApp.class).isEmpty());
        assertEquals(List.of("account", "stale"), tables());
        assertEquals("[id, age, extra]", columns("account").keySet().toString());
    }

    /**
     * The first start issues one statement, the create table; the second finds the schema matching
     * and issues none.
     */
    @Test
    void secondStartOnAMatchingSchemaExecutesNothing() {
        assertEquals(1, start(CreateApp.class).size());
        assertEquals(List.of(), start(CreateApp.class));
    }
}
