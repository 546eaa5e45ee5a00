/*
 * Runtime-kept type annotation whose value names an interface module; it has no behaviour itself
 * and only matters to code reading it reflectively.
 */
package cn.renberio.tools.nocontroller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 类注解，类名为接口模块名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface InterfaceModule {

    String value() default "";

}
