/*
 * MyBatis-Plus BaseMapper for SystemDictionary entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemDictionary;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemDictionaryMapper extends BaseMapper<SystemDictionary> {
	
}
