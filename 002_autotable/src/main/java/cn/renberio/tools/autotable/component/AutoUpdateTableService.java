/*
 * Synchronizes MySQL tables in the connection's schema with entity classes once, when Spring hands
 * this component its context. It loads every column of the schema from information_schema into a
 * map of tables to columns, then scans the configured packages for classes. For each class it
 * derives a table name from the simple class name. A missing table gets one CREATE TABLE, and an
 * existing one gets a single ALTER TABLE made of add, modify and drop clauses. Map entries are
 * removed as classes and fields claim them, so whatever is left can be dropped. All settings come
 * from the static AutoUpdateTableConfiguration fields.
 */
package cn.renberio.tools.autotable.component;

import cn.renberio.tools.autotable.annotation.NoAutoTable;
import cn.renberio.tools.autotable.config.AutoUpdateTableConfiguration;
import cn.renberio.tools.autotable.exception.AutoUpdateTableException;
import cn.renberio.tools.autotable.utils.PackageUtils;
import cn.renberio.tools.autotable.utils.ToolsUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AutoUpdateTableService implements ApplicationContextAware {
    /**
     * Templates filled by String.format: the table name comes first, then the column definitions
     * or the comma-joined alter clauses. The drop template takes a comma-joined list of table
     * names.
     */
    private static String createTableTemplate = "create table %s ( %s )";
    private static String alterTableTemplate = "alter table %s %s";
    private static String dropTableTemplate = "drop table %s";
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        try {
            // These static fields were filled by AutoUpdateTableRegistrar during bean-definition
            // registration. With auto false, nothing is queried or changed.
            boolean auto = AutoUpdateTableConfiguration.auto;
            boolean autoDropTable = AutoUpdateTableConfiguration.autoDropTable;
            boolean autoDropColumn = AutoUpdateTableConfiguration.autoDropColumn;
            //强制关闭
            if(!auto){
                return;
            }
            // Requires a JdbcTemplate bean registered under the name jdbcTemplate. Otherwise
            // getBean fails, and the catch block below rethrows that failure.
            JdbcTemplate jdbcTemplate = applicationContext.getBean("jdbcTemplate", JdbcTemplate.class);
            String[] entityPackage = AutoUpdateTableConfiguration.entityPackage;
            // The catalog of a pooled connection, released again, is used as the schema name for the
            // information_schema query.
            String dbName = jdbcTemplate.execute((ConnectionCallback<String>) Connection::getCatalog);
            // Returns one row per column of every table in the schema. Only table_name,
            // column_name, column_type and column_key are used later.
            List<Map<String, Object>> columns = jdbcTemplate
                    .queryForList("select table_name,column_name,column_type,column_key " +
                            "from information_schema.columns " +
                            "where table_schema = ? order by table_name asc,column_name asc", dbName);
            //key=表名
            Map<String, Map<String, Map<String, Object>>> tableMap = new HashMap<>();
            // Groups rows as table name -> column name -> row. Example: rows (user, id) and (user,
            // name) give {user: {id: row, name: row}}.
            for(Map<String, Object> map : columns){
                Map<String, Map<String, Object>> columnMap = tableMap.get(map.get("table_name").toString());
                if(columnMap == null){
                    columnMap = new HashMap<>();
                    tableMap.put(map.get("table_name").toString(), columnMap);
                }
                columnMap.put(map.get("column_name").toString(),map);
            }
            List<String> clazzs = new ArrayList<>();
            for(String packageName : entityPackage){
                clazzs.addAll(PackageUtils.getClassName(packageName));
            }


            for(String clazz : clazzs) {
                Class<?> classObj = Class.forName(clazz);
                String className = classObj.getName();
                int c;
                // Keeps the text after the last dot, so com.example.UserInfo becomes UserInfo
                // before it is converted to a table name.
                if ((c = className.lastIndexOf("."))!=-1){
                    className = className.substring(c+1,className.length());
                }
                // Each class needs an accessible no-argument constructor because newInstance is
                // called. getDeclaredFields returns only the class's own fields, not inherited
                // ones, and the first mapped field in that array becomes the key column.
                Object obj = classObj.newInstance();
                Field[] fs = obj.getClass().getDeclaredFields();
                // The converted name must exactly match a table_name from information_schema,
                // because the HashMap lookup below is case-sensitive.
                String table_name = ToolsUtils.camelToUnderline(className);

                Map<String, Map<String, Object>> columnMap = tableMap.get(table_name);
                // No columns under this name means the table is absent, so it is built from the
                // mapped fields.
                if(columnMap == null){
                    //表不存在,创建表
                    StringBuffer columnNames = new StringBuffer();
                    boolean isFirst = true;
                    String pri="";
                    for(Field f : fs) {
                        //去除Static和Final
                        int mod = f.getModifiers();
                        // Static fields, final fields, fields marked @NoAutoTable and fields whose
                        // type javaType2MysqlType maps to the empty string get no column.
                        if(Modifier.isStatic(mod)||Modifier.isFinal(mod)){
                            continue;
                        }
                        f.setAccessible(true);
                        //判断字段是否有NoAutoTable注解
                        Annotation[] annotations = f.getDeclaredAnnotations();
                        boolean noAuto=false;
                        for (Annotation annotation : annotations) {
                            if(annotation.annotationType()==NoAutoTable.class){
                                noAuto = true;
                                break;
                            }
                        }
                        if(noAuto){
                            continue;
                        }
                        Class<?> type = f.getType();
                        String column_type_byjava = ToolsUtils.javaType2MysqlType(type);
                        if("".equals(column_type_byjava)){
                            continue;
                        }
                        String java_column = ToolsUtils.camelToUnderline(f.getName());

                        columnNames.append(java_column).append(" ").append(column_type_byjava);
                        // The first mapped field becomes the NOT NULL primary key, and later
                        // fields are nullable. Example: fields a then b with mapped types X and Y
                        // build 'a X not null,b Y null default null,', and the next step appends
                        // 'primary key (a) using btree'.
                        if(isFirst){
                            pri = java_column;
                            //第一个
                            columnNames.append(" not null,");
                            isFirst = false;
                        }else{
                            columnNames.append(" null default null,");
                        }
                    }
                    columnNames.append("primary key (").append(pri).append(") using btree");
                    String sql = String.format(createTableTemplate,table_name,columnNames.toString());
                    jdbcTemplate.execute(sql);
                }else{
                    //表存在,比较更新
                    StringBuffer columnNames = new StringBuffer();
                    boolean isFirst = true;
                    // As in the create branch, isFirst marks the first mapped field as the key
                    // column, whether or not its column already exists.
                    for(Field f : fs) {
                        //去除Static和Final
                        int mod = f.getModifiers();
                        if(Modifier.isStatic(mod)||Modifier.isFinal(mod)){
                            continue;
                        }
                        f.setAccessible(true);
                        Annotation[] annotations = f.getDeclaredAnnotations();
                        boolean noAuto=false;
                        for (Annotation annotation : annotations) {
                            if(annotation.annotationType()==NoAutoTable.class){
                                noAuto = true;
                                break;
                            }
                        }
                        if(noAuto){
                            continue;
                        }

                        Class<?> type = f.getType();
                        String column_type_byjava = ToolsUtils.javaType2MysqlType(type);
                        if("".equals(column_type_byjava)){
                            continue;
                        }
                        String java_column = ToolsUtils.camelToUnderline(f.getName());

                        // A miss adds the column: NOT NULL plus a primary key if it is the first
                        // mapped field, otherwise nullable. Each clause starts with a comma.
                        Map<String, Object> mysql_column = columnMap.get(java_column);
                        if(mysql_column == null){
                            //字段不存在,增加字段
                            columnNames.append(",add column ").append(java_column).append(" ").append(column_type_byjava);
                            if(isFirst){
                                columnNames.append(" not null").append(",add primary key (").append(java_column).append(")");
                            }else{
                                columnNames.append(" null");
                            }
                        }else{
                            //字段存在,更新字段
                            String column_type = mysql_column.get("column_type").toString();
                            boolean needModify=false;
                            // A String field accepts any existing type containing char or text,
                            // such as varchar(64) or longtext, so its length is left alone. For
                            // other types, the existing type must equal the mapped type string
                            // exactly, or the column is modified.
                            if(type== String.class){
                                if(column_type.indexOf("char")==-1&&column_type.indexOf("text")==-1){
                                    needModify=true;
                                }
                            }else{
                                if(!column_type.equals(column_type_byjava)) {
                                    //字段类型不匹配
                                    needModify = true;
                                }
                            }

                            if(needModify){
                                columnNames.append(",modify column ").append(java_column).append(" ").append(column_type_byjava);
                                if(isFirst){
                                    columnNames.append(" not null");
                                }else{
                                    columnNames.append(" null default null");
                                }
                            }

                            // column_key comes from information_schema, where PRI marks a
                            // primary-key column.
                            if(isFirst){
                                //是否为第一个字段,判断是否设主键
                                if(!"PRI".equals(mysql_column.get("column_key").toString())){
                                    columnNames.append(",add primary key (").append(java_column).append(")");
                                }
                            }
                        }

                        if(isFirst){
                            //是否为第一个字段
                            isFirst = false;
                        }
                        // Removing claimed columns leaves only those that no mapped field uses.
                        // Columns of skipped fields (static, final, @NoAutoTable or unmapped type)
                        // are never removed, so they are dropped as well when autoDropColumn is
                        // set.
                        if(autoDropColumn) {
                            columnMap.remove(java_column);
                        }
                    }
                    if(autoDropColumn) {
                        //删除多余字段
                        Set<String> keys = columnMap.keySet();
                        for(String key : keys){
                            columnNames.append(",drop column ").append(key);
                        }
                    }

                    // Runs only when at least one clause exists, and cuts off the leading comma.
                    // Example: ',add column age T null,drop column old' becomes 'alter table user
                    // add column age T null,drop column old'.
                    if(columnNames.toString().length()>1){
                        String updateColumns = columnNames.toString().substring(1);
                        String sql = String.format(alterTableTemplate,table_name,updateColumns);
                        jdbcTemplate.execute(sql);
                    }
                }
                // A processed class claims its table name so the final step does not drop it.
                // Newly created tables were never in the map.
                if(autoDropTable){
                    tableMap.remove(table_name);
                }
            }
            //删除多余表
            if(autoDropTable) {
                // Schema tables that no scanned class claimed are dropped in one statement:
                // leftovers t1 and t2 yield 'drop table t1,t2'.
                Set<String> keys = tableMap.keySet();
                StringBuffer tableNames = new StringBuffer();
                for(String key : keys){
                    tableNames.append(",").append(key);
                }
                if(tableNames.toString().length()>1){
                    String drop_table = tableNames.toString().substring(1);
                    String sql = String.format(dropTableTemplate,drop_table);
                    jdbcTemplate.execute(sql);
                }
            }

        } catch (Exception e) {
            // Any failure, whether from SQL or reflection, is rethrown as
            // AutoUpdateTableException, a BeansException, keeping the original cause, so it
            // propagates out of setApplicationContext.
            throw new AutoUpdateTableException(e.getMessage(),e);
        }
    }
}
