/*
 * Holds one shared list of IPublicSetter objects. addSetter registers a setter. For a request
 * about to be forwarded, doSetters runs each setter whose fitType accepts the request, action,
 * view and forward, and lets it put objects onto the request.
 */
package zt.verip.web.core.servlet;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

/**
 * 公共设置器集合,在每次转向之前执行所有匹配的设置器
 */
public final class PublicProcessors {

	private static PublicProcessors instance = new PublicProcessors();

	public static PublicProcessors getInstance() {
		return instance;
	}

	private List<IPublicSetter> setters = new ArrayList<IPublicSetter>();

	private PublicProcessors() {
	}

	/**
	 * 添加设置器,同一个类只添加一次
	 */
	public synchronized void addSetter(IPublicSetter setter) {
		if (setter == null) {
			return;
		}
		for (IPublicSetter s : setters) {
			if (s.getClass() == setter.getClass()) {
				return;
			}
		}
		// Builds a new list and swaps it in instead of adding in place, so a doSetters loop
		// already iterating the old list never sees it change.
		List<IPublicSetter> n = new ArrayList<IPublicSetter>(setters);
		n.add(setter);
		setters = n;
	}

	/**
	 * 执行所有匹配的设置器;单个设置器的错误被忽略
	 */
	public void doSetters(HttpServletRequest request, Action action, View view, ForwardView forward) {
		for (IPublicSetter s : setters) {
			try {
				if (s.fitType(request, action, view, forward)) {
					s.setObjects(request);
				}
			} catch (Throwable tx) {
			}
		}
	}
}
