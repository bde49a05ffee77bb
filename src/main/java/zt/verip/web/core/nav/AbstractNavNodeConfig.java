package zt.verip.web.core.nav;

/**
 * 导航配置：ID、名称和根节点<br>
 * 各导航(topmenu、face/nav、plugin/site/nav)的配置类按各自的节点类型继承它
 */
public abstract class AbstractNavNodeConfig<T> {
	private String id;
	private String name;
	private T root;

	public AbstractNavNodeConfig() {
	}

	public AbstractNavNodeConfig(String id, String name, T root) {
		this.id = id;
		this.name = name;
		this.root = root;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public T getRoot() {
		return root;
	}

	public void setRoot(T root) {
		this.root = root;
	}
}
