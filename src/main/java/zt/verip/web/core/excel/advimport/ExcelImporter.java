package zt.verip.web.core.excel.advimport;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.excel.ExcelRow;
import zt.verip.web.core.excel.MappingRule;

/**
 * 
 * 从excel文档中导入数据 <br>
 * 首先可以读取excel文档标题行的数据<br>
 * 然后让用户配置excel列和实体数据之间的映射<br>
 * 最后从Excel中读取一行导入一行<br>
 * 如果导入一行是在已有数据上进行update则更新数据<br>
 * 最后可以将update的实体消退掉<br>
 * 
 */
public interface ExcelImporter {
	/**
	 * 导入之前进行的工作 比如准备update数据<br>
	 * 
	 * @param rule
	 * @param config
	 * @param req
	 * @param beans
	 */
	void startImport(MappingRule rule, ImportConfig config, HttpServletRequest req, DataList<Object> beans);

	/**
	 * 导入一行
	 * 
	 * @param row
	 * @param config
	 * @param rule
	 * @param req
	 * @param beans
	 * @param errors
	 */
	void importOneData(ExcelRow row, ImportConfig config, MappingRule rule, HttpServletRequest req,
			DataList<Object> beans, DataList<Object> errors);

	/**
	 * 导入完成之后 清除数据
	 * 
	 * @param rule
	 * @param config
	 * @param req
	 * @param errors
	 */
	void finalImport(MappingRule rule, ImportConfig config, HttpServletRequest req,
			DataList<Object> errors);

}
