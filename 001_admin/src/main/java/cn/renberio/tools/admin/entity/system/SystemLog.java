/*
 * Entity with a single string id, its key, and unlike its neighbours no version.
 */
package cn.renberio.tools.admin.entity.system;

public class SystemLog {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
