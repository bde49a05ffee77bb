package zt.verip.web.core.loader;

/**
 * OMS类加载器
 */
public class OMSClassLoader extends ClassLoader {
}
