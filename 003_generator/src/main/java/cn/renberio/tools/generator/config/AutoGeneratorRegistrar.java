/*
 * Runs when a configuration class carrying EnableAutoGenerator is imported, and writes source and
 * page files for the entity classes of the configured package; it registers no bean definitions
 * itself. It reads five text templates, either from the given paths or from a default folder found
 * beside this class. It derives the project root from the classpath root, which must lie under
 * target/classes. For each entity class it fills placeholders to produce a Service and a Mapper
 * source in sibling service and mapper packages, plus info, edit and list pages under static/html.
 * Files that already exist are left untouched, so a rerun only fills gaps.
 */
package cn.renberio.tools.generator.config;

import cn.renberio.tools.generator.annotation.EnableAutoGenerator;
import cn.renberio.tools.generator.utils.PackageUtils;
import cn.renberio.tools.generator.utils.ToolsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

/**
 * Generates missing service, mapper and html files for the entity classes
 * of the configured package.
 */
public class AutoGeneratorRegistrar implements ImportBeanDefinitionRegistrar {

    /**
     * Any exception from reading templates, loading classes or writing files is caught at the end
     * and printed, so startup continues; files written before the failure remain and the later
     * entities are skipped.
     */
    public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry beanDefinitionRegistry) {
        try{
            // Attributes come from the annotation on the importing class; unset ones keep the
            // empty-string defaults declared on the annotation, and the code below tests for
            // those.
            AnnotationAttributes annotationAttributes = AnnotationAttributes.fromMap(annotationMetadata.getAnnotationAttributes(EnableAutoGenerator.class.getName()));
            boolean auto = annotationAttributes.getBoolean("auto");
            String entityPack = annotationAttributes.getString("entityPackage");
            String mapperTemplatePath = annotationAttributes.getString("mapperTemplatePath");
            String serviceTemplatePath = annotationAttributes.getString("serviceTemplatePath");
            String listHtmlTemplatePath = annotationAttributes.getString("listHtmlTemplatePath");
            String editHtmlTemplatePath = annotationAttributes.getString("editHtmlTemplatePath");
            String infoHtmlTemplatePath = annotationAttributes.getString("infoHtmlTemplatePath");
            // Generation is off when auto is false or no entity package is given, and then nothing
            // is read or written.
            if(!auto || entityPack==null || "".equals(entityPack)){
                return;
            }
            // Defaults are worked out only when at least one path is empty; explicitly set paths
            // are kept exactly as given.
            if("".equals(mapperTemplatePath) || "".equals(serviceTemplatePath) || "".equals(listHtmlTemplatePath)
                    || "".equals(editHtmlTemplatePath) || "".equals(infoHtmlTemplatePath)){
                String generatorPath = this.getClass().getResource("AutoGeneratorRegistrar.class").toString();
                // Backslashes become slashes so the marker searches below also match Windows-style
                // paths.
                generatorPath = generatorPath.replaceAll("\\\\","/");
                int targetIndex = generatorPath.indexOf("/target/classes");
                // Outside a target/classes folder the class must come from a jar; from anywhere
                // else the method returns without generating anything.
                if(targetIndex==-1){
                    int jarIndex = generatorPath.indexOf("jar!");
                    if(jarIndex==-1){
                        return;
                    }
                    // Cutting the class's own path leaves the jar root, e.g.
                    // jar:file:/lib/gen.jar!/, so the default templates are looked up at the top
                    // of the jar.
                    generatorPath = generatorPath.replaceAll("cn/renberio/tools/generator/config/AutoGeneratorRegistrar.class","");
                }else{
                    // When running from a build folder, the base becomes the module's resources
                    // folder, e.g. file:/p/gen/src/main/resources/, still carrying the URL scheme
                    // prefix.
                    generatorPath = generatorPath.substring(0,targetIndex) + "/src/main/resources/";
                }
                // Each empty path is replaced by the default file for the same role under that
                // base.
                if("".equals(mapperTemplatePath)){
                    mapperTemplatePath = generatorPath + "mapperTemplate.t";
                }
                if("".equals(serviceTemplatePath)){
                    serviceTemplatePath = generatorPath + "serviceTemplate.t";
                }
                if("".equals(listHtmlTemplatePath)){
                    listHtmlTemplatePath = generatorPath + "listHtmlTemplate.t";
                }
                if("".equals(editHtmlTemplatePath)){
                    editHtmlTemplatePath = generatorPath + "editHtmlTemplate.t";
                }
                if("".equals(infoHtmlTemplatePath)){
                    infoHtmlTemplatePath = generatorPath + "infoHtmlTemplate.t";
                }

            }
            // All five templates are read once here and reused unchanged as the source text for
            // every entity.
            String serviceTemplate =  ToolsUtils.readFileByPath(serviceTemplatePath);
            String mapperTemplate =  ToolsUtils.readFileByPath(mapperTemplatePath);
            String listHtmlTemplate =  ToolsUtils.readFileByPath(listHtmlTemplatePath);
            String editHtmlTemplate =  ToolsUtils.readFileByPath(editHtmlTemplatePath);
            String infoHtmlTemplate =  ToolsUtils.readFileByPath(infoHtmlTemplatePath);

            // The classpath root of the running application, not that of this library, decides
            // where the generated files go.
            String filePath = this.getClass().getResource("/").toString();

            filePath = filePath.replaceAll("\\\\","/");
            // Dropping "file:", and the slash before a Windows drive, leaves a plain path such as
            // "/home/x/proj/target/classes/" or "C:/proj/target/classes/".
            filePath = filePath.replaceAll("file:(/(?=[A-Za-z]:))?","");

            // Generation needs the application to run from an exploded build folder; a root
            // without /target/classes, as when running from a packaged jar, makes the method
            // return.
            int classesIndex = filePath.indexOf("/target/classes");
            if(classesIndex==-1){
                return;
            }
            // The names returned by PackageUtils are used below as fully qualified class names,
            // both as text and for Class.forName.
            List<String> clazzs = PackageUtils.getClassName(entityPack);

            // projectPath is the folder that holds target, e.g. /home/x/proj; sources and static
            // pages are placed relative to it.
            String projectPath =filePath.substring(0,classesIndex);
            String classPath = projectPath+"/src/main/java/";
            String resourcePath = projectPath+"/src/main/resources/static/html";

            // The last segment of the entity package is cut off, so the service and mapper
            // packages become its siblings: com.demo.entity gives .../src/main/java/com/demo.
            filePath = classPath+entityPack.replaceAll("\\.","/");
            filePath = filePath.substring(0,filePath.lastIndexOf("/"));

            String servicePath = (filePath+"/service");
            String mapperPath = (filePath+"/mapper");

            for(String clazz:clazzs){
                // Removing the package prefix keeps sub-packages: for entityPack com.demo.entity
                // and clazz com.demo.entity.sys.Role, relativePath is /sys/Role, htmlPath ends in
                // static/html/sys/role, and moduleClassName is Role.
                String relativePath = clazz.replaceAll(entityPack,"").replaceAll("\\.","/");
                String htmlPath = resourcePath+relativePath.toLowerCase();

                String moduleClassName = relativePath.substring(relativePath.lastIndexOf("/")+1);
                String moduleName = ToolsUtils.firstToLowerCase(moduleClassName);

                // For the Role example these are .../com/demo/service/sys/RoleService.java and
                // .../com/demo/mapper/sys/RoleMapper.java.
                String serviceFilePath = servicePath+relativePath+"Service.java";
                String mapperFilePath = mapperPath+relativePath+"Mapper.java";
                // The source root classPath is stripped as plain text, and the ".java" suffix is cut
                // off on the next line.
                String serviceClass = serviceFilePath.replace(classPath,"").replaceAll("/","\\.");
                serviceClass = serviceClass.substring(0,serviceClass.lastIndexOf("."));
                String mapperClass = mapperFilePath.replace(classPath,"").replaceAll("/","\\.");
                mapperClass = mapperClass.substring(0,mapperClass.lastIndexOf("."));

                // With serviceClass com.demo.service.sys.RoleService the package is
                // com.demo.service.sys and the simple name is RoleService; the mapper and entity
                // names split at their last dot in the same way.
                String servicePackage = serviceClass.substring(0,serviceClass.lastIndexOf("."));
                String serviceClassName = serviceClass.substring(serviceClass.lastIndexOf(".")+1);
                String serviceName = ToolsUtils.firstToLowerCase(serviceClassName);
                String mapperPackage = mapperClass.substring(0,mapperClass.lastIndexOf("."));
                String mapperClassName = mapperClass.substring(mapperClass.lastIndexOf(".")+1);
                String entityPackage = clazz.substring(0,clazz.lastIndexOf("."));
                String entityClassName = clazz.substring(clazz.lastIndexOf(".")+1);
                String mapperName = ToolsUtils.firstToLowerCase(mapperClassName);
                // priKeyName is the field left out of the generated field lists and fills the key
                // placeholders in the pages; the service template gets its firstToUpperCase form
                // instead.
                String priKeyName = ToolsUtils.getKeyName(clazz);
                String capPriKeyName = ToolsUtils.firstToUpperCase(priKeyName);

                File service = new File(serviceFilePath);
                // Existing files are never overwritten, so edits to generated sources survive
                // restarts; delete a file to have it generated again.
                if(!service.exists()){
                    if(!service.getParentFile().exists()){
                        service.getParentFile().mkdirs();
                    }
                    // Placeholders are matched as regular expressions with escaped braces, and
                    // each value is passed as a replaceAll replacement string, where $ and
                    // backslash have special meaning.
                    String tempServiceTemplate = serviceTemplate+"";
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{servicePackage}}",servicePackage);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{ServiceName}}",serviceClassName);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{mapperPackage}}",mapperPackage);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{MapperName}}",mapperClassName);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{entityPackage}}",entityPackage);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{EntityName}}",entityClassName);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{mapperName}}",mapperName);
                    tempServiceTemplate = tempServiceTemplate.replaceAll("\\{\\{PriKeyName}}",capPriKeyName);

                    // Bytes are written as UTF-8 whatever the platform's default charset is.
                    FileOutputStream fos = new FileOutputStream(service);
                    fos.write(tempServiceTemplate.getBytes("UTF-8"));
                    fos.close();

                }

                File mapper = new File(mapperFilePath);
                if(!mapper.exists()){
                    if(!mapper.getParentFile().exists()){
                        mapper.getParentFile().mkdirs();
                    }

                    // The mapper template gets only the mapper and entity placeholders; any other
                    // placeholder in it stays as literal text.
                    String tempMapperTemplate = mapperTemplate+"";
                    tempMapperTemplate = tempMapperTemplate.replaceAll("\\{\\{mapperPackage}}",mapperPackage);
                    tempMapperTemplate = tempMapperTemplate.replaceAll("\\{\\{MapperName}}",mapperClassName);
                    tempMapperTemplate = tempMapperTemplate.replaceAll("\\{\\{entityPackage}}",entityPackage);
                    tempMapperTemplate = tempMapperTemplate.replaceAll("\\{\\{EntityName}}",entityClassName);

                    FileOutputStream fos = new FileOutputStream(mapper);
                    fos.write(tempMapperTemplate.getBytes("UTF-8"));
                    fos.close();
                }


                // Pages are placed in a folder named after the lower-cased relative path, e.g.
                // static/html/sys/role/info.html.
                File infoHtml = new File(htmlPath+"/info.html");
                if(!infoHtml.exists()){
                    if(!infoHtml.getParentFile().exists()){
                        infoHtml.getParentFile().mkdirs();
                    }
                    // The single-value placeholders are filled across the whole template before
                    // the field blocks are expanded, so a block's text can use them too.
                    String tempinfoHtmlTemplate = infoHtmlTemplate+"";
                    tempinfoHtmlTemplate = tempinfoHtmlTemplate.replaceAll("\\{\\{serviceName}}",serviceName);
                    tempinfoHtmlTemplate = tempinfoHtmlTemplate.replaceAll("\\{\\{priKeyName}}",priKeyName);
                    tempinfoHtmlTemplate = tempinfoHtmlTemplate.replaceAll("\\{\\{moduleName}}",moduleName);

                    // each {{FieldsStart}}...{{FieldsEnd}} block is repeated once per non-static,
                    // non-final field except the primary key
                    String tempinfoHtml = "";
                    // tempIndex holds the start of the last block found (-1 before any) and
                    // fieldsEnd the index of that block's closing marker; together they decide
                    // where copying resumes.
                    int tempIndex = -1;
                    int fieldsEnd = -1;
                    while(true){
                        // {{FieldsStart}} is 15 characters long and {{FieldsEnd}} 13, which are
                        // the offsets added below.
                        int fieldsStart = tempinfoHtmlTemplate.indexOf("{{FieldsStart}}",tempIndex+1);
                        if(fieldsStart==-1){
                            // After the last block, the text that follows its closing marker is
                            // appended and the page is written out once.
                            if(fieldsEnd!=-1){
                                tempinfoHtml+=tempinfoHtmlTemplate.substring(fieldsEnd+13);
                            }

                            FileOutputStream fos = new FileOutputStream(infoHtml);
                            fos.write(tempinfoHtml.getBytes("UTF-8"));
                            fos.close();
                            break;
                        }else{
                            // Text before the first block, or between the previous block's closing
                            // marker and this block, is copied unchanged.
                            if(tempIndex==-1){
                                tempinfoHtml += tempinfoHtmlTemplate.substring(0,fieldsStart);
                            }else{
                                tempinfoHtml += tempinfoHtmlTemplate.substring(fieldsEnd+13,fieldsStart);
                            }
                        }
                        // Worked example: A{{FieldsStart}}<td>{{fieldName}}</td>{{FieldsEnd}}B
                        // with fields id (the key), name and age gives
                        // A<td>name</td><td>age</td>B.
                        fieldsEnd = tempinfoHtmlTemplate.indexOf("{{FieldsEnd}}",fieldsStart+5);
                        String tempFieldTemplate = tempinfoHtmlTemplate.substring(fieldsStart+15,fieldsEnd);

                        StringBuffer sb = new StringBuffer();
                        // The entity class is loaded by name each time a block is expanded; only
                        // fields declared on the class itself are listed, in getDeclaredFields
                        // order, which the JVM does not guarantee.
                        Class<?> tempClass = Class.forName(clazz);
                        Field[] fields = tempClass.getDeclaredFields();
                        for(Field field:fields){
                            int mod = field.getModifiers();
                            // Static and final fields are left out, as is the key field checked
                            // just below.
                            if(Modifier.isStatic(mod) || Modifier.isFinal(mod)){
                                continue;
                            }
                            String fieldName = field.getName();
                            if(priKeyName.equals(fieldName)){
                                continue;
                            }

                            sb.append(tempFieldTemplate.replaceAll("\\{\\{fieldName}}",fieldName));
                        }
                        tempinfoHtml += sb.toString();

                        // The next search starts just past this block's start marker, so each
                        // block is expanded once.
                        tempIndex = fieldsStart;

                    }
                }

                // edit.html is built with the same placeholder filling and block expansion as
                // info.html, from its own template.
                File editHtml = new File(htmlPath+"/edit.html");
                if(!editHtml.exists()){
                    if(!editHtml.getParentFile().exists()){
                        editHtml.getParentFile().mkdirs();
                    }
                    String tempeditHtmlTemplate = editHtmlTemplate+"";
                    tempeditHtmlTemplate = tempeditHtmlTemplate.replaceAll("\\{\\{serviceName}}",serviceName);
                    tempeditHtmlTemplate = tempeditHtmlTemplate.replaceAll("\\{\\{priKeyName}}",priKeyName);
                    tempeditHtmlTemplate = tempeditHtmlTemplate.replaceAll("\\{\\{moduleName}}",moduleName);

                    String tempeditHtml = "";
                    int tempIndex = -1;
                    int fieldsEnd = -1;
                    while(true){
                        int fieldsStart = tempeditHtmlTemplate.indexOf("{{FieldsStart}}",tempIndex+1);
                        if(fieldsStart==-1){
                            if(fieldsEnd!=-1){
                                tempeditHtml+=tempeditHtmlTemplate.substring(fieldsEnd+13);
                            }

                            FileOutputStream fos = new FileOutputStream(editHtml);
                            fos.write(tempeditHtml.getBytes("UTF-8"));
                            fos.close();
                            break;
                        }else{
                            if(tempIndex==-1){
                                tempeditHtml += tempeditHtmlTemplate.substring(0,fieldsStart);
                            }else{
                                tempeditHtml += tempeditHtmlTemplate.substring(fieldsEnd+13,fieldsStart);
                            }
                        }
                        fieldsEnd = tempeditHtmlTemplate.indexOf("{{FieldsEnd}}",fieldsStart+5);
                        String tempFieldTemplate = tempeditHtmlTemplate.substring(fieldsStart+15,fieldsEnd);

                        StringBuffer sb = new StringBuffer();
                        Class<?> tempClass = Class.forName(clazz);
                        Field[] fields = tempClass.getDeclaredFields();
                        for(Field field:fields){
                            int mod = field.getModifiers();
                            if(Modifier.isStatic(mod) || Modifier.isFinal(mod)){
                                continue;
                            }
                            String fieldName = field.getName();
                            if(priKeyName.equals(fieldName)){
                                continue;
                            }

                            sb.append(tempFieldTemplate.replaceAll("\\{\\{fieldName}}",fieldName));
                        }
                        tempeditHtml += sb.toString();

                        tempIndex = fieldsStart;

                    }
                }

                // list.html follows the same steps again; the three page sections differ only in
                // template and file name.
                File listHtml = new File(htmlPath+"/list.html");
                if(!listHtml.exists()){
                    if(!listHtml.getParentFile().exists()){
                        listHtml.getParentFile().mkdirs();
                    }
                    String templistHtmlTemplate = listHtmlTemplate+"";
                    templistHtmlTemplate = templistHtmlTemplate.replaceAll("\\{\\{serviceName}}",serviceName);
                    templistHtmlTemplate = templistHtmlTemplate.replaceAll("\\{\\{priKeyName}}",priKeyName);
                    templistHtmlTemplate = templistHtmlTemplate.replaceAll("\\{\\{moduleName}}",moduleName);

                    String templistHtml = "";
                    int tempIndex = -1;
                    int fieldsEnd = -1;
                    while(true){
                        int fieldsStart = templistHtmlTemplate.indexOf("{{FieldsStart}}",tempIndex+1);
                        if(fieldsStart==-1){
                            if(fieldsEnd!=-1){
                                templistHtml+=templistHtmlTemplate.substring(fieldsEnd+13);
                            }

                            FileOutputStream fos = new FileOutputStream(listHtml);
                            fos.write(templistHtml.getBytes("UTF-8"));
                            fos.close();
                            break;
                        }else{
                            if(tempIndex==-1){
                                templistHtml += templistHtmlTemplate.substring(0,fieldsStart);
                            }else{
                                templistHtml += templistHtmlTemplate.substring(fieldsEnd+13,fieldsStart);
                            }
                        }
                        fieldsEnd = templistHtmlTemplate.indexOf("{{FieldsEnd}}",fieldsStart+5);
                        String tempFieldTemplate = templistHtmlTemplate.substring(fieldsStart+15,fieldsEnd);

                        StringBuffer sb = new StringBuffer();
                        Class<?> tempClass = Class.forName(clazz);
                        Field[] fields = tempClass.getDeclaredFields();
                        for(Field field:fields){
                            int mod = field.getModifiers();
                            if(Modifier.isStatic(mod) || Modifier.isFinal(mod)){
                                continue;
                            }
                            String fieldName = field.getName();
                            if(priKeyName.equals(fieldName)){
                                continue;
                            }

                            sb.append(tempFieldTemplate.replaceAll("\\{\\{fieldName}}",fieldName));
                        }
                        templistHtml += sb.toString();

                        tempIndex = fieldsStart;

                    }
                }

            }


        }catch (Exception e){
            // Errors are only printed to standard error; the application is not stopped, and no
            // bean registration depends on this method.
            e.printStackTrace();
        }
    }
}
