package cn.renberio.tools.nocontroller.inface;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description: 用户自定义接口
 * <p>
 * 如果导入的项目中控制器包含需要登陆验证的接口，必须实现此接口的getLoginUser方法，方法返回一个登陆用户类
 */
public interface NoControllerInterface {

    /**
     * 用户自定义如何通过请求HttpServletRequest获取登陆用户
     * 获取登录用户
     * @param request 当前请求
     * @return 返回用户信息
     */
    public Object getLoginUser(HttpServletRequest request);

    /**
     * 当请求过程中发生异常，怎么响应到客户端？
     */
    public Object errorReturn(Exception e, String params, String interface_name);

    /**
     * 当接口方法不存在时，怎么响应到客户端？
     */
    public Object noMethod(HttpServletRequest request);

    /**
     * 当用户访问需要登陆的接口而未登陆时，怎么响应到客户端？
     */
    public Object noLogin(HttpServletRequest request);

}
