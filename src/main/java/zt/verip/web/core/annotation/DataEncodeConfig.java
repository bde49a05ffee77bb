package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 编码配置，该配置决定了返回数据的结构
 * <p>
 * 使用该注解，需要将内部的{@link DataEncodeConfig#using}设置为true，<br>
 * 否则，当前注解将被忽略
 * <p>
 * 请求属性：dcdata=[0/1/-1/2]<br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
@Inherited
public @interface DataEncodeConfig {

	/**
	 * 是否使用当前配置<br>
	 * <ul>
	 * <li>注意：</li>
	 * <ul>
	 * <li>只有该属性设置为true时，以下属性信息才能在接口中使用</li>
	 * <li>在使用编码中，如未使用接口内配置的编码信息，则默认DataEncodeConfig中的配置</li>
	 * <li>{@link DataEncodeConfig#dateformats},{@link DataEncodeConfig#nametoprops},
	 * {@link DataEncodeConfig#numberformats},{@link DataEncodeConfig#valueformats},
	 * {@link DataEncodeConfig#valueformatc}可在接口中部分或者全部设定</li>
	 * </ul>
	 *
	 *
	 * @return
	 */
	public boolean using();

	/**
	 * 需要序列化去除的字段，多个字段用逗号隔开
	 * <p>
	 * 此字段允许级联使用，如user.password
	 *
	 * @return
	 */
	public String[] excludes() default {};

	/**
	 * 日期格式化
	 * <p>
	 * 可在接口中使用，参数:tvdateformat
	 * <p>
	 * 格式：表达式@正则表达式
	 * <p>
	 * <b>注意：在http get 请求的url参数中，必须进行url编码!</b>
	 *
	 * @return
	 */
	public String[] dateformats() default {};

	/**
	 * 根据属性同返回值序列化关联模型
	 * <p>
	 * 可在接口中使用，参数:tvmodel
	 * <p>
	 * 格式：参数名@模型键@模型描述@jsonc配置
	 * <ul>
	 * <li>参数名（前端调用接口传递的参数名）：test</li>
	 *
	 * <li>模型键（返回参数中指定名称）：result</li>
	 *
	 * <li>jsonc配置:({@link DataEncodeConfig#excludes}): user.name,user.age,[1-10]user.password</li>
	 *
	 * <li>实际效果：<br>
	 * 如果参数有test，则模型键不用被序列化的test值，而是result和以下序列化结果：</br>
	 * "result":{</br>
	 * "name":"...","age":"50","password":["a","b","c"]</br>
	 * }
	 * </li>
	 *
	 * <li>其中jsonc配置中可加入[?d-?d]<br>
	 * 如：[1-10]user.password,user.age:<br>
	 * 表示：1-10对应的user.password将被过滤掉，且所有user.age也将被过滤</li>
	 *
	 * </ul>
	 * <p>
	 * <b>注意：在http get 请求的url参数中，必须进行url编码!</b>
	 *
	 * @return
	 */
	public String[] nametoprops() default {};

	/**
	 * 数字和小数的格式化
	 * <p>
	 * 可在接口中使用，参数:tvnumberformat
	 * <p>
	 * 格式：表达式@正则表达式
	 * <p>
	 * <b>注意：在http get 请求的url参数中，必须进行url编码!</b>
	 *
	 * @return
	 */
	public String[] numberformats() default {};

	/**
	 * 属性值转换类配置，表达式中特定值转换为另一个值<br>
	 * 如：autohistory->提出<br>
	 * 需要提供相应的 {@link AbstractValueFormater }<br>
	 * 调用AbstractValueFormater/register 注册到编码中
	 * <p>
	 * 可在接口中使用，参数:tvvalueformat
	 * <p>
	 * 格式：表达式@class设置<br>
	 * :表达式@name
	 * <p>
	 * <p>
	 * <b>注意：在http get 请求的url参数中，必须进行url编码!</b>
	 *
	 * @return
	 */
	public String[] valueformats() default {};

	/**
	 * 属性值转换类配置，数据类型转换<br>
	 * 内置”String,int,long,boolean,float,double“<br>
	 * 也可直接使用class名称
	 * <p>
	 * 可在接口中使用，参数:tvvalueformat
	 * <p>
	 * 格式：表达式@class设置<br>
	 * :表达式@name
	 * <p>
	 * <p>
	 * <b>注意：在http get 请求的url参数中，必须进行url编码!</b>
	 *
	 * @return
	 */
	public Class<?>[] valueformatc() default {};

	/**
	 * 遇到序列化错误的策略，如：
	 * <p>
	 * 属性的get方法抛出异常<br>
	 * 属性值为transient类型<br>
	 * 属性的get方法被{@link DataExclude AttrIgnore} 注释<br>
	 * ...........
	 * <p>
	 * 默认情况下，序列化类是不允许存在以上序列化错误属性的，默认会抛出异常(true)，<br>
	 * 如果noerror=false,则遇到以上错误的类，将不被序列化，不会抛出异常，也不会因此增加
	 *
	 * @return
	 */
	public boolean noerror() default false;

	/**
	 * 是否在序列化数据中，保留类型和包括路径的class信息，默认为去除
	 *
	 * @return
	 */
	public boolean hastype() default false;

	/**
	 * 是否根据get方法获取数据进行序列化，默认为true, <b>此属性目前只支持xml</b><br>
	 * true:根据get获取<br>
	 * flase:需要在属性上加上 '@'表示属性
	 *
	 * @return
	 */
	public boolean fieldbyget() default true;

	/**
	 * 是否在XML中打印键树节点数据，默认为false
	 * <p>
	 * 使用此属性可以高效对比两个值之间的差异
	 * <p>
	 * 此差异求取不会关注值
	 *
	 * @return
	 */
	public boolean printkeytree() default false;

	/**
	 * 是否打印列表统计信息，默认为true
	 *
	 * @return
	 */
	public boolean printliststat() default true;

	/**
	 * 是否在XML中打印注释，默认为true
	 *
	 * @return
	 */
	public boolean printcomment() default true;

	/**
	 * 是否在XML中打印verip节点，默认为true
	 *
	 * @return
	 */
	public boolean hasveripnode() default true;

	/**
	 * 给数据列表添加后缀字符，用于区分数据列表 主要用于修饰列表属性名后缀 只针对json<BR>
	 * 通过定义属性：“tvdatalistsufix”改变其默认值
	 *
	 * @return
	 */
	public String datalistsufix() default "DataListPageStat";

	/**
	 * 是否在xml中打印class name默认为false<BR>
	 * 通过定义属性：“tvprintclassname”改变其默认值<br>
	 * 通过xsl样式表和此属性的结合使用，来屏蔽掉verip的传输数据
	 *
	 * @return
	 */
	public boolean printclassname() default false;

	/**
	 * 对json输出字段的加注释
	 * <p>
	 * 只对json有效，不能对xml有效
	 * <p>
	 * 支持引入其他json文件，和指定注释内容<br>
	 * 参数：参数:tvcomment<br>
	 * 注意：在get请求地址栏中，需要进行base64编码<br>
	 * <br>
	 * <b>格式说明：</b><br>
	 * 标识：表示指定key的注释 <b>@</b><br>
	 * 如：result@E:/SVN/verip/docs/test.json,a,b<br>
	 * 表示：对result中需要序列化的字段，到test.json中加载a,b属性名称，当
	 * 字段不在test.json中则不进行注释<br>
	 * <br>
	 * 标识：定义属性 <b>:</b><br>
	 * 如：result:this is a password<br>
	 * 表示：在result中存在password中将加上this is a password注释<br>
	 * 此规则一般应用于在标准规范中，
	 * 如分页：start,count都会被加上相应的注释，从而不需要单独添加注释 <b>@@</b><br>
	 * 如：::name@result.id<br>
	 * 表示：对result.id取其name属性的值<br>
	 * <br>
	 * <br>
	 *
	 * @return
	 */
	public String[] comments() default {};

	/**
	 * 在xml结构下，根节点将被自动加上verip标签，用于和其他XML格式进行区别
	 *
	 * @return
	 */
	public String roottag() default "verip";

	/**
	 * 是否在XML中增加verip节点，默认为true
	 *
	 * @return
	 */
	public boolean appendroottag() default true;

	/**
	 * 自定义指定回调函数名称，只对json/jsonp有效<br>
	 * 默认为:__callback__
	 *
	 * @return
	 */
	public String jsoncallbackname() default "__callback__";
}
