/*
 * Serves create, update, paged search, delete and lookup of SystemUser rows through
 * systemUserMapper, taking each request as a PoData map. A successful call returns a ReturnObj
 * with SUCCESS status. Rejected input or a mapper call that changes or finds nothing throws
 * ControllerException with a message instead. delete, deleteAll and findByMap pass request keys to
 * the mapper as column names, so they run checkColumnKeys first. list turns Filter and sort keys
 * into a paged QueryWrapper.
 */
package cn.renberio.tools.admin.service.system;

import cn.renberio.tools.admin.entity.system.SystemUser;
import cn.renberio.tools.admin.mapper.system.SystemUserMapper;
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
 * 用户 service
 */
@Service
@InterfaceModule
public class SystemUserService {

    /**
     * Spring-injected mapper; the only state here, shared by all methods.
     */
    @Autowired
    SystemUserMapper systemUserMapper;

    /**
     * 用户 新增|更新
     * @param poData 请求参数
     * @return obj
     */
    @NeedLogin
    @InterfaceDoc
    public ReturnObj save(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        SystemUser param = poData.conversion(SystemUser.class);

        if (param == null) throw new ControllerException("请勿篡改参数");
        // Version defaults to 0 ahead of both branches, so neither insert nor updateById receives
        // a null version.
        if (param.getVersion() == null) param.setVersion(0);

        int n;
        // Without an id the user is new and gets a ToolsUtils.getMinUUID id before insert; with an
        // id the existing row of that id is updated.
        if (param.getId() == null) {
            param.setId(ToolsUtils.getMinUUID());
            n = systemUserMapper.insert(param);
        }
        else {
            n = systemUserMapper.updateById(param);
        }

        // Zero affected rows, such as updating an id that no row has, counts as a failed save.
        if (n == 0) throw new ControllerException("保存失败");

        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("保存成功");

        return returnObj;
    }

    /**
     *  后台新增搜索列表
     * @param poData 请求参数
     * @return obj List
     */

    @NeedLogin
    @InterfaceDoc
    public ReturnObj list(PoData poData) {

        ReturnObj returnObj = new ReturnObj();

        long current = poData.getLong("current");
        long size = poData.getLong("size");

        // current 0 means unset and becomes page 1; any other value is shifted by current_add, so
        // current=5 with current_add=1 requests page 6.
        if (current == 0) current = 1;
        else {
            int current_add = poData.getInt("current_add");
            current += current_add;
        }
        // size 0 defaults to 20 rows.
        if (size == 0) size = 20;

        PoData search = new PoData();
        Set<String> keys = poData.keySet();

        String sortField = null;
        String sortOrder = null;

        // sortField and sortOrder are taken aside; each key containing Filter is copied along with
        // its value key, the name with every Filter removed, so ageFilter=gt also copies age.
        for (String key : keys) {
            if ("sortField".equals(key)) sortField = poData.getString(key);
            else if ("sortOrder".equals(key)) sortOrder = poData.getString(key);
            else if (key.indexOf("Filter") != -1) {
                search.put(key, poData.get(key));
                String tempKey = key.replaceAll("Filter", "");
                search.put(tempKey, poData.get(tempKey)); //这里无论怎么样，都认为有取参数的需求，故这里自动填充为同名取参数
            }
        }

        IPage<SystemUser> page = new Page<>();
        page.setCurrent(current);
        page.setSize(size);

        QueryWrapper<SystemUser> wrapper = new QueryWrapper<>();
        Set<String> searchKeys = search.keySet();

        // Value keys no longer contain Filter, so only operator keys reach the condition code.
        for (String key : searchKeys) {
            // 字段名会直接拼入 SQL，只接受单词字符
            if (key.indexOf("Filter") != -1 && key.matches("\\w+")) {
                String field = key.replaceAll("Filter", "");
                String filter = search.getString(key);
                String val = search.getString(field);

                String underLineField = ToolsUtils.camelToUnderline(field);

                // Only gt, lt, eq and like add a condition, on the column name from
                // camelToUnderline; other operator strings are ignored.
                if ("gt".equals(filter))
                    wrapper.gt(underLineField, val);
                else if ("lt".equals(filter))
                    wrapper.lt(underLineField, val);
                else if ("eq".equals(filter))
                    wrapper.eq(underLineField, val);
                else if ("like".equals(filter))
                    wrapper.like(underLineField, val);
            }
        }

        // Sorting is added only for a non-empty word-character sortField with a non-empty
        // sortOrder of asc or desc; anything else leaves the order unset.
        if (!ToolsUtils.isEmpty(sortField) && !ToolsUtils.isEmpty(sortOrder) && sortField.matches("\\w+")) {
            if ("asc".equals(sortOrder)) wrapper.orderByAsc(ToolsUtils.camelToUnderline(sortField));
            else if ("desc".equals(sortOrder)) wrapper.orderByDesc(ToolsUtils.camelToUnderline(sortField));
        }

        // The page passed in receives the records, and that page is what the response returns.
        systemUserMapper.selectPage(page, wrapper);

        // No rows on the requested page, also when it lies past the last page, throws instead of
        // returning an empty page.
        if (page.getRecords().size() == 0) throw new ControllerException("无数据");

        returnObj.setData(page);
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setMsg("获取成功");

        return returnObj;
    }

