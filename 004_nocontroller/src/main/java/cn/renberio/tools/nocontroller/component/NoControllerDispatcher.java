/*
 * Serves each public method of an @InterfaceModule bean that takes one PoData as
 * /{beanName}/{methodName} over GET or POST, and lists the beans' @InterfaceDoc methods at
 * /interfaceDoc. A call copies the request parameters into a PoData, resolves bean and method,
 * enforces @NeedLogin through the optional NoControllerInterface hook, then invokes the method and
 * returns its result as is. A missing bean or method, a refused login or a thrown exception goes
 * to the hook's noMethod, noLogin or errorReturn when a hook exists, and otherwise becomes a
 * ReturnObj with the matching status.
 */
package cn.renberio.tools.nocontroller.component;

import cn.renberio.tools.nocontroller.annotation.InterfaceDoc;
import cn.renberio.tools.nocontroller.annotation.InterfaceModule;
import cn.renberio.tools.nocontroller.annotation.NeedLogin;
import cn.renberio.tools.nocontroller.config.NoControllerConfiguration;
import cn.renberio.tools.nocontroller.inface.NoControllerInterface;
import cn.renberio.tools.nocontroller.utils.ToolsUtils;
import cn.renberio.tools.nocontroller.utilsentity.InterfaceParams;
import cn.renberio.tools.nocontroller.utilsentity.PoData;
import cn.renberio.tools.nocontroller.utilsentity.ResponseStatus;
import cn.renberio.tools.nocontroller.utilsentity.ReturnObj;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 将@InterfaceModule类的公共方法作为接口 /{bean}/{method} 提供，无需编写控制器
 */
@RestController
public class NoControllerDispatcher {

    @Autowired
    ApplicationContext applicationContext;

    // Handed in by the application; without one nobody is logged in and the answers are ReturnObj.
    @Autowired(required = false)
    NoControllerInterface noControllerInterface;

    @RequestMapping(value = "/{beanName}/{methodName}", method = {RequestMethod.GET, RequestMethod.POST})
    public Object call(@PathVariable String beanName, @PathVariable String methodName, HttpServletRequest request) throws Exception {
        PoData poData = new PoData();
        // Only the first value of a repeated parameter is kept, so ?id=1&id=2 yields id=1, and
        // values stay strings.
        for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
            poData.put(param.getKey(), param.getValue()[0]);
        }
        Method method;
        Object bean;
        try {
            // getBean throws for an unknown name; the catch below turns that into noMethod, the
            // same answer as an unannotated bean or a missing method.
            bean = applicationContext.getBean(beanName);
            // The annotation is looked up on the target class because a proxied bean's runtime
            // class may not carry it.
            if (AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), InterfaceModule.class) == null) {
                return noMethod(request);
            }
            // Only a public method with exactly one PoData parameter matches; the lookup is on the
            // runtime class, so for a proxy the call goes through the proxy.
            method = bean.getClass().getMethod(methodName, PoData.class);
        } catch (Exception e) {
            return noMethod(request);
        }
        // The login check comes after bean and method resolution, so an unknown route answers
        // noMethod even without login; without a hook every @NeedLogin method answers NOLOGIN.
        if (AnnotationUtils.findAnnotation(method, NeedLogin.class) != null
                && (noControllerInterface == null || noControllerInterface.getLoginUser(request) == null)) {
            return noControllerInterface == null ? returnObj(ResponseStatus.NOLOGIN, null) : noControllerInterface.noLogin(request);
        }
        try {
            // Whatever the method returns is sent back unchanged, so each service decides its own
            // response shape.
            return method.invoke(bean, poData);
        } catch (InvocationTargetException e) {
            // When the method throws an Error rather than an Exception, the
            // InvocationTargetException itself is passed on.
            Exception cause = e.getTargetException() instanceof Exception ? (Exception) e.getTargetException() : e;
            if (noControllerInterface == null) {
                // A null exception message falls back to FAILED's own text in returnObj.
                return returnObj(ResponseStatus.FAILED, cause.getMessage());
            }
            // The hook receives the parameters as JSON and the bean/method path, e.g.
            // systemUserService/delete.
            return noControllerInterface.errorReturn(cause, ToolsUtils.objectMapper.writeValueAsString(poData), beanName + "/" + methodName);
        }
    }

    /**
     * 接口文档：每个@InterfaceModule模块及其@InterfaceDoc方法
     */
    @GetMapping("/interfaceDoc")
    public Object interfaceDoc(HttpServletRequest request) {
        String key = NoControllerConfiguration.key;
        // An empty configured key leaves the doc open; otherwise the key parameter must equal it,
        // and a mismatch gets the same noMethod answer as an unknown route.
        if (!ToolsUtils.isEmpty(key) && !key.equals(request.getParameter("key"))) {
            return noMethod(request);
        }
        List<PoData> modules = new ArrayList<>();
        // Map keys are bean names, so each documented url matches the /{beanName}/{methodName}
        // route.
        for (Map.Entry<String, Object> entry : applicationContext.getBeansWithAnnotation(InterfaceModule.class).entrySet()) {
            Class<?> clazz = AopUtils.getTargetClass(entry.getValue());
            String moduleName = AnnotationUtils.findAnnotation(clazz, InterfaceModule.class).value();
            List<PoData> interfaces = new ArrayList<>();
            // getMethods includes inherited public methods, so documented methods from a
            // superclass are listed too.
            for (Method method : clazz.getMethods()) {
                InterfaceDoc doc = AnnotationUtils.findAnnotation(method, InterfaceDoc.class);
                if (doc == null) {
                    continue;
                }
                List<InterfaceParams> params = new ArrayList<>();
                for (String param : doc.params()) {
                    // Splits on the literal separator into at most three parts: with separator
                    // "|", "id|yes|user id|x" gives id, yes and "user id|x", and a bare "id"
                    // leaves need flag and description null.
                    String[] parts = param.split(Pattern.quote(doc.separator()), 3);
                    InterfaceParams interfaceParams = new InterfaceParams();
                    interfaceParams.setParam(parts[0]);
                    interfaceParams.setIsNeed(parts.length > 1 ? parts[1] : null);
                    interfaceParams.setParamDesc(parts.length > 2 ? parts[2] : null);
                    params.add(interfaceParams);
                }
                PoData one = new PoData();
                one.put("name", doc.name());
                one.put("url", "/" + entry.getKey() + "/" + method.getName());
                one.put("needLogin", AnnotationUtils.findAnnotation(method, NeedLogin.class) != null);
                one.put("params", params);
                interfaces.add(one);
            }
            PoData module = new PoData();
            // An empty @InterfaceModule value falls back to the class's simple name.
            module.put("moduleName", ToolsUtils.isEmpty(moduleName) ? clazz.getSimpleName() : moduleName);
            module.put("interfaces", interfaces);
            modules.add(module);
        }
        ReturnObj returnObj = returnObj(ResponseStatus.SUCCESS, null);
        returnObj.setData(modules);
        return returnObj;
    }

    /**
     * Shared answer for an unknown bean, an unannotated bean, a missing method and a wrong doc
     * key.
     */
    private Object noMethod(HttpServletRequest request) {
        return noControllerInterface == null ? returnObj(ResponseStatus.FAILED, null) : noControllerInterface.noMethod(request);
    }

    private static ReturnObj returnObj(ResponseStatus status, String msg) {
        ReturnObj returnObj = new ReturnObj();
        returnObj.setStatus(status);
        // A null msg takes the status's default text, so the fallbacks above still carry a
        // message.
        returnObj.setMsg(msg == null ? status.getMsg() : msg);
        return returnObj;
    }
}
