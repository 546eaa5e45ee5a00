/*
 * Drives the dispatcher through MockMvc against a context enabled with EnableNoController and the
 * key docKey. DemoService is the only InterfaceModule bean, PlainBean is a bean without that
 * annotation, and HeaderLogin is the NoControllerInterface that takes the login user from the user
 * header and builds the refusal and error answers. Each hook answers with its own msg, so a test
 * can tell which one replied. The tests cover parameter binding, NeedLogin, unknown targets,
 * exceptions thrown by a method and the key-guarded /interfaceDoc listing.
 */
package cn.renberio.tools.nocontroller.component;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.renberio.tools.nocontroller.annotation.EnableNoController;
import cn.renberio.tools.nocontroller.annotation.InterfaceDoc;
import cn.renberio.tools.nocontroller.annotation.InterfaceModule;
import cn.renberio.tools.nocontroller.annotation.NeedLogin;
import cn.renberio.tools.nocontroller.inface.NoControllerInterface;
import cn.renberio.tools.nocontroller.utils.ControllerException;
import cn.renberio.tools.nocontroller.utilsentity.PoData;
import cn.renberio.tools.nocontroller.utilsentity.ResponseStatus;
import cn.renberio.tools.nocontroller.utilsentity.ReturnObj;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@SpringJUnitWebConfig(NoControllerDispatcherTest.App.class)
class NoControllerDispatcherTest {

    /**
     * docKey is the value that /interfaceDoc must be given in its key parameter, as
     * interfaceDocNeedsTheKey checks.
     */
    @EnableWebMvc
    @EnableNoController(key = "docKey")
    static class App {
        @Bean
        DemoService demoService() {
            return new DemoService();
        }

        /**
         * Registered only so that /plainBean/echo can show that a bean without InterfaceModule is
         * not served.
         */
        @Bean
        PlainBean plainBean() {
            return new PlainBean();
        }

        /**
         * As a bean, its hooks build the login check and the error answers;
         * EnableControllerFreeTest runs with no such bean.
         */
        @Bean
        HeaderLogin headerLogin() {
            return new HeaderLogin();
        }
    }

    /**
     * The module name "演示" shows up as moduleName in the docs; fail has no InterfaceDoc, and the
     * listing test expects only two interfaces.
     */
    @InterfaceModule("演示")
    static class DemoService {
        /**
         * With the default comma separator, "name,是,名称" splits into param, isNeed and paramDesc,
         * while "age" fills param alone.
         */
        @InterfaceDoc(name = "回显", params = {"name,是,名称", "age"})
        public ReturnObj echo(PoData poData) {
            // Returning poData as data lets the tests see which parameters were bound.
            return answer(ResponseStatus.SUCCESS, "echo", poData);
        }

        @NeedLogin
        @InterfaceDoc(params = "id;否;编号, 主键", separator = ";")
        public ReturnObj secret(PoData poData) {
            return answer(ResponseStatus.SUCCESS, "secret", null);
        }

        /**
         * Not documented, yet still callable; the thrown exception reaches errorReturn.
         */
        public ReturnObj fail(PoData poData) {
            throw new ControllerException("请勿篡改参数");
        }
    }

    static class PlainBean {
        /**
         * Same shape as DemoService.echo, so only the missing InterfaceModule explains the
         * noMethod answer for this URL.
         */
        public ReturnObj echo(PoData poData) {
            return answer(ResponseStatus.SUCCESS, "plain", poData);
        }
    }

    // as an app hands it in: the login user comes from a header
    static class HeaderLogin implements NoControllerInterface {
        public Object getLoginUser(HttpServletRequest request) {
            // With no user header this returns null, which the tests expect to be treated as not
            // logged in.
            return request.getHeader("user");
        }

        /**
         * The tests show params arriving as JSON text of the request parameters, e.g. {"id":"7"},
         * and interface_name as "demoService/fail" with no leading slash.
         */
        public Object errorReturn(Exception e, String params, String interface_name) {
            return answer(ResponseStatus.FAILED, e.getMessage(), interface_name + " " + params);
        }

