/*
 * Saves, pages through, looks up and deletes SystemMenu rows through SystemMenuMapper. Each public
 * method reads a PoData map of request values and replies with a ReturnObj holding a status, a
 * message and optional data. Errors, including zero affected rows and empty results, are always
 * signalled by throwing ControllerException. list turns field and Filter pairs plus sort keys into
 * a QueryWrapper. delete, deleteAll and findByMap use the request map directly as column
 * conditions, guarded first by checkColumnKeys. Saves default a missing version to 0, and deletes
 * require both id and version.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemMenu;
import cn.renberio.tools.admin.mapper.system.SystemMenuMapper;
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
 * Registered with Spring as a service; its mapper is injected, so it works only as a
 * container-managed instance.
 */
@InterfaceModule
@Service
public class SystemMenuService {

    @Autowired
    SystemMenuMapper systemMenuMapper;


    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        // A request that cannot be converted into a SystemMenu is rejected before anything reaches
        // the mapper.
        SystemMenu param = poData.conversion(SystemMenu.class);

        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }

        // A missing version becomes 0 whether the record is then inserted or updated.
        if (param.getVersion() == null) {
            param.setVersion(0);
        }
        int n;
        // The id decides the path: absent means insert under a newly generated id, present means
        // updateById on that id.
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemMenuMapper.insert(param);
        } else {
            n = systemMenuMapper.updateById(param);
        }
        // No affected row, for example updating an id that does not exist, is reported by
        // exception.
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
        // Sending 0 for current or size selects the defaults of page 1 and 20 rows.
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // current_add is consulted only when current is non-zero: current=2 with current_add=-1
        // fetches page 1.
        if (current == 0) {
            current = 1;
        } else {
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
        // Separates the sort keys from the filters. A key such as titleFilter=like is copied with
        // its partner title=menu, so both the operator and the value end up in search.
        for (String key : keys) {
            if ("sortField".equals(key)) {
                sortField = poData.getString(key);
            } else if ("sortOrder".equals(key)) {
                sortOrder = poData.getString(key);
            } else {
                if (key.indexOf("Filter") != -1) {
                    search.put(key, poData.get(key));
                    String tempKey = key.replaceAll("Filter", "");
                    search.put(tempKey, poData.get(tempKey));
                }
            }
        }
        IPage<SystemMenu> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemMenu> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Value entries are skipped here because each one is fetched through the name of its
        // operator key.
        for (String key : searchKeys) {
            if (key.indexOf("Filter") == -1) {
                continue;
            }
            String field = key.replaceAll("Filter", "");
            String filter = search.getString(key);
            String val = search.getString(field);
            String underLineField = ToolsUtils.camelToUnderline(field);
            // column names go into the SQL text, so only plain identifiers are allowed
            if (underLineField == null || !underLineField.matches("\\w+")) {
                continue;
            }
            // An operator outside gt, lt, eq and like is dropped without error; titleFilter=like
            // with title=menu yields a single LIKE condition.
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
        // Sorting happens only with both keys present, a sortField made of identifier characters
        // and an order of exactly asc or desc.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // The records land in the page object given to selectPage, and that object is returned
        // with its current and size.
        systemMenuMapper.selectPage(page, wrapper);
        // An empty page, for instance one requested past the end, is thrown rather than returned.
        if (page.getRecords().size() == 0) {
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
        SystemMenu param = poData.conversion(SystemMenu.class);
        // id and version must both be sent, and the version then acts as one of the delete
        // conditions.
        if (param == null || param.getId() == null || param.getVersion() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        checkColumnKeys(poData);
        // Every request entry becomes an equality condition on the column of that name, so the row
        // is deleted only if all sent values match it, the version included.
        if (systemMenuMapper.deleteByMap(poData) == 0) {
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
        // data must be a JSON array of records. Each is validated and deleted in turn, so an error
        // on one element comes after the deletes for the elements before it.
        String dataStr = poData.getString("data");
        if (dataStr == null || "".equals(dataStr.trim())) {
            throw new ControllerException("请勿篡改参数");
        }
        List<PoData> list = ToolsUtils.toJsonObj(dataStr);
        if (list == null || list.size() == 0) {
            throw new ControllerException("请勿篡改参数");
        }
        for (PoData obj : list) {
            SystemMenu oneData = obj.conversion(SystemMenu.class);
            if (oneData == null || oneData.getId() == null || oneData.getVersion() == null) {
                throw new ControllerException("请勿篡改参数");
            }
            checkColumnKeys(obj);
            if (systemMenuMapper.deleteByMap(obj) == 0) {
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
        checkColumnKeys(poData);
        // The request keys become equality conditions on columns of the same name, which is why
        // they are vetted first.
        List<SystemMenu> list = systemMenuMapper.selectByMap(poData);
        if (list.size() == 0) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(list);
        return returnObj;
    }

    // map keys go into the SQL text as column names, so only plain identifiers are allowed
    private void checkColumnKeys(PoData data) {
        for (String key : data.keySet()) {
            // parent_id or sort pass this test, while anything with a space, quote or dot rejects
            // the request.
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }


    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemMenu param = poData.conversion(SystemMenu.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // Only the converted id takes part in the lookup; other request values have no effect.
        SystemMenu data = systemMenuMapper.selectById(param.getId());
        if (data == null) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(data);
        return returnObj;
    }



}
