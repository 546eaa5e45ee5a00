/*
 * Naming and type helpers for table syncing. One turns a camel-case Java name into an underscore
 * name, and the other gives the column type text for a field's Java type.
 */
package cn.renberio.tools.autotable.utils;

import cn.renberio.tools.autotable.config.AutoUpdateTableConfiguration;

import java.math.BigDecimal;
import java.util.Date;

public class ToolsUtils {

    /**
     * 驼峰转下划线，SystemDictionaryDetail → system_dictionary_detail，与MyBatis-Plus的默认映射一致
     */
    public static String camelToUnderline(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // i > 0 keeps a leading capital from giving a leading underscore, so itemId becomes
            // item_id; every capital in a run gets its own underscore, so ABc becomes a_bc.
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * Java类型对应的MySQL字段类型，写法与information_schema.columns.column_type相同，以便比较；
     * 不支持的类型返回""
     */
    public static String javaType2MysqlType(Class<?> type) {
        // Precision and scale come from the configuration; with 15 and 5, the values the autotable
        // test expects, Double gives double(15,5).
        String decimalLength = "(" + AutoUpdateTableConfiguration.doubleLength + "," + AutoUpdateTableConfiguration.pointLength + ")";
        if (type == String.class) {
            return "varchar(255)";
        } else if (type == Integer.class || type == int.class) {
            // The display width also comes from the configuration; the test expects int(11).
            return "int(" + AutoUpdateTableConfiguration.intLength + ")";
        } else if (type == Long.class || type == long.class) {
            return "bigint(20)";
        } else if (type == Double.class || type == double.class) {
            return "double" + decimalLength;
        } else if (type == Float.class || type == float.class) {
            return "float" + decimalLength;
        } else if (type == Boolean.class || type == boolean.class) {
            return "tinyint(1)";
        } else if (type == BigDecimal.class) {
            return "decimal" + decimalLength;
        } else if (type == Date.class) {
            return "datetime";
        }
        // Any other type gives the empty string; the test entity's Object field ends up with no
        // column.
        return "";
    }
}
