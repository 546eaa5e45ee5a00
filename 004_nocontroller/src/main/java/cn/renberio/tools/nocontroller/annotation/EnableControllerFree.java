/*
 * Placing this runtime annotation on a Spring configuration class makes Spring import
 * NoControllerConfiguration and NoControllerRegistrar into the context, so both are activated
 * together by one annotation.
 */
package cn.renberio.tools.nocontroller.annotation;

import cn.renberio.tools.nocontroller.config.NoControllerConfiguration;
import cn.renberio.tools.nocontroller.config.NoControllerRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @Description 注解启动需要掉接口逻辑
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({NoControllerConfiguration.class, NoControllerRegistrar.class})
public @interface EnableControllerFree {
    // Optional attribute; it can be omitted to take the default, and stays readable by reflection
    // because retention is RUNTIME.
    String key() default "";
}
