/*
 * String and reflection helpers for code generation: reading a template as UTF-8 text, changing
 * the case of a name's first letter, and finding an entity's key field.
 */
package cn.renberio.tools.generator.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.springframework.util.ResourceUtils;
import org.springframework.util.StreamUtils;

public class ToolsUtils {

    /**
     * 读取模板内容（UTF-8），路径可为file:或jar:file:的URL，也可为文件路径
     */
    public static String readFileByPath(String path) throws IOException {
        // ResourceUtils resolves classpath:, URL and plain file paths alike, so a relative file
        // path is taken from the working directory.
        try (InputStream in = ResourceUtils.getURL(path).openStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }

    public static String firstToLowerCase(String str) {
        // An empty string throws StringIndexOutOfBoundsException, since substring(0, 1) needs one
        // character.
        return str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    public static String firstToUpperCase(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * 实体的主键名：第一个非static、非final的字段
     */
    public static String getKeyName(String className) throws ClassNotFoundException {
        // Class.forName uses this class's loader, so the entity must be visible to it; for
        // ShopGoods the static final TABLE is skipped and goodsId is returned, and null comes back
        // when every field is static or final.
        for (Field field : Class.forName(className).getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                return field.getName();
            }
        }
        return null;
    }
}
