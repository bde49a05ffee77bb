/*
 * Turns classes marked with Controller, OMSAction or OMSActions into Action entries held by the
 * shared ActionFactory. The static parseClass, which OMSParser calls for each scanned class, first
 * builds a View for every public method carrying OMSView. It then handles Controller, the single
 * OMSAction and each OMSActions entry, in that order. Each step finds or creates an Action by
 * name, binds the matching views to it and stores it back, so a later step or a later class can
 * extend an action that an earlier one created.
 */
package zt.verip.web.core.parser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.annotation.Controller;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSActions;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ActionFactory;
import zt.verip.web.core.config.View;

/**
 * The Class ActionParser.
 */
public class ActionParser extends AbstractParser{
	/**
	 * Parses the class.
	 * 
	 * @param c
	 *            the c
	 */
	protected static void parseClass(Class<?> c) {
		
		if (c == null) {
			return;
		}
		// getConstructor throws when the class has no public no-argument constructor, so the catch
		// is what skips such classes.
		try{
			if(c.getConstructor() == null){ //不包含无参构造方法的声明类
				return ;
			}
		}catch(Exception e){
			return ;
		}
		OMSAction as = c.getAnnotation(OMSAction.class);
		OMSActions ass = c.getAnnotation(OMSActions.class);
		Controller cts = c.getAnnotation(Controller.class);
		
		if(as == null && ass == null && cts == null){
			return ;
		}
		
		List<View> views = new ArrayList<View>();
		
		Method[] ms = c.getMethods();
		
		if(ms != null){
			// getMethods includes inherited public methods; one failing View.fromConfig ends the
			// loop, and the views gathered before it are kept.
			try {
				for(Method o: ms){
					OMSView v = o.getAnnotation(OMSView.class);
					if(v != null){
						View a = View.fromConfig(v, c, o);
						views.add(a);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		if(cts != null){
			try {
				boolean append = true;
				String name = cts.name();
				// Without an explicit name, the key is the lowercased class name passed through
				// StringHelper.$replace with "." and "_", prefixed with "/".
				if (name == null || "".equals(name.trim())) {
					name = c.getName().toLowerCase();
					name = "/" + StringHelper.$replace(name, ".", "_");
				}
				// 判断App的Actions
				Action a = ActionFactory.getInstance().getAction(name);
				
				// append is true only when the action already existed; in that case appendForward
				// extends it, instead of fromConfig creating it.
				if (a == null) {
					append = false;
					a = Action.fromConfig(c, cts, name);
				} else {
					a.appendForward(as);
				}
				for (View w : views) {
					// Views with a null or empty action bind to every action of this class, and
					// the others bind only to the action with that key; a view bound to several
					// actions keeps the single flag of the last one.
					if ((w.getAction() == null || a.getKey().equals(
							w.getAction()) || "".equals(w.getAction()))) {
						if (append) {
							a.addInstance(c);
						}
						w.setSingle(a.getSingle());
						a.addView(w);
					}
				}
				ActionFactory.getInstance().addAction(a);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (as != null) {
			try {
				boolean append = true;
				String name = as.name();
				if (name == null || "".equals(name.trim())) {
					name = c.getName().toLowerCase();
					name = "/" + StringHelper.$replace(name, ".", "_");
				}
				// 判断App的Actions
				Action a = ActionFactory.getInstance().getAction(name);
				
				if (a == null) {
					append = false;
					a = Action.fromConfig(c, as);
				} else {
					a.appendForward(as);
				}
				for (View w : views) {
					if ((w.getAction() == null || a.getKey().equals(
							w.getAction()) || "".equals(w.getAction()))) {
						if (append) {
							a.addInstance(c);
						}
						w.setSingle(a.getSingle());
						a.addView(w);
					}
				}
				ActionFactory.getInstance().addAction(a);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ass != null) {
			// 解析Action的Actions
			try {
				// A failure in one entry stops the remaining entries, since the try wraps the
				// whole loop.
				for (OMSAction o : ass.actions()) {
					boolean append = true;
					String name = o.name();
					if (name == null || "".equals(name.trim())) {
						name = c.getName().toLowerCase();
						name = "/" + StringHelper.$replace(name, ".", "_");
					}
					// 判断App的Actions
					Action a = ActionFactory.getInstance().getAction(name);
					
					if (a == null) {
						append = false;
						a = Action.fromConfig(c, o);
					} else {
						a.appendForward(o);
					}
					for (View w : views) {
						if ((w.getAction() == null || a.getKey().equals(
								w.getAction()) || "".equals(w.getAction()))) {
							if (append) {
								a.addInstance(c);
							}
							w.setSingle(a.getSingle());
							a.addView(w);
						}
					}
					ActionFactory.getInstance().addAction(a);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public String getId() {
		return "__verip_web_action_parser";
	}
	@Override
	public void parse(Class<?> clazz) {
	}
	@Override
	public int getParserOrder() {
		return 0;
	}
}
