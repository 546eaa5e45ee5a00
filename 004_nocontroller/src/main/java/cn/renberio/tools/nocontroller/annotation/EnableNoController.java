/*
 * Marks a configuration class to switch on the tool by importing NoControllerConfiguration and
 * NoControllerRegistrar, and the registrar copies this annotation's key into
 * NoControllerConfiguration.key.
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
 * @Description: 开启NoController注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({NoControllerConfiguration.class, NoControllerRegistrar.class})
public @interface EnableNoController {

    // Copied unchanged into a static field, so the default applies whenever the attribute is left
    // out.
    String key() default "";

}
