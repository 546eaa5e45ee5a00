package {{servicePackage}};

import {{entityPackage}}.{{EntityName}};
import {{mapperPackage}}.{{MapperName}};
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
public class {{ServiceName}} {
	
	@Autowired
	{{MapperName}} {{mapperName}};
	
	
	@NeedLogin
	@InterfaceDoc
	public ReturnObj save(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		{{EntityName}} param = poData.conversion({{EntityName}}.class);
		if (param == null) {
			throw new ControllerException("请勿篡改参数");
		}
		if (param.getVersion() == null) {
			param.setVersion(0);
		}
		int n = 0;
		if (param.get{{PriKeyName}}() == null) {
			param.set{{PriKeyName}}(ToolsUtils.getMinUUID());
			n = {{mapperName}}.insert(param);
		}else {
			n = {{mapperName}}.updateById(param);
		}
		if (n == 0) {
			throw new ControllerException("保存失败");
		}
		
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setMsg("保存成功");
		return returnObj;
	}
	
	
	@NeedLogin
	@InterfaceDoc
	public ReturnObj list(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		long current = poData.getLong("current");
		long size = poData.getLong("size");
		if (current == 0) {
			current = 1;
		}else {
			int current_add = poData.getInt("current_add");
			current += current_add;
		}
		if (size == 0) {
			size = 20;
		}
		
		
		PoData search = new PoData();
		Set<String> keys = poData.keySet();
		String sortField = null;
		String sortOrder = null;
		for (String key : keys) {
			if ("sortField".equals(key)) {
				sortField = poData.getString(key);
			}else if ("sortOrder".equals(key)) {
				sortOrder = poData.getString(key);
				
			}else if (key.indexOf("Filter") != -1) {
				search.put(key, poData.get(key));
				String temp_key = key.replaceAll("Filter", "");
				search.put(temp_key, poData.get(temp_key));
				
			}
		}
		
		
		IPage<{{EntityName}}> page = new Page<{{EntityName}}>();
		page.setCurrent(current);
		page.setSize(size);
		
		QueryWrapper<{{EntityName}}> wrapper = new QueryWrapper<>();
		keys = search.keySet();
		for (String key : keys) {
			if (key.indexOf("Filter") != -1) {
				String field = key.replaceAll("Filter", "");
				String filter = search.getString(key);
				String val = search.getString(field);
				String under_line_field = ToolsUtils.camelToUnderline(field);
				if (!isColumnName(under_line_field)) {
					continue;
				}
				
				if ("gt".equals(filter)) {
					wrapper.gt(under_line_field, val);
				}else if ("lt".equals(filter)) {
					wrapper.lt(under_line_field, val);
				}else if ("eq".equals(filter)) {
					wrapper.eq(under_line_field, val);
				}else if ("like".equals(filter)) {
					wrapper.like(under_line_field, val);
				}
			}
		}
		if (ToolsUtils.isEmpty(sortField) || ToolsUtils.isEmpty(sortOrder)
				|| !isColumnName(ToolsUtils.camelToUnderline(sortField))) {
			
		}else if ("asc".equals(sortOrder)) {
			wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
		}else if ("desc".equals(sortOrder)) {
			wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
		}
		
		{{mapperName}}.selectPage(page, wrapper);
		if (page.getRecords().size()==0) {
			throw new ControllerException("无数据");
		}
		
		returnObj.setData(page);
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setMsg("获取成功");
		return returnObj;
	}
	
	
	
	@NeedLogin
	@InterfaceDoc
	public ReturnObj delete(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		{{EntityName}} param = poData.conversion({{EntityName}}.class);
		if (param==null || param.get{{PriKeyName}}()==null || param.getVersion()==null) {
			throw new ControllerException("请勿篡改参数");
		}
		
		checkColumnNames(poData.keySet());
		int n = {{mapperName}}.deleteByMap(poData);
		if (n == 0) {
			throw new ControllerException("删除失败");
		}
		
		returnObj.setMsg("删除成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		return returnObj;
	}
	
	
	@NeedLogin
	@InterfaceDoc
	public ReturnObj deleteAll(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		String data = poData.getString("data");
		if (data==null || "".equals(data.trim())) {
			throw new ControllerException("请勿篡改参数");
		}
		List<PoData> list = ToolsUtils.toJsonObj(data);
		if (list==null || list.size()==0) {
			throw new ControllerException("请勿篡改参数");
		}
		for (PoData obj : list) {
			{{EntityName}} one_data = obj.conversion({{EntityName}}.class);
			if (one_data==null || one_data.get{{PriKeyName}}()==null || one_data.getVersion()==null) {
				throw new ControllerException("请勿篡改参数");
			}
			checkColumnNames(obj.keySet());
			int n = {{mapperName}}.deleteByMap(obj);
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
	public ReturnObj findByMap(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		checkColumnNames(poData.keySet());
		List<{{EntityName}}> list = {{mapperName}}.selectByMap(poData);
		if (list.size() == 0) {
			throw new ControllerException("查找失败");
		}
		
		returnObj.setMsg("查找成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setData(list);
		return returnObj;
	}
	
	
	@NeedLogin
	@InterfaceDoc
	public ReturnObj findById(PoData poData) {
		ReturnObj returnObj = new ReturnObj();
		
		{{EntityName}} param = poData.conversion({{EntityName}}.class);
		if (param == null || param.get{{PriKeyName}}() == null) {
			throw new ControllerException("请勿篡改参数");
		}
		{{EntityName}} data = {{mapperName}}.selectById(param.get{{PriKeyName}}());
		if (data == null) {
			throw new ControllerException("查找失败");
		}
		
		returnObj.setMsg("查找成功");
		returnObj.setStatus(ResponseStatus.SUCCESS);
		returnObj.setData(data);
		return returnObj;
	}
	
	
	// Column names go into the SQL text unescaped, so only plain identifiers are accepted
	private static boolean isColumnName(String column) {
		return column != null && column.matches("\\w+");
	}
	
	
	private static void checkColumnNames(Set<String> keys) {
		for (String key : keys) {
			if (!isColumnName(key)) {
				throw new ControllerException("请勿篡改参数");
			}
		}
	}
	
}
