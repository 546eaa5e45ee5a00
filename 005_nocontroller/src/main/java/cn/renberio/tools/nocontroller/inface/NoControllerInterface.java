package cn.renberio.tools.nocontroller.inface;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description 无controller接口调用实现接口
 */
public interface NoControllerInterface {

    /**
     * 获取登录用户
     * @param request 当前请求
     * @return 返回用户信息
     */
    Object getLoginUser(HttpServletRequest request);
}
