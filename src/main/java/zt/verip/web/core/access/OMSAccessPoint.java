/*
 * Describes one remote endpoint (schema, host, port, uri, name, uid and stored password) and calls
 * it over HTTP. Each call first fetches a fresh random value from the same endpoint through
 * URLHelper. It then builds a URL whose pwd parameter is the MD5 of the stored password followed
 * by that random value, so the stored password itself is not sent. The XML reply is parsed into a
 * CResponseNode.
 */
package zt.verip.web.core.access;

import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class OMSAccessPoint extends XMLNode {

	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = -4047137310607691973L;
	private String host;
	private int port;
	private String uri;
	private String schema;
	private String uid,pwd,name;

	public OMSAccessPoint() {
		super();
	}

	public OMSAccessPoint(Node n) {
		super(n);
		parse();
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		name= getAttribute("name");
		host = getAttribute("host");
		port = getIntAttr("port", 0);
		uri = getAttribute("uri");
		uid=getAttribute("uid");
		pwd=getAttribute("pwd");
		schema=getAttribute("schema");
	}

	/**
	 * Returns the Base64 of the string's bytes in the platform charset, or an empty string for
	 * null or empty input or on any failure.
	 */
	static String base64(String path) {
		try {
			if (path == null || "".equals(path))
				return "";
			else
				return Base64.encode(path.getBytes());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Prefixes a non-empty params with "&": "a=1" becomes "&a=1", and null becomes "". The random
	 * id comes from a separate omsv=random request. If that request fails, rid is empty and the
	 * hash covers the password alone. rd gets a new Math.random() on each call.
	 */
	public String makeUrl(String omsv, String params) {
		if (params == null)
			params = "";
		if (!params.startsWith("&") && !"".equals(params))
			params = "&" + params;
		String rid = URLHelper.getRandom(schema, host, port,
				uri, "random");
		return (getSchema() + "://" + getHost() + ":" + getPort() + uri
				+ "?omsv=" + omsv + "&rd=" + Math.random() + "&rid=" + rid
				+ "&uid=" + base64(getUid()) + "&pwd="
				+ new MD5().md5String(getPwd() + rid) + params + "");
	}

	public CResponseNode accessResponseCXML(String omsv, String params)throws Exception 
			 {
		URL url = new URL(makeUrl(omsv, params));
		Document doc = XML.transformXmlToDom(url.openStream());
		CResponseNode cn = new CResponseNode(doc.getDocumentElement());
		return cn;
	}
	
	/**
	 * Same request as accessResponseCXML, but throws CResponseException carrying the code unless
	 * it is "200", and returns the text of the first extinfo.
	 */
	public String accessResponseTextContent(String omsv , String params)throws Exception{
		URL url = new URL(makeUrl(omsv, params));
		Document doc = XML.transformXmlToDom(url.openStream());
		CResponseNode cn = new CResponseNode(doc.getDocumentElement());
		if(!"200".equals(cn.getCode())){
			throw new CResponseException(cn.getCode());
		}
		return cn.getENode().getContent();
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @param schema the schema to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
