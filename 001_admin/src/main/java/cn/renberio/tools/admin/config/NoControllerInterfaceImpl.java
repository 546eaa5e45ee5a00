package cn.renberio.tools.admin.config;

import cn.renberio.tools.nocontroller.inface.NoControllerInterface;
import cn.renberio.tools.nocontroller.utilsentity.ResponseStatus;
import cn.renberio.tools.nocontroller.utilsentity.ReturnObj;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the sign-in service: signing in is the job of a gateway in front of the admin, which
 * is not part of this project; the gateway sets the login user in the request header "user".
 */
@Component
public class NoControllerInterfaceImpl implements NoControllerInterface {

	@Override
	public Object getLoginUser(HttpServletRequest request) {
		return request.getHeader("user");
	}

	@Override
	public Object errorReturn(Exception e, String params, String interface_name) {
		return returnObj(ResponseStatus.FAILED, e.getMessage());
	}

	@Override
	public Object noMethod(HttpServletRequest request) {
		return returnObj(ResponseStatus.FAILED, ResponseStatus.FAILED.getMsg());
	}

	@Override
	public Object noLogin(HttpServletRequest request) {
		return returnObj(ResponseStatus.NOLOGIN, ResponseStatus.NOLOGIN.getMsg());
	}

	private static ReturnObj returnObj(ResponseStatus status, String msg) {
		ReturnObj returnObj = new ReturnObj();
		returnObj.setStatus(status);
		returnObj.setMsg(msg);
		return returnObj;
	}
}
