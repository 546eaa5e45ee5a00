/*
 * Checks that a context enabled with EnableControllerFree answers /bean/method requests built from
 * the DemoService bean of NoControllerDispatcherTest. Parameters are bound and echoed as in that
 * test, but here a NeedLogin method is refused even when a user header is sent. A
 * ControllerException gives FAILED with its message, and an unknown method gives FAILED with the
 * status's own message, not the noMethod answer that HeaderLogin builds elsewhere.
 */
package cn.renberio.tools.nocontroller.component;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.renberio.tools.nocontroller.annotation.EnableControllerFree;
import cn.renberio.tools.nocontroller.utilsentity.ResponseStatus;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@SpringJUnitWebConfig(EnableControllerFreeTest.App.class)
class EnableControllerFreeTest {

    // no NoControllerInterface here: nobody is logged in and the answers are ReturnObj
    @EnableWebMvc
    @EnableControllerFree
    static class App {
        /**
         * The bean name demoService, taken from this method's name, is the first segment of the
         * URLs below.
         */
        @Bean
        NoControllerDispatcherTest.DemoService demoService() {
            return new NoControllerDispatcherTest.DemoService();
        }
    }

    @Test
    void servesTheSameDispatcher(@Autowired WebApplicationContext context) throws Exception {
        var mvc = MockMvcBuilders.webAppContextSetup(context).build();
        mvc.perform(get("/demoService/echo").param("name", "张三"))
                .andExpect(jsonPath("$.data.name").value("张三"));
        // Sending the user header changes nothing here: the secret method is still refused with
        // NOLOGIN.
        mvc.perform(get("/demoService/secret").header("user", "admin"))
                .andExpect(jsonPath("$.status").value("NOLOGIN"));
        mvc.perform(get("/demoService/fail"))
                .andExpect(jsonPath("$.status").value("FAILED"))
                .andExpect(jsonPath("$.msg").value("请勿篡改参数"));
        // Unlike a ControllerException, an unknown method carries no message of its own, so msg is
        // the text of ResponseStatus.FAILED itself.
        mvc.perform(get("/demoService/nothing"))
                .andExpect(jsonPath("$.status").value("FAILED"))
                .andExpect(jsonPath("$.msg").value(ResponseStatus.FAILED.getMsg()));
    }
}
