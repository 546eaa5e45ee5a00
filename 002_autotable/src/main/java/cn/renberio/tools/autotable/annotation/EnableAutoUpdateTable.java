/*
 * Annotation for a configuration class that turns on table syncing. Its import of
 * AutoUpdateTableConfiguration and AutoUpdateTableRegistrar lets the registrar copy these
 * attributes into static settings that are read at startup. entityPackage is required. The three
 * flags control whether any syncing runs, whether unmatched tables are dropped and whether
 * unmatched columns are dropped.
 */
package cn.renberio.tools.autotable.annotation;

import cn.renberio.tools.autotable.config.AutoUpdateTableConfiguration;
import cn.renberio.tools.autotable.config.AutoUpdateTableRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({AutoUpdateTableConfiguration.class, AutoUpdateTableRegistrar.class})
public @interface EnableAutoUpdateTable {
    /**
     * 是否自动更新
     * @return 自动更新
     */
    boolean auto() default true;

    /**
     * 扫描的包名
     * @return 包名
     */
    String[] entityPackage();

    /**
     * double 长度
     */
    int doubleLength() default 15;

    /**
     * int 长度
     */
    int intLength() default 11;

    /**
     * point 长度
     */
    int pointLength() default 5;

    /**
     * 自动删除表
     */
    boolean autoDropTable() default true;

    /**
     * 自动删除字段
     */
    boolean autoDropColumn() default true;

}
