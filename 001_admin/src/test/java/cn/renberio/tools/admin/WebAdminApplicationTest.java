/*
 * Drives systemUserService end to end through MockMvc against a real database and checks the
 * status, message and data in each JSON answer. system_user is emptied through JdbcTemplate first.
 * After that, every step relies on the rows the steps before it left behind: login check, empty
 * list, two saves, a paged and sorted list, lookups, a versioned update and the deletes.
 */
package cn.renberio.tools.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * End to end against the web_admin_test database of the local MariaDB (see the README).
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mysql://localhost:3306/web_admin_test")
@AutoConfigureMockMvc
class WebAdminApplicationTest {

	@Autowired
	MockMvc mvc;

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * Posts to /systemUserService/{method} with the user header set, which the admin's login hook
	 * reads as the logged-in user; params must come as name, value pairs, so "id", "x" adds id=x.
	 */
	ResultActions call(String method, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("/systemUserService/" + method).header("user", "admin");
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	/**
	 * Same call, and additionally asserts that the answer's status is SUCCESS.
	 */
	ResultActions succeeds(String method, String... params) throws Exception {
		return call(method, params).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void systemUserServiceEndToEnd() throws Exception {
		jdbcTemplate.execute("delete from system_user");
		// Without the user header the same route answers NOLOGIN, so list carries @NeedLogin.
		mvc.perform(post("/systemUserService/list")).andExpect(jsonPath("$.status").value("NOLOGIN"));
		// Logged in but with an empty table, list fails with the no-data message.
		call("list").andExpect(jsonPath("$.status").value("FAILED")).andExpect(jsonPath("$.msg").value("无数据"));

		succeeds("save");
		succeeds("save");
		// Size 1 over two rows gives total 2 with one record, and the versionFilter eq 0 count
		// shows both new rows start at version 0; sorting id descending must return the larger id,
		// which the next lines compare with the database's own order.
		String page = succeeds("list", "size", "1", "versionFilter", "eq", "version", "0", "sortField", "id", "sortOrder", "desc")
				.andExpect(jsonPath("$.data.total").value(2))
				.andExpect(jsonPath("$.data.records.length()").value(1))
				.andReturn().getResponse().getContentAsString();
		List<String> ids = jdbcTemplate.queryForList("select id from system_user order by id desc", String.class);
		assertEquals(ids.get(0), JsonPath.read(page, "$.data.records[0].id"));
		String first = ids.get(0);
		String second = ids.get(1);

		succeeds("findById", "id", first).andExpect(jsonPath("$.data.id").value(first));
		succeeds("findByMap", "id", second).andExpect(jsonPath("$.data.length()").value(1));
		// Saving with an existing id and version 1 acts as an update of that row rather than a
		// third insert.
		succeeds("save", "id", first, "version", "1");
		succeeds("findById", "id", first).andExpect(jsonPath("$.data.version").value(1));

		// Deleting without the version is refused with the tampering message, and the row stays,
		// as the next line deletes it.
		call("delete", "id", first).andExpect(jsonPath("$.msg").value("请勿篡改参数"));
		succeeds("delete", "id", first, "version", "1");
		// deleteAll takes a JSON array of id and version pairs in the data parameter; the second
		// row is still at version 0.
		succeeds("deleteAll", "data", "[{\"id\":\"" + second + "\",\"version\":0}]");
		// Both rows are gone, so list is back to the no-data answer.
		call("list").andExpect(jsonPath("$.msg").value("无数据"));
	}
}
