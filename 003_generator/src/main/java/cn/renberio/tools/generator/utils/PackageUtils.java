/*
 * Collects the class names found in a package and all its subpackages, whether the classes sit in
 * folders or jars. The names come from class file metadata read through Spring, so no class is
 * loaded.
 */
package cn.renberio.tools.generator.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;

public class PackageUtils {

    /**
     * 获取包及其子包下所有类的类名，文件夹与jar包中的均可
     */
    public static List<String> getClassName(String packageName) throws IOException {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(PackageUtils.class.getClassLoader());
        MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
        List<String> classNames = new ArrayList<>();
        for (Resource resource : resolver.getResources("classpath*:" + packageName.replace('.', '/') + "/**/*.class")) {
            classNames.add(readerFactory.getMetadataReader(resource).getClassMetadata().getClassName());
        }
        return classNames;
    }
}
