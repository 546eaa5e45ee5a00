/*
 * Static helpers: a Jackson mapper set up so JSON objects come back as PoData, JSON parsing that
 * gives null instead of throwing, camel-case to underscore names, and UUIDs without dashes.
 * PoData.conversion fills beans with this same mapper, so its setup governs both parsing and
 * conversion.
 */
package cn.renberio.tools.nocontroller.utils;

import cn.renberio.tools.nocontroller.utilsentity.PoData;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.Map;
import java.util.UUID;

public class ToolsUtils {

    /**
     * JSON objects are read as PoData; unknown keys are ignored when filling an entity.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new SimpleModule().addAbstractTypeMapping(Map.class, PoData.class));

    /**
     * 驼峰转下划线，sortField → sort_field
     */
    public static String camelToUnderline(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The i > 0 check keeps a leading capital from giving a leading underscore, so "Id"
            // gives "id"; every later capital gets its own underscore, so "userID" gives
            // "user_i_d".
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * 无横线的UUID
     */
    public static String getMinUUID() {
        // The 36-character UUID text loses its four dashes, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * JSON文本转对象：对象为PoData，数组为List，不是JSON时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> T toJsonObj(String json) {
        try {
            // The cast is unchecked, so a caller that picks the wrong T fails with a
            // ClassCastException at its own assignment, not here.
            return (T) objectMapper.readValue(json, Object.class);
        } catch (JsonProcessingException e) {
            return null;
        }
    }
}
