/*
 * MyBatis-Plus BaseMapper for SystemAuth entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemAuth;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemAuthMapper extends BaseMapper<SystemAuth> {
	
}
