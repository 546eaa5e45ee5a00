/*
 * Holds the status, message and payload of one answer; the getters give the JSON keys status, msg
 * and data that the tests read back.
 */
package cn.renberio.tools.nocontroller.utilsentity;

/**
 * @Description: 接口统一返回对象
 */
public class ReturnObj {

    ResponseStatus status;
    String msg;
    Object data;

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
