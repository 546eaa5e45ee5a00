package cn.renberio.tools.nocontroller.utilsentity;

import cn.renberio.tools.nocontroller.utils.ToolsUtils;

import java.util.HashMap;

/**
 * @Description: 接口参数，请求参数名为键
 */
public class PoData extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * An absent key reads 0.
     */
    public long getLong(String key) {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public int getInt(String key) {
        String value = getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Fills a new object of the class from the entries of the same name; keys that are no field
     * are ignored. A value that doesn't fit its field gives null.
     */
    public <T> T conversion(Class<T> clazz) {
        try {
            return ToolsUtils.objectMapper.convertValue(this, clazz);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
