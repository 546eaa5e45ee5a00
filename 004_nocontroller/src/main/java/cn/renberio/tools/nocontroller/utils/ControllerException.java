/*
 * Unchecked, so an interface method can throw it without declaring it; the tests expect its
 * message to come back as the answer's msg.
 */
package cn.renberio.tools.nocontroller.utils;

/**
 * @Description: 接口方法抛出的业务异常，由NoControllerInterface的errorReturn响应到客户端
 */
public class ControllerException extends RuntimeException {

    public ControllerException(String msg) {
        super(msg);
    }
}
