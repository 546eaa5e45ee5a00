/*
 * Marker for entity fields that table syncing skips: no column is created, added or modified for
 * them.
 */
package cn.renberio.tools.autotable.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface NoAutoTable {
}
