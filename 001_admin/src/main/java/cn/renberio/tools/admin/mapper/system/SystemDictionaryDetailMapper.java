/*
 * MyBatis-Plus BaseMapper for SystemDictionaryDetail entities; all of its CRUD methods are
 * inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemDictionaryDetail;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemDictionaryDetailMapper extends BaseMapper<SystemDictionaryDetail> {
	
}
