/*
 * Provides save, paged filtered list, delete and lookup operations for SystemRole rows. Each
 * public method takes a PoData request, uses the single injected mapper for all database access
 * and returns a ReturnObj. Problems are signalled by throwing ControllerException, not by a
 * failure status. Keys used as column names are screened by isSafeColumn: list ignores a failing
 * key, while the map-based methods refuse the request through checkColumnKeys.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemRole;
import cn.renberio.tools.admin.mapper.system.SystemRoleMapper;
import cn.renberio.tools.nocontroller.annotation.InterfaceDoc;
import cn.renberio.tools.nocontroller.annotation.InterfaceModule;
import cn.renberio.tools.nocontroller.annotation.NeedLogin;
import cn.renberio.tools.nocontroller.utils.ControllerException;
import cn.renberio.tools.nocontroller.utils.ToolsUtils;
import cn.renberio.tools.nocontroller.utilsentity.PoData;
import cn.renberio.tools.nocontroller.utilsentity.ResponseStatus;
import cn.renberio.tools.nocontroller.utilsentity.ReturnObj;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@InterfaceModule
public class SystemRoleService {

    
    @Autowired
    SystemRoleMapper systemRoleMapper;
    /**
     * 传入的PoData，需要必须按照SystemRole的类规则
     * 返回：msg提示，status状态码
     */
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
    	ReturnObj returnObj = new ReturnObj();
    	SystemRole param = poData.conversion(SystemRole.class);
    	// A null conversion result is treated as a malformed request.
    	if (param == null) {
    		throw new ControllerException("请勿篡改参数");
		}
    	// A missing version is saved as 0, whether inserting or updating.
    	if (param.getVersion() == null) {
    		param.setVersion(0);
		}
    	int n; 
    	// A null id means insert with a fresh getMinUUID id; otherwise the row is updated by
    	// primary key.
    	if(param.getId() == null){
    		param.setId(ToolsUtils.getMinUUID());
    	 	n = systemRoleMapper.insert(param);
    	}else{
    		n = systemRoleMapper.updateById(param);
    	}
    	 // Zero affected rows, e.g. an update for an id that does not exist, becomes an exception.
    	 if(n == 0){
			 throw new ControllerException("保存失败");
		 }
    	returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setMsg("保存成功");
    	return returnObj;
    }

    /**
     * 传入的PoData，需要必须按照SystemRole的类规则
     * 返回：msg提示，status状态码，成功时data属性为分页数据
     */
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj list(PoData poData) {
    	ReturnObj returnObj = new ReturnObj();

    	long current = poData.getLong("current");
		long size = poData.getLong("size");

		
        // Page 0 means page 1; otherwise current_add is added, e.g. current 2 with current_add 1
        // requests page 3.
        if(current == 0){
			current = 1;
		}else{
			int current_add = poData.getInt("current_add");
			current += current_add;
		}
		
		if(size == 0){
			size = 20;
		}
		
		// The first pass keeps the sort keys. For each key containing 'Filter', it copies that
		// operator key and its value key into search, e.g. 'roleNameFilter' with 'roleName'.
		PoData search = new PoData();
		Set<String> keys = poData.keySet();
		String sortField = null;
		String sortOrder = null;
		for (String key : keys) {
			if("sortField".equals(key)){
				sortField = poData.getString(key);
			}else if("sortOrder".equals(key)){
				sortOrder = poData.getString(key);
			}else{
				if(key.indexOf("Filter") == -1){
					continue;
				}
				search.put(key, poData.get(key));
				String tempKey = key.replaceAll("Filter", "");
				search.put(tempKey, poData.get(tempKey));
			}
		}
		
		IPage<SystemRole> page = new Page<>();
		page.setCurrent(current);
		page.setSize(size);
		
		QueryWrapper<SystemRole> wrapper = new QueryWrapper<SystemRole>();
		Set<String> searchKeys = search.keySet();
		// Only operator keys make conditions. A converted field failing isSafeColumn, or an
		// operator other than gt, lt, eq or like, is ignored. Example: {roleNameFilter:'like',
		// roleName:'adm'} adds a like with 'adm' on the converted roleName column.
		for (String key : searchKeys) {
			if(key.indexOf("Filter") == -1){
				continue;
			}
			String field = key.replaceAll("Filter", "");
			String filter = search.getString(key);
			String val = search.getString(field);
			String underLineField = ToolsUtils.camelToUnderline(field);
			if(!isSafeColumn(underLineField)){
				continue;
			}
			if("gt".equals(filter)){
				wrapper.gt(underLineField, val);
			}else if("lt".equals(filter)){
				wrapper.lt(underLineField, val);
			}else if("eq".equals(filter)){
				wrapper.eq(underLineField, val);
			}else if("like".equals(filter)){
				wrapper.like(underLineField, val);
			}
		}
		
		// Ordering is added only for non-empty sort keys, a column passing isSafeColumn and an
		// order of exactly 'asc' or 'desc'.
		if(!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && isSafeColumn(ToolsUtils.camelToUnderline(sortField))){
			if("asc".equals(sortOrder)){
				wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
			}else if("desc".equals(sortOrder)){
				wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
			}
		}
		// selectPage places the records into the given page.
		systemRoleMapper.selectPage(page, wrapper);
		
		// An empty page, including one past the end, is reported as an error.
		if(page.getRecords().size() == 0){
			throw new ControllerException("无数据");
		}
		
		returnObj.setData(page);
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setMsg("获取成功");
		
        return returnObj;
    }

    /**
     * 列名只允许由字母、数字和下划线组成，防止拼接进SQL
     */
    private boolean isSafeColumn(String column) {
    	// matches covers the whole string, so null, empty, or any space, dot or quote fails.
    	return column != null && column.matches("[A-Za-z0-9_]+");
    }

    /**
     * 按Map条件查询或删除时，Map的键作为列名使用，需逐一校验
     */
    private void checkColumnKeys(PoData data) {
    	for (String key : data.keySet()) {
    		if (!isSafeColumn(key)) {
    			throw new ControllerException("请勿篡改参数");
    		}
    	}
    }

    /**
     * 传入的PoData，需要必须按照SystemRole的类规则
     * 返回：msg提示，status状态码
     */
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj delete(PoData poData) {
    	ReturnObj returnObj = new ReturnObj();
    	SystemRole param = poData.conversion(SystemRole.class);
    	// The entity only verifies that id and version are present; the delete runs on the raw
    	// poData.
    	if (param == null || param.getId() == null || param.getVersion() == null) {
    		throw new ControllerException("请勿篡改参数");
		}
    	checkColumnKeys(poData);
    	// deleteByMap requires every key to match by equality, so the version must match. For
    	// example, {id:'a1', version:2} deletes nothing once the row is at version 3.
    	int n = systemRoleMapper.deleteByMap(poData);
    	 if(n == 0){
			 throw new ControllerException("删除失败");
		 }
    	returnObj.setMsg("删除成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		
    	return returnObj;
    }

    /**
     * 传入的PoData，需要必须按照SystemRole的类规则
     * 返回：msg提示，status状态码
     */
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj deleteAll(PoData poData) {
    	ReturnObj returnObj = new ReturnObj();
    	// data must be a non-blank JSON string that toJsonObj turns into a non-empty list.
    	String dataStr = poData.getString("data");
		if (dataStr == null || "".equals(dataStr.trim())) {
			throw new ControllerException("请勿篡改参数");
		}
		List<PoData> list = ToolsUtils.toJsonObj(dataStr);
		if(list == null || list.size() == 0){
			throw new ControllerException("请勿篡改参数");
		}
		// Elements are deleted in list order under the single-delete checks; the first failure
		// throws and later elements stay unprocessed.
		for (PoData obj : list) {
			SystemRole oneData = obj.conversion(SystemRole.class);
			if (oneData == null || oneData.getId() == null || oneData.getVersion() == null) {
				throw new ControllerException("请勿篡改参数");
			}
			checkColumnKeys(obj);
			int n = systemRoleMapper.deleteByMap(obj);
			if (n == 0) {
				throw new ControllerException("删除失败");
			}
		}

    	returnObj.setMsg("删除成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		
    	return returnObj;
    }
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findByMap(PoData poData){
    	ReturnObj returnObj = new ReturnObj();
    	// Each key becomes an equality condition, and an empty result counts as failure.
    	checkColumnKeys(poData);
    	List<SystemRole> list = systemRoleMapper.selectByMap(poData);
    	if(list.size() == 0){
    		throw new ControllerException("查找失败");
    	}
    	returnObj.setMsg("查找成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setData(list);
    	return returnObj;
    }
    
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData){
    	ReturnObj returnObj = new ReturnObj();
    	SystemRole param = poData.conversion(SystemRole.class);
    	if (param == null || param.getId() == null) {
    		throw new ControllerException("请勿篡改参数");
    	}
    	// Only id drives the lookup; a missing row throws.
    	SystemRole data = systemRoleMapper.selectById(param.getId());
		if(data == null){
			throw new ControllerException("查找失败");
		}
    	returnObj.setMsg("查找成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setData(data);
    	return returnObj;
    }
    
}
