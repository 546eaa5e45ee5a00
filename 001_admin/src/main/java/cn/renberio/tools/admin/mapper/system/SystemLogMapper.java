/*
 * MyBatis-Plus BaseMapper for SystemLog entities; it adds no methods of its own.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemLog;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemLogMapper extends BaseMapper<SystemLog> {
	
}
