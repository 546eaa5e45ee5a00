/*
 * Entity with a string id and an Integer version; the id, as first field, is the key.
 */
package cn.renberio.tools.admin.entity.system;

public class SystemRoleApp {

	private String id;
	private Integer version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
