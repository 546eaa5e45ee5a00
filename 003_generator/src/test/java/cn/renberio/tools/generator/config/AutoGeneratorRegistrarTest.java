/*
 * Runs the generator registrar the way a freshly started application would. It then checks the
 * files written for the ShopGoods entity: a service and a mapper that must compile, plus list,
 * edit and info pages. Each test gets a fresh @TempDir project, and the assertions expect the
 * output under that project's src/main tree.
 */
package cn.renberio.tools.generator.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.renberio.tools.generator.annotation.EnableAutoGenerator;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.core.type.AnnotationMetadata;

class AutoGeneratorRegistrarTest {

    @EnableAutoGenerator(entityPackage = "cn.renberio.tools.generator.testproject.entity")
    static class GenerateApp {
    }

    /**
     * Mixes a relative file path with classpath: locations, the two forms readFileByPath accepts.
     */
    @EnableAutoGenerator(entityPackage = "cn.renberio.tools.generator.testproject.entity",
            mapperTemplatePath = "src/test/resources/ownMapperTemplate.t",
            serviceTemplatePath = "classpath:serviceTemplate.t", listHtmlTemplatePath = "classpath:listHtmlTemplate.t")
    static class OwnTemplateApp {
    }

    /**
     * Classpath of the test JVM, reused for the isolated class loader and for compiling the
     * generated sources.
     */
    static final String CLASS_PATH = System.getProperty("java.class.path");

    @TempDir
    Path project;

    // runs the registrar as in an app started from <project>/target/classes
    void generate(Class<?> app) throws Exception {
        List<URL> urls = new ArrayList<>();
        // The empty target/classes goes first, ahead of the test classpath.
        urls.add(Files.createDirectories(project.resolve("target/classes")).toUri().toURL());
        for (String entry : CLASS_PATH.split(File.pathSeparator)) {
            urls.add(Paths.get(entry).toUri().toURL());
        }
        // With the platform loader as parent, the registrar, Spring and the annotations all come
        // from this loader rather than the test's, which is why they are reached only through
        // reflection.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Class<?> metadata = loader.loadClass(AnnotationMetadata.class.getName());
            Class<?> registrar = loader.loadClass(AutoGeneratorRegistrar.class.getName());
            // AnnotationMetadata.introspect reads the annotation off the app class; the registry
            // argument is null, so the test relies on the registrar writing files without touching
            // the registry.
            registrar.getMethod("registerBeanDefinitions", metadata, loader.loadClass(BeanDefinitionRegistry.class.getName()))
                    .invoke(registrar.getConstructor().newInstance(),
                            metadata.getMethod("introspect", Class.class).invoke(null, loader.loadClass(app.getName())), null);
        }
    }

    Path java(String path) {
        return project.resolve("src/main/java/cn/renberio/tools/generator/testproject/" + path);
    }

    /**
     * Pages sit under the subpackage and the lower-cased class name, shop/shopgoods for
     * shop.ShopGoods.
     */
    Path html(String name) {
        return project.resolve("src/main/resources/static/html/shop/shopgoods/" + name);
    }

    @Test
    void writesCompilingServiceAndMapperAndTheHtmlPages() throws Exception {
        // An info.html holding "mine" is written first, and the last assertion checks that it is
        // left as it was.
        Files.createDirectories(html(""));
        Files.writeString(html("info.html"), "mine");
        generate(GenerateApp.class);

        Path service = java("service/shop/ShopGoodsService.java");
        Path mapper = java("mapper/shop/ShopGoodsMapper.java");
        // -proc:none keeps annotation processors out; exit code 0 means both generated files
        // compiled against the test classpath.
        int compiled = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-classpath", CLASS_PATH,
                "-d", project.resolve("out").toString(), service.toString(), mapper.toString());
        assertEquals(0, compiled);
        assertTrue(Files.readString(service).contains("selectById(param.getGoodsId())"));

        String edit = Files.readString(html("edit.html"));
        String list = Files.readString(html("list.html"));
        // The key goodsId gets no input on the edit page while version and goodsName do, and no {{
        // placeholder may remain.
        assertTrue(edit.contains("<input name=\"version\">") && edit.contains("<input name=\"goodsName\">"));
        assertFalse(edit.contains("<input name=\"goodsId\">") || edit.contains("{{"));
        // The list page's field array also leaves out the key and keeps the trailing comma the
        // template writes.
        assertTrue(list.contains("var fields = [\"version\", \"goodsName\", ];"));
        // The fetch URL begins with the service bean name, shopGoodsService, matching the
        // dispatcher's /{bean}/{method} route.
        assertTrue(list.contains("fetch(\"/shopGoodsService/\" + method") && list.contains("edit.html?goodsId="));
        assertEquals("mine", Files.readString(html("info.html")));
    }

    @Test
    void usesTheUsersOwnTemplate() throws Exception {
        generate(OwnTemplateApp.class);
        assertTrue(Files.readString(java("mapper/shop/ShopGoodsMapper.java")).contains("// own template\npublic interface ShopGoodsMapper {"));
        assertTrue(Files.readString(java("service/shop/ShopGoodsService.java")).contains("@InterfaceModule"));
        // edit and info templates left empty get their defaults
        assertTrue(Files.readString(html("edit.html")).contains("<input name=\"goodsName\">"));
    }
}
