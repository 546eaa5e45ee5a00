/*
 * Static holder for the @EnableAutoUpdateTable settings. AutoUpdateTableRegistrar writes every
 * field during bean-definition registration, and AutoUpdateTableService reads them when it
 * initializes.
 */
package cn.renberio.tools.autotable.config;

import org.springframework.context.annotation.ComponentScan;

@ComponentScan("cn.renberio.tools.autotable*..*")
public class AutoUpdateTableConfiguration {

    public static boolean auto;
    public static String[] entityPackage;
    public static int doubleLength;
    public static int intLength;
    public static int pointLength;
    public static boolean autoDropTable;
    public static boolean autoDropColumn;
}
