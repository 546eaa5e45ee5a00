package cn.renberio.tools.nocontroller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 接口描述注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface InterfaceDoc {

    /**
     * 接口功能
     */
   String name() default "";

    /**
     * 参数
     */
   String[] params() default {};

    /**
     * 参数分隔符（如果参数描述中本身带有逗号则需要使用其他分隔符分隔否则会导致解析错误）
     */
   String separator() default ",";
}
