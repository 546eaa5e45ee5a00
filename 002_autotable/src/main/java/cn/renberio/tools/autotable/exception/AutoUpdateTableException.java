package cn.renberio.tools.autotable.exception;

import org.springframework.beans.BeansException;

/**
 * Being a BeansException, it can be thrown unchecked from setApplicationContext and stops context
 * startup.
 */
public class AutoUpdateTableException extends BeansException {
    /**
     * 创建AutoUpdateTableException
     *
     * @param msg   异常信息
     * @param cause 异常原因
     */
    public AutoUpdateTableException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
