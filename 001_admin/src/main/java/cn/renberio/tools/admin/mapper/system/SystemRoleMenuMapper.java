/*
 * MyBatis-Plus BaseMapper for SystemRoleMenu entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemRoleMenu;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemRoleMenuMapper extends BaseMapper<SystemRoleMenu> {
	
}
