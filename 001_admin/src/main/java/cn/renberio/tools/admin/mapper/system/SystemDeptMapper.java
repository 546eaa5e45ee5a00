/*
 * MyBatis-Plus BaseMapper for SystemDept entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemDept;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemDeptMapper extends BaseMapper<SystemDept> {
	
}
