/*
 * MyBatis-Plus BaseMapper for SystemMenu entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemMenu;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemMenuMapper extends BaseMapper<SystemMenu> {
	
}
