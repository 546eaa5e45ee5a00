package cn.renberio.tools.generator.annotation;

import cn.renberio.tools.generator.config.AutoGeneratorRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Enable AutoGenerator, optional annotation
 * 1,  Automatically generate services, dao layer code according to entity classes
 * 2,  Automatically generate html content according to the model layer
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({AutoGeneratorRegistrar.class})
public @interface EnableAutoGenerator {

    /**
     * Whether the generator runs
     * @return Auto default true
     */
    boolean auto() default true;

    /**
     * entity package
     */
    String entityPackage() default "";

    /**
     * mapperTemplatePath path
     */
    String mapperTemplatePath() default "";


    /**
     * serviceTemplatePath path
     */
    String serviceTemplatePath() default "";

    /**
     * listHtmlTemplatePath path
     */
    String listHtmlTemplatePath() default "";

    /**
     * editHtmlTemplatePath path
     */
    String editHtmlTemplatePath() default "";

    /**
     * infoHtmlTemplatePath path
     */
    String infoHtmlTemplatePath() default "";

}
