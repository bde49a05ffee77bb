/*
 * Runtime type-level annotation describing one navigation link: group, id, name, target URL,
 * display order, styling, role filters, link type and login requirement. impl names the URLNode
 * class used for it, defaulting to URLNode itself, and URLs groups several entries.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import zt.verip.web.core.nav.URLNode;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, })
public @interface URL {

	// Group id, verip_system unless set; URLGroup declares groups by id and name.
	public String gid() default "verip_system";

	public String id();

	public String name();

	public String url();

	public int showorder() default 0;

	public String actcss() default "";

	public String app() default "";

	public String module() default "";

	public String description() default "";

	// Link target, _self by default.
	public String target() default "_self";

	public String icon() default "verip_private/exts/urldefault.jpg";

	public String allowroles() default "";

	public String forbidroles() default "";

	public String badgeid() default "";

	/**
	 * 链接类型<br>
	 * 0:普通<br>
	 * 1:删除<br>
	 * 2:新增<br>
	 * 3:编辑<br>
	 *
	 * @return
	 */
	public int type() default 0;

	/**
	 * 是否需要登录
	 *
	 * @return
	 */
	public boolean login() default true;

	/**
	 * 自定义根据各类条件选择是否显示URL
	 * <p>
	 * 在滤过器中，<br>
	 * 返回了不为# 则校验公式，否则按照下面的逻辑进行过滤
	 * <p>
	 * 如果author不配置，则按照所有权限位进行校验<br>
	 * 如果需要在自定义校验其asset属性，则别名为hasasset
	 *
	 * @return
	 */
	public Class<? extends URLNode> impl() default URLNode.class;

}
