/*
 * Boots the admin as a Spring Boot app and wires in the project's tools. MyBatis mappers are
 * scanned from the admin mapper package, and the no-controller dispatcher is switched on. Table
 * syncing and code generation both work from the admin entity package and its subpackages.
 */
package cn.renberio.tools.admin;

import cn.renberio.tools.autotable.annotation.EnableAutoUpdateTable;
import cn.renberio.tools.generator.annotation.EnableAutoGenerator;
import cn.renberio.tools.nocontroller.annotation.EnableNoController;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@MapperScan("cn.renberio.tools.admin.mapper")
@EnableNoController
@EnableAutoUpdateTable(entityPackage = "cn.renberio.tools.admin.entity")
@EnableAutoGenerator(entityPackage = "cn.renberio.tools.admin.entity")
public class WebAdminApplication {

	public static void main(String[] args) {
		SpringApplication.run(WebAdminApplication.class, args);
	}

	// without it selectPage doesn't page
	@Bean
	public MybatisPlusInterceptor mybatisPlusInterceptor() {
		MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
		// DbType.MYSQL makes page queries use MySQL's limit syntax; the admin test reaches its
		// MariaDB through a jdbc:mysql URL.
		interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
		return interceptor;
	}

}
