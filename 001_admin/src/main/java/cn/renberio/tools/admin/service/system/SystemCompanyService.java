/*
 * Provides save, paged and filtered listing, single and batch deletion, and lookup by id or by
 * column map for company records. Each method takes a PoData request map and returns a ReturnObj
 * on success, or throws ControllerException with a message on failure or on an empty result. The
 * list method turns request keys into MyBatis-Plus query conditions. The delete, deleteAll and
 * findByMap methods pass the request map itself to the mapper as column conditions, after
 * checkColumnKeys has accepted every key. The only state is the injected mapper, so the methods
 * need no call order.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemCompany;
import cn.renberio.tools.admin.mapper.system.SystemCompanyMapper;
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
 * 公司 服务实现类
 * </p>
 *
 */
@Service
@InterfaceModule
public class SystemCompanyService {


    /**
     * Every read and write goes through this mapper, which Spring injects, so the class only works
     * as a Spring bean.
     */
    @Autowired
    SystemCompanyMapper systemCompanyMapper;

    /**
     * A missing id means insert with a new id from ToolsUtils.getMinUUID. A supplied id means
     * updateById. Zero affected rows becomes a 保存失败 exception.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemCompany param = poData.conversion(SystemCompany.class);
        if (param == null) {
            throw new ControllerException("请勿篡改参数");
        }
        // A missing version is written as 0, both on insert and on update.
        if (param.getVersion() == null) {
            param.setVersion(0);
        }
        int n = 0;
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemCompanyMapper.insert(param);
        } else {
            n = systemCompanyMapper.updateById(param);
        }
        if (n == 0) {
            throw new ControllerException("保存失败");
        }
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("保存成功");
        return returnObj;
    }

    /**
     * Builds one page of rows from paging, filter and sort keys in the request. An empty page is
     * thrown as 无数据 rather than returned.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj list(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        long current = poData.getLong("current");
        long size = poData.getLong("size");
        // A current of 0 selects page 1. Otherwise current_add is added as an offset: current=2
        // with current_add=1 fetches page 3. A size of 0 falls back to 20.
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
        // For each key that contains Filter, such as nameFilter=like, both that operator key and
        // its value key are copied into search. Here the value key is name, the key with every
        // Filter removed.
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
        IPage<SystemCompany> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);
        QueryWrapper<SystemCompany> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();
        // Only operator keys add conditions, and they read their values through the value keys.
        // Operators other than gt, lt, eq or like add nothing, and several conditions are joined
        // with AND.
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
        // Sorting needs both keys present, a plain-identifier field and an order of exactly asc or
        // desc. Otherwise no ORDER BY is added.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) {
                wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            } else if ("desc".equals(sortOrder)) {
                wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
            }
        }
        // selectPage fills page in place, and that same object becomes the response data.
        systemCompanyMapper.selectPage(page, wrapper);
        if (page.getRecords().size() == 0) {
            throw new ControllerException("无数据");
        }
        returnObj.setData(page);
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("获取成功");
        return returnObj;
    }

    /**
     * deleteByMap matches on every request key, not just the id. Id and version are required, so a
     * row whose version differs is not deleted and the call ends in 删除失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj delete(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemCompany param = poData.conversion(SystemCompany.class);
        if (param == null || param.getId() == null || param.getVersion() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        checkColumnKeys(poData);
        if (systemCompanyMapper.deleteByMap(poData) == 0) {
            throw new ControllerException("删除失败");
        }
        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        return returnObj;
    }

    /**
     * The data key holds a JSON array. Each element is checked like a single delete before it is
     * deleted.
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
        // Items run in array order. The first invalid item or unmatched delete throws, after
        // earlier items have already been passed to deleteByMap.
        for (PoData item : list) {
            SystemCompany oneData = item.conversion(SystemCompany.class);
            if (oneData != null && oneData.getId() != null && oneData.getVersion() != null) {
                checkColumnKeys(item);
                if (systemCompanyMapper.deleteByMap(item) == 0) {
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
     * Every request key becomes an equality condition. No matching rows throws 查找失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findByMap(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        checkColumnKeys(poData);
        List<SystemCompany> list = systemCompanyMapper.selectByMap(poData);
        if (list.size() == 0) {
            throw new ControllerException("查找失败");
        }
        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(list);
        return returnObj;
    }

    /**
     * Only the converted id is used for the lookup, and a missing row throws 查找失败.
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();
        SystemCompany param = poData.conversion(SystemCompany.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }
        SystemCompany data = systemCompanyMapper.selectById(param.getId());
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
        // A single key containing anything but letters, digits or underscore, for example "name
        // desc", rejects the whole request.
        for (String key : data.keySet()) {
            if (key == null || !key.matches("\\w+")) {
                throw new ControllerException("请勿篡改参数");
            }
        }
    }

}
