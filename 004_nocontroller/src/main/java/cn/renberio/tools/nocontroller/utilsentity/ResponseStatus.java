/*
 * Three response states, each holding a fixed message that getMsg returns.
 */
package cn.renberio.tools.nocontroller.utilsentity;

/**
 * @Description: 简单枚举，根据自己的使用习惯处理
 */
public enum ResponseStatus {

    SUCCESS("成功"),FAILED("失败"),NOLOGIN("未登录");

    private String msg;

    public String getMsg(){
        return msg;
    }

    ResponseStatus(String msg) {
        this.msg = msg;
    }
}
