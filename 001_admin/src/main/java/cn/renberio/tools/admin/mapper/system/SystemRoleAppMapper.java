/*
 * MyBatis-Plus BaseMapper for SystemRoleApp entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemRoleApp;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemRoleAppMapper extends BaseMapper<SystemRoleApp> {
	
}
