package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see DAOWAction
 * @see BaseDAOUtil
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DAOView {

	/**
	 * 路径
	 *
	 * @return
	 */
	public String name();

	/**
	 * 实体类型
	 *
	 * @return
	 */
	public Class<?> entity();

	/**
	 * 允许修改的字段
	 *
	 * @return
	 */
	public DAOUpdate[] updates() default {};

	/**
	 * 是否允许保存，默认为true;<br>
	 * 如：其中的实体字段仅为一些属性的集合，并没有对应的入库数据，这些数据更新由另一些批量处理实现
	 *
	 * @return
	 */
	public boolean save() default true;

	/**
	 * 是否允许删除，默认为true;<br>
	 * 如：其中的实体字段仅为一些属性的集合，并没有对应的入库数据，这些数据更新由另一些批量处理实现
	 *
	 * @return
	 */
	public boolean delete() default true;

	/**
	 * 是否允许浏览器，默认为true;<br>
	 * 如：其中的实体字段仅为一些属性的集合，并没有对应的入库数据，这些数据更新由另一些批量处理实现
	 *
	 * @return
	 */
	public boolean read() default true;

	/**
	 * 需要加载的字段，多个用逗号隔开，默认为所有字段<br>
	 * 支持级联加载:如有字段folder,folder01,folder02<br>
	 * folder相当于<i>folder.folderid</i>,folder01相当于<i>folder.parentfolder.parentid</i>，<br>
	 * folder01中的folder01.name可以写成<i>folder01.folder.name</i><br>
	 * 字段名后面可以加上后面可以加上f2h,f2hl,f2hb等表示忽略大小写:<i>name[f2h]</i>
	 * <br>
	 *
	 * @return
	 */
	public String readfields() default "";

	/**
	 * <b>不</b>需要加载的字段，多个用逗号隔开，默认为空<br>
	 * <b>此属性只在read不为false时才有效</b><br>
	 * 支持级联加载:将readfields中的”,”改为”<i>,!</i>”即可<br>
	 * 字段名后面可以加上后面可以加上f2h,f2hl,f2hb等表示忽略大小写:<i>name[f2h]</i>
	 * <br>
	 *
	 * @return
	 */
	public String readnofields() default "";

	/**
	 * 是否允许列表，默认为true;
	 *
	 * @return
	 */
	public boolean list() default true;

	/**
	 * 是否允许显示配置界面，默认为true;
	 *
	 * @return
	 */
	public boolean display() default true;

	/**
	 * 属于的视图
	 *
	 * @return
	 */
	public String views() [] default {};

	/**
	 * 类型转换类，
	 *
	 * @return
	 */
	public Class<?> enumclz() default DAOViewEmptyEnum.class;

	/**
	 * 前向类型，默认为ADMIN_JSP
	 */
	public ForwardType ftype() default ForwardType.ADMIN_JSP;

}
