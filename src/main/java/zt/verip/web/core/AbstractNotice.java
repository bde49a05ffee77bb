package zt.verip.web.core;

/**
 * 通知提示
 */
public abstract class AbstractNotice implements INotice {
}
