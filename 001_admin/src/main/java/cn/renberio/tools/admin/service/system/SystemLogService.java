/*
 * Saves, pages through, looks up and deletes SystemLog rows through SystemLogMapper, taking
 * request values as a PoData map and answering with a ReturnObj. Every failure is thrown as
 * ControllerException, including an empty query result and a save or delete that affects no rows.
 * list turns paired field and Filter entries into QueryWrapper conditions. delete, deleteAll and
 * findByMap pass the request map straight to the mapper as column conditions after checkColumnKeys
 * has vetted its keys. Unlike the other record types, a log record is saved without a version
 * default and deleted without a version check.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemLog;
import cn.renberio.tools.admin.mapper.system.SystemLogMapper;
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
 * A Spring service bean; the mapper field is set by injection, so instances are taken from the
 * container.
 */
@InterfaceModule
@Service
public class SystemLogService {

    @Autowired
    SystemLogMapper systemLogMapper;


    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        // conversion maps the request onto a SystemLog, and a null result stops the request before
        // the database is touched.
        SystemLog param = poData.conversion(SystemLog.class);

        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }
        int n;
        // No id means a new row under a generated id; a given id means updateById against that
        // row. No version is filled in here.
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemLogMapper.insert(param);
        } else {
            n = systemLogMapper.updateById(param);
        }
        // An insert or update affecting zero rows, such as an id with no matching row, ends in an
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
        // Page number and page length both fall back to defaults when 0 is sent: page 1 and 20
        // rows.
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // The offset current_add applies only to a non-zero current: current=5 with current_add=1
        // asks for page 6.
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
        // Collects the sort settings and copies each key containing Filter, together with its
        // stripped partner, into search. For example, levelFilter=eq with level=error keeps both
        // entries.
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
        IPage<SystemLog> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemLog> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Entries without Filter are the values for the operators; they are looked up through the
        // stripped name rather than handled on their own.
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
            // Only gt, lt, eq and like produce a condition; an unrecognised operator adds nothing
            // and raises no error.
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
        // Sorting needs both keys, an identifier-only sortField and an order of exactly asc or
        // desc; otherwise the rows come back in no set order.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // The page passed in receives the records and is itself returned as the data, so the
        // current and size set above travel back with them.
        systemLogMapper.selectPage(page, wrapper);
        // No records, which also covers a page beyond the end, is treated as a failure.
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
        SystemLog param = poData.conversion(SystemLog.class);
        // Only the id is required here; any version sent still becomes a delete condition through
        // the map.
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        checkColumnKeys(poData);
        // Each map key becomes an equality condition on that column, so every extra value in the
        // request must also match the row for it to be deleted.
        if (systemLogMapper.deleteByMap(poData) == 0) {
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
        // Expects a JSON array under data. Elements are handled one after another, each with its
        // own delete, so a failure stops the loop after earlier deletes have been issued.
        String dataStr = poData.getString("data");
        if (dataStr == null || "".equals(dataStr.trim())) {
            throw new ControllerException("请勿篡改参数");
        }
        List<PoData> list = ToolsUtils.toJsonObj(dataStr);
        if (list == null || list.size() == 0) {
            throw new ControllerException("请勿篡改参数");
        }
        for (PoData obj : list) {
            SystemLog oneData = obj.conversion(SystemLog.class);
            if (oneData == null || oneData.getId() == null) {
                throw new ControllerException("请勿篡改参数");
            }
            checkColumnKeys(obj);
            if (systemLogMapper.deleteByMap(obj) == 0) {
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
        // The request keys are used as column names with equality conditions, hence the check just
        // before.
        List<SystemLog> list = systemLogMapper.selectByMap(poData);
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
            // Keys may hold only letters, digits and underscores; user_id passes, while user id or
            // user.id rejects the request.
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }


    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemLog param = poData.conversion(SystemLog.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // The lookup uses the id alone, whatever else the request holds.
        SystemLog data = systemLogMapper.selectById(param.getId());
        if (data == null) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(data);
        return returnObj;
    }



}