        public Object noMethod(HttpServletRequest request) {
            // Putting the request URI into data lets the test check which URL missed.
            return answer(ResponseStatus.FAILED, "noMethod", request.getRequestURI());
        }

        public Object noLogin(HttpServletRequest request) {
            return answer(ResponseStatus.NOLOGIN, "noLogin", null);
        }
    }

    static ReturnObj answer(ResponseStatus status, String msg, Object data) {
        ReturnObj returnObj = new ReturnObj();
        returnObj.setStatus(status);
        returnObj.setMsg(msg);
        returnObj.setData(data);
        return returnObj;
    }

    MockMvc mvc;

    @BeforeEach
    void setUp(@Autowired WebApplicationContext context) {
        // Rebuilt before each test from the shared web context, so no request state carries over.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    @Test
    void answersTheMethodsReturnObjBuiltFromTheRequestParameters() throws Exception {
        // name is sent twice and the test expects the first value, 张三; age stays the string "3",
        // not a number.
        mvc.perform(post("/demoService/echo").param("name", "张三").param("name", "李四").param("age", "3"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.msg").value("echo"))
                .andExpect(jsonPath("$.data.name").value("张三"))
                .andExpect(jsonPath("$.data.age").value("3"));
    }

    @Test
    void needLoginRefusesWithoutLoginUserAndServesWithOne() throws Exception {
        // No user header means getLoginUser gives null, so noLogin answers instead of the method.
        mvc.perform(get("/demoService/secret"))
                .andExpect(jsonPath("$.status").value("NOLOGIN"))
                .andExpect(jsonPath("$.msg").value("noLogin"));
        mvc.perform(get("/demoService/secret").header("user", "admin"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.msg").value("secret"));
    }

    @Test
    void unknownMethodBeanOrBeanWithoutInterfaceModuleAnswersNoMethod() throws Exception {
        // The four misses are an unknown method, an unknown bean, a bean without InterfaceModule,
        // and answer, which DemoService calls but the test class declares; each gives noMethod
        // with the URL as data.
        for (String url : new String[]{"/demoService/nothing", "/nothing/echo", "/plainBean/echo", "/demoService/answer"}) {
            mvc.perform(get(url))
                    .andExpect(jsonPath("$.msg").value("noMethod"))
                    .andExpect(jsonPath("$.data").value(url));
        }
    }

    @Test
    void exceptionOfTheMethodGoesThroughErrorReturn() throws Exception {
        // The id parameter reaches errorReturn serialized as {"id":"7"} next to the bean/method
        // name.
        mvc.perform(get("/demoService/fail").param("id", "7"))
                .andExpect(jsonPath("$.status").value("FAILED"))
                .andExpect(jsonPath("$.msg").value("请勿篡改参数"))
                .andExpect(jsonPath("$.data").value("demoService/fail {\"id\":\"7\"}"));
    }

    @Test
    void interfaceDocNeedsTheKey() throws Exception {
        // One module, because DemoService is the only InterfaceModule bean; needLogin follows the
        // NeedLogin annotation, false for echo and true for secret.
        mvc.perform(get("/interfaceDoc").param("key", "docKey"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].moduleName").value("演示"))
                .andExpect(jsonPath("$.data[0].interfaces.length()").value(2))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/echo')].name").value("回显"))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/echo')].needLogin").value(false))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/echo')].params[0].isNeed").value("是"))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/echo')].params[1].param").value("age"))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/secret')].needLogin").value(true))
                .andExpect(jsonPath("$.data[0].interfaces[?(@.url == '/demoService/secret')].params[0].paramDesc").value("编号, 主键"));
        // A wrong key gets the same noMethod answer as an unknown URL.
        mvc.perform(get("/interfaceDoc").param("key", "wrong"))
                .andExpect(jsonPath("$.msg").value("noMethod"));
    }
}
