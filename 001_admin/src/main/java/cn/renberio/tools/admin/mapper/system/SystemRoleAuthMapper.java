/*
 * MyBatis-Plus BaseMapper for SystemRoleAuth entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemRoleAuth;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemRoleAuthMapper extends BaseMapper<SystemRoleAuth> {
	
}
