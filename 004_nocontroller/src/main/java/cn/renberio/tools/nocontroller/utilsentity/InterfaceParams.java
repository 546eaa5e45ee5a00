/*
 * Plain bean describing one interface parameter: its name, whether it is required, and its
 * description, each kept as a String and set through setters.
 */
package cn.renberio.tools.nocontroller.utilsentity;

/**
 * @Description: 接口参数描述类
 */
public class InterfaceParams {

    String param;
    /**
     * Requirement flag kept as text rather than a boolean.
     */
    String isNeed;
    String paramDesc;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(String isNeed) {
        this.isNeed = isNeed;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }
}
