/*
 * Copies the attributes of the @EnableAutoUpdateTable annotation on the importing class into the
 * static fields of AutoUpdateTableConfiguration, and adds no bean definitions. Spring calls it
 * while registering bean definitions, before singletons are created, so the values are in place
 * when AutoUpdateTableService reads them in setApplicationContext.
 */
package cn.renberio.tools.autotable.config;

import cn.renberio.tools.autotable.annotation.EnableAutoUpdateTable;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

public class AutoUpdateTableRegistrar implements ImportBeanDefinitionRegistrar {
    @Override
    public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry beanDefinitionRegistry) {
        // The attribute map includes default values, so unset options such as auto or intLength
        // still come through.
        AnnotationAttributes annotationAttributes = AnnotationAttributes
                .fromMap(annotationMetadata.getAnnotationAttributes(EnableAutoUpdateTable.class.getName()));
        AutoUpdateTableConfiguration.auto = annotationAttributes.getBoolean("auto");
        AutoUpdateTableConfiguration.autoDropTable = annotationAttributes.getBoolean("autoDropTable");
        AutoUpdateTableConfiguration.autoDropColumn = annotationAttributes.getBoolean("autoDropColumn");
        AutoUpdateTableConfiguration.entityPackage =annotationAttributes.getStringArray("entityPackage");
        // getNumber is generic, so its Integer result unboxes into the int fields.
        AutoUpdateTableConfiguration.doubleLength= annotationAttributes.getNumber("doubleLength");
        AutoUpdateTableConfiguration.pointLength= annotationAttributes.getNumber("pointLength");
        AutoUpdateTableConfiguration.intLength=annotationAttributes.getNumber("intLength");
    }
}
