package zt.verip.web.core.loader;

/**
 * OMS类加载器
 */
public class OMSClassLoader extends ClassLoader {

	public OMSClassLoader() {
		super(OMSClassLoader.class.getClassLoader());
	}

	public OMSClassLoader(ClassLoader parent) {
		super(parent);
	}
}
