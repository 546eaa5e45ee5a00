/*
 * MyBatis-Plus BaseMapper for SystemApp entities; it adds no methods of its own.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemApp;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemAppMapper extends BaseMapper<SystemApp> {
	
}