    /**
     * 按照主键删除 一条 数据
     * @param poData 请求参数
     * @return obj
     */

    @NeedLogin
    @InterfaceDoc
    public ReturnObj delete(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        SystemUser param = poData.conversion(SystemUser.class);

        // id and version are required, yet every key in the request joins the delete condition, so
        // any extra key must also match the stored row.
        if (param == null || param.getId() == null || param.getVersion() == null)
            throw new ControllerException("请勿篡改参数");

        checkColumnKeys(poData);
        // Nothing deleted, for example because the version sent is out of date, throws.
        if (systemUserMapper.deleteByMap(poData) == 0) throw new ControllerException("删除失败");

        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);

        return returnObj;
    }

    /**
     * 按照主键删除 多条 数据
     * @param poData 请求参数
     * @return obj
     */

    @NeedLogin
    @InterfaceDoc
    public ReturnObj deleteAll(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        // data is a JSON array of objects, each shaped like a single delete request.
        String dataStr = poData.getString("data");

        if (dataStr == null || "".equals(dataStr.trim()))
            throw new ControllerException("请勿篡改参数");

        List<PoData> list = ToolsUtils.toJsonObj(dataStr);

        if (list == null || list.size() == 0)
            throw new ControllerException("请勿篡改参数");

        // Each element is checked and deleted in order; the first failing element throws, after
        // the elements before it were already passed to deleteByMap.
        for (PoData obj : list) {
            SystemUser oneData = obj.conversion(SystemUser.class);

            if (oneData == null || oneData.getId() == null || oneData.getVersion() == null)
                throw new ControllerException("请勿篡改参数");
            checkColumnKeys(obj);
            if (systemUserMapper.deleteByMap(obj) == 0) throw new ControllerException("删除失败");
        }

        returnObj.setMsg("删除成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);

        return returnObj;
    }

    /**
     * 按照集合查询
     * @param poData 请求参数
     * @return obj
     */

    @NeedLogin
    @InterfaceDoc
    public ReturnObj findByMap(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        checkColumnKeys(poData);
        // Keys act as column names in equality conditions; finding no user throws instead of
        // returning an empty list.
        List<SystemUser> list = systemUserMapper.selectByMap(poData);

        if (list.size() == 0) throw new ControllerException("查找失败");

        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(list);

        return returnObj;
    }

    /**
     * 按照主键查询一条数据
     * @param poData 请求参数
     * @return obj
     */

    @NeedLogin
    @InterfaceDoc
    public ReturnObj findById(PoData poData) {
        ReturnObj returnObj = new ReturnObj();

        SystemUser param = poData.conversion(SystemUser.class);
        if (param == null || param.getId() == null) {
            throw new ControllerException("请勿篡改参数");
        }

        // The lookup uses only the converted id and ignores other request keys.
        SystemUser data = systemUserMapper.selectById(param.getId());

        if (data == null) throw new ControllerException("查找失败");

        returnObj.setMsg("查找成功");
        returnObj.setStatus(ResponseStatus.SUCCESS);
        returnObj.setData(data);

        return returnObj;
    }

    /**
     * 集合的键会作为列名拼入 SQL，只接受单词字符
     */
    private static void checkColumnKeys(PoData data) {
        // Any null key, or one with a character outside ASCII letters, digits and underscore,
        // rejects the whole request; user_name passes, user.name fails, and an empty key fails
        // too.
        for (String key : data.keySet()) {
            if (key == null || !key.matches("\\w+")) throw new ControllerException("请勿篡改参数");
        }
    }

}
