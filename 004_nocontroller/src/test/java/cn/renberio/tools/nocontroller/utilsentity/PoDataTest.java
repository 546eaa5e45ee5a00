/*
 * Pins down how PoData reads numbers, fills a bean from its entries, and comes out of
 * ToolsUtils.toJsonObj. Values are put in as strings, as request parameters would give them, so
 * each read or conversion has to parse them.
 */
package cn.renberio.tools.nocontroller.utilsentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.renberio.tools.nocontroller.utils.ToolsUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

class PoDataTest {

    /**
     * Public and static with setters so Jackson can build it; version is an Integer so that "two"
     * fails to convert.
     */
    public static class Item {
        private String id;
        private Integer version;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getVersion() {
            return version;
        }

        public void setVersion(Integer version) {
            this.version = version;
        }
    }

    @Test
    void absentNumbersReadZero() {
        PoData poData = new PoData();
        poData.put("current", "3");
        assertEquals(3, poData.getLong("current"));
        // Absent keys read 0, and keys must match exactly: "current" being present doesn't help
        // "current_add".
        assertEquals(0, poData.getLong("size"));
        assertEquals(0, poData.getInt("current_add"));
    }

    @Test
    void conversionIgnoresUnknownKeysAndGivesNullOnABadValue() {
        PoData poData = new PoData();
        poData.put("id", "a1");
        poData.put("version", "2");
        // current is no field of Item and is skipped, because the mapper ignores unknown
        // properties.
        poData.put("current", "1");
        Item item = poData.conversion(Item.class);
        assertEquals("a1", item.getId());
        assertEquals(2, item.getVersion());
        // "two" can't become an Integer, so conversion returns null instead of throwing.
        poData.put("version", "two");
        assertNull(poData.conversion(Item.class));
    }

    @Test
    void jsonArrayOfObjectsIsAListOfPoData() {
        List<?> list = (List<?>) ToolsUtils.toJsonObj("[{\"id\":\"a1\",\"version\":0},{\"id\":\"b2\",\"version\":1}]");
        assertEquals(2, list.size());
        // Objects inside a JSON array become PoData through the mapper's Map-to-PoData mapping.
        PoData second = assertInstanceOf(PoData.class, list.get(1));
        assertEquals("b2", second.conversion(Item.class).getId());
        // The JSON number 1 is read through its text "1".
        assertEquals(1, second.getInt("version"));
        // Truncated JSON gives null instead of an exception.
        assertNull(ToolsUtils.toJsonObj("[{"));
    }
}
