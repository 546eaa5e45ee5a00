/*
 * Handles department records through save, paged and filtered listing, single and batch deletion,
 * and lookup by id or by column map. Each method reads a PoData request and either returns a
 * ReturnObj marked SUCCESS or throws ControllerException carrying a message. The list method
 * translates request keys into a MyBatis-Plus QueryWrapper and Page. The delete, deleteAll and
 * findByMap methods give the request map straight to the mapper as column equality conditions,
 * once checkColumnKeys has accepted its keys. No state is kept apart from the injected mapper.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemDept;
import cn.renberio.tools.admin.mapper.system.SystemDeptMapper;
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

/**
 * <p>
 * 部门 服务实现类
 * </p>
 *
 */
@Service
@InterfaceModule
public class SystemDeptService {


    /**
     * The mapper is injected by Spring and performs all database access for this service.
     */
    @Autowired
    SystemDeptMapper systemDeptMapper;

    /**
     * When no id is supplied, the record is inserted under a generated id. When an id is supplied,
     * updateById runs instead. A result count of 0 throws 保存失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDept param = poData.conversion(SystemDept.class);
        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // A request without a version stores 0.
        if (param.getVersion() == null) {
            param.setVersion(0);
        }
        int n = 0;
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemDeptMapper.insert(param);
        } else {
            n = systemDeptMapper.updateById(param);
        }
        if (n == 0) {
            throw new ControllerException("保存失败");
        }
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("保存成功");
        return returnObj;
    }

    /**
     * Returns one page of department rows. When the page is empty, the method throws 无数据 instead
     * of returning an empty page.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj list(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // With current=0 the first page is used. For any other value, current_add shifts the page:
        // current=4 with current_add=-1 gives page 3. A size of 0 becomes 20.
        if (current == 0L) {
            current = 1;
        } else {
            int current_add = poData.getInt("current_add");
            current = current + current_add;
        }
        if (size == 0L) {
            size = 20;
        }
        /**
         * 开始整理参数
         */
        PoData search = new PoData();
        //提取出想比对的值
        Set<String> keys = poData.keySet();
        String sortField = null;
        String sortOrder = null;
        // sortField and sortOrder are taken aside. Every key containing Filter, such as
        // deptNameFilter=eq, brings itself and its value key deptName into search.
        for (String key : keys) {
            if ("sortField".equals(key)) {
                sortField = poData.getString(key);
                continue;
            }
            if ("sortOrder".equals(key)) {
                sortOrder = poData.getString(key);
                continue;
            }
            if (key.indexOf("Filter") != -1) {
                search.put(key, poData.get(key));
                String tempKey = key.replaceAll("Filter", "");
                search.put(tempKey, poData.get(tempKey));
            }
        }
        IPage<SystemDept> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemDept> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Value keys are skipped here and read through their operator key. An unknown operator
        // adds no condition, and all added conditions are combined with AND.
        for (String key : searchKeys) {
            if (key.indexOf("Filter") == -1) {
                continue;
            }
            String field = key.replaceAll("Filter", "");
            String filter = search.getString(key);
            String val = search.getString(field);
            String underLineField = ToolsUtils.camelToUnderline(field);
            // column names go into the SQL unescaped, so only plain identifiers are accepted
            if (underLineField == null || !underLineField.matches("\\w+")) {
                continue;
            }
            if ("gt".equals(filter)) {
                wrapper.gt(underLineField, val);
            } else if ("lt".equals(filter)) {
                wrapper.lt(underLineField, val);
            } else if ("eq".equals(filter)) {
                wrapper.eq(underLineField, val);
            } else if ("like".equals(filter)) {
                wrapper.like(underLineField, val);
            }
        }
        // An ORDER BY is added only for a word-character sortField and a sortOrder of asc or desc.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // The result records and totals are written into page itself, which is then returned.
        systemDeptMapper.selectPage(page, wrapper);
        if (page.getRecords().size() == 0) {
            throw new ControllerException("无数据");
        }
        returnObj.setData(page);
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("获取成功");
        return returnObj;
    }

    /**
     * Every request key is used as a condition of the delete, including version. A version that no
     * longer matches the row deletes nothing and throws 删除失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj delete(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDept param = poData.conversion(SystemDept.class);
        if (param == null || param.getId() == null || param.getVersion() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // Keys are checked first because deleteByMap turns them into column names.
        checkColumnKeys(poData);
        if (systemDeptMapper.deleteByMap(poData) == 0) {
            throw new ControllerException("删除失败");
        }
        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        return returnObj;
    }

    /**
     * data must be a non-blank JSON array. Every element must convert with an id and a version.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj deleteAll(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        String dataStr = poData.getString("data");
        if (dataStr == null || "".equals(dataStr.trim())) {
            throw new ControllerException("请勿篡改参数");
        }
        List<PoData> list = ToolsUtils.toJsonObj(dataStr);
        if (list == null || list.size() == 0) {
            throw new ControllerException("请勿篡改参数");
        }
        // Deletion proceeds element by element. The first bad element or zero-row delete stops the
        // loop with an exception, after earlier elements have already been passed to deleteByMap.
        for (PoData item : list) {
            SystemDept oneData = item.conversion(SystemDept.class);
            if (oneData != null && oneData.getId() != null && oneData.getVersion() != null) {
                checkColumnKeys(item);
                if (systemDeptMapper.deleteByMap(item) == 0) {
                    throw new ControllerException("删除失败");
                }
                continue;
            }
            throw new ControllerException("请勿篡改参数");
        }
        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        return returnObj;
    }

    /**
     * Finds rows whose columns equal all request values, and throws 查找失败 when none match.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findByMap(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        checkColumnKeys(poData);
        List<SystemDept> list = systemDeptMapper.selectByMap(poData);
        if (list.size() == 0) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(list);
        return returnObj;
    }

    /**
     * Only the id is used for the lookup. Every other request field is ignored.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDept param = poData.conversion(SystemDept.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        SystemDept data = systemDeptMapper.selectById(param.getId());
        if (data == null) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(data);
        return returnObj;
    }

    // map keys are used as column names in the SQL, so only plain identifiers are accepted
    private static void checkColumnKeys(PoData data) {
        // For example, a key such as "id or 1" fails the word-character check and the whole
        // request is refused.
        for (String key : data.keySet()) {
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }

}
