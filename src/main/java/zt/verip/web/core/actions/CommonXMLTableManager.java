/*
 * Exposes one XML database table as web views. create, update and delete map the request onto an
 * entity of type T, change the table and save it, replying 200, or 400 with the exception text.
 * The list views return XML or put rows on the request for a page. The pid views follow parent
 * links, with the key built from the request string by pktype's String constructor.
 */
package zt.verip.web.core.actions;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.xmldatabase.XMLDataTable;
import zt.verip.commons.xmldatabase.XMLDatabase;
import zt.verip.commons.xmldatabase.XMLNodeEntity;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.OMSView;

/**
 * 表格管理类将xml数据库同控制结合用来提供WEB服务访问控制表格数据
 * 
 */
public class CommonXMLTableManager<T extends XMLNodeEntity> {

	protected Class<T> clz;
	protected String path;
	protected XMLDataTable<T> table;
	/**
	 * Parent key type; it needs a public constructor taking one String, e.g. Integer turns "5"
	 * into 5.
	 */
	private Class<?> pktype = String.class;

	public CommonXMLTableManager(String path, Class<T> clz) {
		this.clz = clz;
		this.path = path;
		// These two constructors take the table from XMLDatabase.initTable; the named-table
		// constructors build it here and register it with addTable.
		this.table = XMLDatabase.getInstance().initTable(path, clz);
	}

	public CommonXMLTableManager(String path, Class<T> clz, Class<?> pk) {
		this.clz = clz;
		this.pktype = pk;
		this.path = path;
		this.table = XMLDatabase.getInstance().initTable(path, clz);
	}

	public CommonXMLTableManager(String path, String tableName, Class<T> clz) {
		this.clz = clz;
		this.path = path;
		this.table = new XMLDataTable<T>(path, clz, tableName);
		XMLDatabase.getInstance().addTable(this.table);
	}

	public CommonXMLTableManager(String path, String tableName, Class<T> clz,
			Class<?> pk) {
		this.clz = clz;
		this.pktype = pk;
		this.path = path;
		this.table = new XMLDataTable<T>(path, clz, tableName);
		XMLDatabase.getInstance().addTable(this.table);
	}

	@OMSView
	public String create(HttpServletRequest request) {
		try {
			T data = (T) Sys.mappingx(request, clz);
			this.table.addData(data);
			// A mapping failure leaves the table untouched; a save failure comes after the
			// in-memory change, and both report 400.
			table.save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	@OMSView
	public String update(HttpServletRequest request) {
		try {
			T data = (T) Sys.mappingx(request, clz);
			this.table.updateData(data);
			table.save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	@OMSView
	public String delete(HttpServletRequest request) {
		try {
			T data = (T) Sys.mappingx(request, clz);
			this.table.removeData(data);
			table.save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	@OMSView(csrf = false)
	public String xmllist(HttpServletRequest request) {
		try {
			Sys.set(request, 200, this.table.getXMLString());
		} catch (Exception ex) {
			Sys.set(request, 400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	@OMSView(csrf = false)
	public String xmllistpid(HttpServletRequest request) {
		try {
			String spid = Sys.v(request, "pid");
			Object pid = pktype.getConstructor(String.class)
					.newInstance(spid);
			// Children of the parent id are joined as XML fragments without a wrapper; a pid the
			// key type cannot parse gives 400.
			List<T> ts = ((XMLDataTable<T>) this.table).getListPid(pid);
			String xml = "";
			for (T t : ts) {
				xml += t.getXMLString();
			}
			Sys.set(request, 200, xml);
		} catch (Exception ex) {
			Sys.set(request, 400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	public Object instancePK(String id)
			throws IllegalArgumentException,
			SecurityException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		return pktype.getConstructor(String.class).newInstance(id);
	}

	/**
	 * Stores the children of pid under keyprefix plus pid, then recurses into each child by its
	 * key, so the whole subtree lands on the request. Example: prefix menu_ and pid 0 set menu_0,
	 * and a child with key 3 then sets menu_3.
	 */
	public void listbypid(HttpServletRequest request, String keyprefix,
			Object pid) {
		List<T> ts = ((XMLDataTable<T>) this.table).getListPid(pid);
		request.setAttribute(keyprefix + "" + pid, ts);
		for (T t : ts) {
			listbypid(request, keyprefix, t.getKey());
		}
	}

	@OMSView
	public String list(HttpServletRequest request) {
		request.setAttribute("list", this.table.getList());
		return "list";
	}

	@OMSView(csrf = false)
	public String listtree(HttpServletRequest request) {
		try {
			String spid = Sys.v(request, "pid");
			Object pid = pktype.getConstructor(String.class)
					.newInstance(spid);
			// Any error, such as an unparsable pid, is ignored and the tree page renders with
			// whatever was set.
			listbypid(request, table.getTableName() + "_", pid);
		} catch (Exception ex) {
		}
		return "listtree";
	}

	public void listbykey(HttpServletRequest request, String key) {
		request.setAttribute(key, this.table.getList());
	}

	@OMSView(csrf = false)
	public String listadmin(HttpServletRequest request) {
		request.setAttribute("list", this.table.getList());
		return "listadmin";
	}

	@OMSView(csrf = false)
	public String listpage(HttpServletRequest request) {
		// Page number comes from parameter p, defaulting to 1.
		int page = Sys.getInt(request, "p", 1);
		int pageSize = Sys.ps30(request);
		request.setAttribute("list", this.table.getList(page, pageSize));
		return "listpage";
	}

	@OMSView(csrf = false)
	public String listpageadmin(HttpServletRequest request) {
		int page = Sys.getInt(request, "p", 1);
		int pageSize = Sys.ps30(request);
		request.setAttribute("list", this.table.getList(page, pageSize));
		return "listpageadmin";
	}

	public Class<?> getPktype() {
		return pktype;
	}

}
