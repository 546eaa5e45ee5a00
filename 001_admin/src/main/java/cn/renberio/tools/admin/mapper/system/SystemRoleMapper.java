/*
 * MyBatis-Plus BaseMapper for SystemRole entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemRole;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemRoleMapper extends BaseMapper<SystemRole> {
	
}
