/*
 * A developer note stored as one row element of an XML table: page and metadata fields are
 * attributes, while title, message and response are CDATA child elements. parse reads a row node
 * into the fields, getXMLString writes them back in the same shape, and getKey exposes id as the
 * table key. Notes are matched to a page with isActionOmsv and ordered by action, view and date.
 */
package zt.verip.web.core.dev;

import java.util.Date;

import org.w3c.dom.Node;

import zt.verip.commons.util.DTM;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.commons.xmldatabase.XMLNodeEntity;

public class DevCooperateData extends XMLNode implements XMLNodeEntity
{
	private static final long serialVersionUID = 7642646199518901672L;
	Long id;
	String action;
	String omsv;
	/**
	 * Defaults to creation time, so a new note has a date even if none is set.
	 */
	Date regdate = new Date();
	String message;
	String title;
	String ip;
	String type;
	String response;
	String adder;
	String resuser;
	
	/**
	 * Case-insensitive match on the stored action; a null argument never matches.
	 */
	public boolean isAction(String actionName)
	{
		if (actionName != null && actionName.equalsIgnoreCase(action)) return true;
		return false;
	}
	public boolean isOmsv(String omsvName)
	{
		if (omsvName != null && omsvName.equalsIgnoreCase(omsv)) return true;
		return false;
	}
	/**
	 * True only when both parts match, so a null view excludes every note.
	 */
	public boolean isActionOmsv(String actionName, String omsvName)
	{
		return isAction(actionName) && isOmsv(omsvName);
	}
	
	public DevCooperateData(){}
	
	public DevCooperateData(Node n)
	{
		node = n;
		parse();
	}
	
	/**
	 * Orders by action, then omsv, then regdate. A null action or omsv, or an argument of another
	 * type, makes the pair compare equal.
	 */
	@Override
	public int compareTo(XMLNodeEntity o) {
		try
		{
			DevCooperateData d = (DevCooperateData)o;
			int result = action.compareTo(d.action);
			if (result == 0)
				result = omsv.compareTo(d.omsv);
			if (result != 0) return result;
			if (regdate == null || d.regdate == null)
				return 0;
			return regdate.compareTo(d.regdate);
		}catch(Throwable tx)
		{
		}
		return 0;
	}

	@Override
	public Object getKey() {
		return id;
	}

	public Object getPid() {
		return null;
	}
	
	/**
	 * Attributes go through XML.p. A null regdate is written as the current time, and the regdate
	 * attribute is left out if formatting fails. Text fields are wrapped as CDATA; an error there
	 * ends the body early, but the row is still closed.
	 */
	public String getXMLString()
	{
		StringBuffer sb = new StringBuffer();
		String s = "<row";
		s += XML.p("id", id);
		s += XML.p("action", action);
		s += XML.p("omsv", omsv);
		s += XML.p("ip", ip);
		s += XML.p("type", type);
		s += XML.p("adder", adder);
		s += XML.p("resuser", resuser);
		try
		{
			s += XML.p("regdate", DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", regdate == null ? new Date() : regdate));
		}catch(Throwable tx){}
		s += ">";
		sb.append(s);
		try
		{
			sb.append("<title>").append(XML.cdata(title)).append("</title>");
			sb.append("<message>").append(XML.cdata(message)).append("</message>");
			sb.append("<response>").append(XML.cdata(response)).append("</response>");
		}catch(Throwable ex){}
		sb.append("</row>\n");
		return sb.toString();
	}

	/**
	 * The indent argument is ignored.
	 */
	public String getXMLString(String tab)
	{
		return getXMLString();
	}

	/**
	 * id defaults to 0 and regdate to now; each text element is read on its own, so a missing one
	 * leaves only that field null.
	 */
	protected void parse()
	{
		try {
			id = getLongAttr("id", 0L);
			action = getAttribute("action");
			omsv = getAttribute("omsv");
			ip = getAttribute("ip");
			type = getAttribute("type");
			adder = getAttribute("adder");
			resuser = getAttribute("resuser");
			regdate = dateattr("regdate", new Date());
			try {
				message = getDataTag("message").getValue();
			}catch(Throwable tx){}
			try {
				title = getDataTag("title").getValue();
			}catch(Throwable tx){}
			try {
				response = getDataTag("response").getValue();
			}catch(Throwable tx){}
		}catch(Throwable tx){}
		
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getOmsv() {
		return omsv;
	}
	public void setOmsv(String omsv) {
		this.omsv = omsv;
	}
	public Date getRegdate() {
		return regdate;
	}
	public void setRegdate(Date regdate) {
		this.regdate = regdate;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getAdder() {
		return adder;
	}
	public void setAdder(String adder) {
		this.adder = adder;
	}
	public String getResuser() {
		return resuser;
	}
	public void setResuser(String resuser) {
		this.resuser = resuser;
	}
	
	
}
