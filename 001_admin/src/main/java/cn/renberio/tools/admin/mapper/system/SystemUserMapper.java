/*
 * MyBatis-Plus BaseMapper for SystemUser entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemUser;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemUserMapper extends BaseMapper<SystemUser> {
	
}
