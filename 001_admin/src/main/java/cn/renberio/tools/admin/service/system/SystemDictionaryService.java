/*
 * Saves, pages through, looks up and deletes SystemDictionary rows through SystemDictionaryMapper.
 * Each public method takes a PoData map of request values and returns a ReturnObj carrying a
 * status, a message and any data. Every failure is thrown as ControllerException, including a save
 * or delete that touches zero rows and a query that finds nothing. list builds a MyBatis-Plus
 * QueryWrapper from paired field and Filter entries. delete, deleteAll and findByMap instead hand
 * the request map itself to the mapper as column conditions, so they run checkColumnKeys before
 * that call.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemDictionary;
import cn.renberio.tools.admin.mapper.system.SystemDictionaryMapper;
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
 * Registered as a Spring service bean, so the mapper below is filled by injection when the
 * instance comes from the container.
 */
@InterfaceModule
@Service
public class SystemDictionaryService {

    @Autowired
    SystemDictionaryMapper systemDictionaryMapper;


    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        // A null result from conversion is treated as tampered input and rejected before any
        // database call.
        SystemDictionary param = poData.conversion(SystemDictionary.class);

        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }

        // A record without a version gets 0, so both inserts and updates send a non-null version.
        if (param.getVersion() == null) {
            param.setVersion(0);
        }
        int n;
        // A null id selects an insert under a freshly generated id; any supplied id selects
        // updateById, which matches on that id.
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemDictionaryMapper.insert(param);
        } else {
            n = systemDictionaryMapper.updateById(param);
        }
        // Zero affected rows, for example an update whose id matches no row, is reported by
        // exception rather than by a status.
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
        // current is the page number and size the page length; a value of 0 for either means the
        // default of page 1 and 20 rows.
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // current_add is read only when current is non-zero, and it shifts the page: current=3
        // with current_add=-1 requests page 2.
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
        // Splits the request: sortField and sortOrder are kept apart. Each key containing Filter
        // is copied into search along with the value stored under the same key with Filter
        // removed, for example nameFilter=like plus name=abc.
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
        IPage<SystemDictionary> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemDictionary> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Only operator keys drive conditions; their paired value keys are skipped here and are
        // read through the stripped field name instead.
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
            // Operators other than gt, lt, eq and like are ignored rather than rejected, so
            // nameFilter=like with name=abc adds one LIKE condition and nameFilter=in adds none.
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
        // Ordering applies only when both sort keys are present, sortField is a plain identifier
        // and sortOrder is exactly asc or desc; any other order value leaves the query unsorted.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // selectPage fills the records of the page object passed in, and that same object is
        // returned as the data along with the paging values set above.
        systemDictionaryMapper.selectPage(page, wrapper);
        // An empty page, including a page number past the last one, is thrown as an exception
        // instead of being returned.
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
        SystemDictionary param = poData.conversion(SystemDictionary.class);
        // Both id and version must be present even though the delete itself is built from the
        // whole map.
        if (param == null || param.getId() == null || param.getVersion() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        checkColumnKeys(poData);
        // deleteByMap turns every map entry into an equality condition on the column of that name,
        // so extra keys narrow the match and the stored version must equal the one sent.
        if (systemDictionaryMapper.deleteByMap(poData) == 0) {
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
        // data holds a JSON array of records, and each element is validated and deleted by its own
        // call. When a later element fails, the calls for earlier elements have already run.
        String dataStr = poData.getString("data");
        if (dataStr == null || "".equals(dataStr.trim())) {
            throw new ControllerException("请勿篡改参数");
        }
        List<PoData> list = ToolsUtils.toJsonObj(dataStr);
        if (list == null || list.size() == 0) {
            throw new ControllerException("请勿篡改参数");
        }
        for (PoData obj : list) {
            SystemDictionary oneData = obj.conversion(SystemDictionary.class);
            if (oneData == null || oneData.getId() == null || oneData.getVersion() == null) {
                throw new ControllerException("请勿篡改参数");
            }
            checkColumnKeys(obj);
            if (systemDictionaryMapper.deleteByMap(obj) == 0) {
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
        // selectByMap uses each key as a column name with an equality condition, which is why the
        // keys are checked first.
        List<SystemDictionary> list = systemDictionaryMapper.selectByMap(poData);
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
        // A key such as name or create_time passes, while one containing a space, quote or dot
        // rejects the whole request.
        for (String key : data.keySet()) {
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }


    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        // Only the id is used for the lookup; any other values in the request are ignored.
        SystemDictionary param = poData.conversion(SystemDictionary.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        SystemDictionary data = systemDictionaryMapper.selectById(param.getId());
        if (data == null) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(data);
        return returnObj;
    }



}
