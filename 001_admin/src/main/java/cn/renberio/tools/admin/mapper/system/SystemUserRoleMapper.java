/*
 * MyBatis-Plus BaseMapper for SystemUserRole entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemUserRole;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemUserRoleMapper extends BaseMapper<SystemUserRole> {
	
}
