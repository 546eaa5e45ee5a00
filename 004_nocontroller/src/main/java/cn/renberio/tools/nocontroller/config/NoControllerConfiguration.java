package cn.renberio.tools.nocontroller.config;

import org.springframework.context.annotation.ComponentScan;

@ComponentScan("cn.renberio.tools.nocontroller*..*")
public class NoControllerConfiguration {

    /**
     * Filled by NoControllerRegistrar from the enabling annotation. When not empty, the interface
     * docs are only answered to a request whose key parameter equals it.
     */
    public static String key;
}
