package cn.renberio.tools.nocontroller.config;

import cn.renberio.tools.nocontroller.annotation.EnableNoController;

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
        // This runs only through the @Import on EnableNoController, so the annotated class carries
        // its attributes.
        AnnotationAttributes annotationAttributes = AnnotationAttributes.fromMap(annotationMetadata.getAnnotationAttributes(EnableNoController.class.getName()));
        // The key is held in a static field and no bean is registered, so with several annotated
        // classes the last one processed wins.
        NoControllerConfiguration.key = annotationAttributes.getString("key");
    }
}
