/*
 * MyBatis-Plus BaseMapper for SystemCompany entities; all of its CRUD methods are inherited.
 */
package cn.renberio.tools.admin.mapper.system;

import cn.renberio.tools.admin.entity.system.SystemCompany;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface SystemCompanyMapper extends BaseMapper<SystemCompany> {
	
}
