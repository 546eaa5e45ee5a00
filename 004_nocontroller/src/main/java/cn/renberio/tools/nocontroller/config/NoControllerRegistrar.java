/*
 * Copies the key attribute of the importing class's enabling annotation into the static
 * NoControllerConfiguration.key while Spring loads bean definitions; it registers no beans, and
 * since the field is static and overwritten, the last import processed sets it.
 */
package cn.renberio.tools.nocontroller.config;

import cn.renberio.tools.nocontroller.annotation.EnableControllerFree;
import cn.renberio.tools.nocontroller.annotation.EnableNoController;

import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

/**
 * @Description: 读取EnableNoController注解的key属性
 */
public class NoControllerRegistrar implements ImportBeanDefinitionRegistrar {


    @Override
    public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry beanDefinitionRegistry) {
        // This runs only through the @Import on EnableNoController or EnableControllerFree, so the
        // annotated class carries the attributes of one of them.
        Map<String, Object> attributes = annotationMetadata.getAnnotationAttributes(EnableNoController.class.getName());
        // getAnnotationAttributes returns null when the class lacks EnableNoController, so the
        // other enabling annotation is tried next.
        if (attributes == null) {
            attributes = annotationMetadata.getAnnotationAttributes(EnableControllerFree.class.getName());
        }
        AnnotationAttributes annotationAttributes = AnnotationAttributes.fromMap(attributes);
        // getString throws if the attribute is absent or not a String.
        NoControllerConfiguration.key = annotationAttributes.getString("key");
    }
}
