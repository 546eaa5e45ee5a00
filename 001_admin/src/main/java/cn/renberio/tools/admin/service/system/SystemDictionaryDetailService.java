/*
 * Serves dictionary item records through save, paged and filtered listing, single and batch
 * deletion, and lookup by id or by column map. Every public method receives a PoData request and
 * returns a ReturnObj with status SUCCESS, or throws ControllerException with a message when input
 * is rejected, a write affects nothing or a query finds nothing. The list method builds a
 * MyBatis-Plus Page and QueryWrapper from the request keys. The delete, deleteAll and findByMap
 * methods hand the whole request map to the mapper as column conditions, after checkColumnKeys
 * passes. The injected mapper is the only state.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemDictionaryDetail;
import cn.renberio.tools.admin.mapper.system.SystemDictionaryDetailMapper;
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
 * 字典项 服务实现类
 * </p>
 *
 */
@Service
@InterfaceModule
public class SystemDictionaryDetailService {


    /**
     * This Spring-injected mapper performs every insert, update, delete and query in the service.
     */
    @Autowired
    SystemDictionaryDetailMapper systemDictionaryDetailMapper;

    /**
     * Saves by id presence: no id means insert under a new ToolsUtils.getMinUUID value, and an id
     * means updateById. If nothing is written, 保存失败 is thrown.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDictionaryDetail param = poData.conversion(SystemDictionaryDetail.class);
        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // An absent version is set to 0 before either write.
        if (param.getVersion() == null) {
            param.setVersion(0);
        }
        int n = 0;
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemDictionaryDetailMapper.insert(param);
        } else {
            n = systemDictionaryDetailMapper.updateById(param);
        }
        if (n == 0) {
            throw new ControllerException("保存失败");
        }
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("保存成功");
        return returnObj;
    }

    /**
     * Lists one page of dictionary items filtered and sorted by request keys. An empty page is
     * treated as an error, 无数据.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj list(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // A current of 0 maps to page 1. Otherwise current plus current_add is requested:
        // current=1 with current_add=1 fetches page 2. A zero size is replaced by 20.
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
        // Each key holding Filter, like codeFilter=like, is copied to search together with its
        // value key code, which is the key with all Filter text removed.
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
        IPage<SystemDictionaryDetail> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemDictionaryDetail> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Conditions come from operator keys only. gt, lt, eq and like map to the matching wrapper
        // call, any other operator is ignored, and conditions are joined by AND.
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
        // The sort is applied only when both sort keys exist, sortField is made of word
        // characters, and sortOrder is asc or desc.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // selectPage writes records and totals into page, which becomes the response data.
        systemDictionaryDetailMapper.selectPage(page, wrapper);
        if (page.getRecords().size() == 0) {
            throw new ControllerException("无数据");
        }
        returnObj.setData(page);
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("获取成功");
        return returnObj;
    }

    /**
     * Deletes the rows that equal all request values, with id and version required. When the
     * stored version differs, nothing is deleted and 删除失败 is thrown.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj delete(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDictionaryDetail param = poData.conversion(SystemDictionaryDetail.class);
        if (param == null || param.getId() == null || param.getVersion() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // The key check must come before deleteByMap, which uses the keys as column names.
        checkColumnKeys(poData);
        if (systemDictionaryDetailMapper.deleteByMap(poData) == 0) {
            throw new ControllerException("删除失败");
        }
        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        return returnObj;
    }

    /**
     * Expects data to be a JSON array of items, each validated like a single delete.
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
        // Items are handled in array order. The first invalid item or zero-row delete throws, and
        // items before it have already been passed to deleteByMap.
        for (PoData item : list) {
            SystemDictionaryDetail oneData = item.conversion(SystemDictionaryDetail.class);
            if (oneData != null && oneData.getId() != null && oneData.getVersion() != null) {
                checkColumnKeys(item);
                if (systemDictionaryDetailMapper.deleteByMap(item) == 0) {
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
     * Every request key becomes an equality condition. An empty result throws 查找失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findByMap(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        checkColumnKeys(poData);
        List<SystemDictionaryDetail> list = systemDictionaryDetailMapper.selectByMap(poData);
        if (list.size() == 0) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(list);
        return returnObj;
    }

    /**
     * Looks up the single row for the converted id. A missing id is rejected, and a missing row
     * throws 查找失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemDictionaryDetail param = poData.conversion(SystemDictionaryDetail.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        SystemDictionaryDetail data = systemDictionaryDetailMapper.selectById(param.getId());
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
        // One key outside letters, digits and underscore, such as "a.b", rejects the whole map.
        for (String key : data.keySet()) {
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }

}
