/*
 * Record of one logged operation built from an event's data. The event constructor converts each
 * value to text, keeps errors only when it is a Throwable, and stamps the creation time.
 */
package zt.verip.web.core.logger;

import java.util.Date;

import zt.verip.commons.events.Event;
import zt.verip.commons.util.DTM;

/**
 * 一条日志消息，由"log_operation_request_event"事件的数据(type, op, uid, ip, url, desc, errors)构成
 */
public class LogMessage {
	/**
	 * The timestamp is taken when this object is created, not when the event was raised, and no
	 * setter changes it.
	 */
	private Date date = new Date();
	private String type;
	private String op;
	private String uid;
	private String ip;
	private String url;
	private String desc;
	private Throwable errors;

	public LogMessage() {
	}

	/**
	 * Missing event data leaves the field null; non-string values (e.g. a StringBuffer url) are
	 * kept as their text.
	 */
	public LogMessage(Event evt) {
		this.type = s(evt.getData("type"));
		this.op = s(evt.getData("op"));
		this.uid = s(evt.getData("uid"));
		this.ip = s(evt.getData("ip"));
		this.url = s(evt.getData("url"));
		this.desc = s(evt.getData("desc"));
		Object e = evt.getData("errors");
		// A non-Throwable errors value, such as a message string, is dropped and errors stays
		// null.
		if (e instanceof Throwable)
			this.errors = (Throwable) e;
	}

	/**
	 * String concatenation turns any object into its toString text. Only null stays null, and an
	 * empty string stays empty.
	 */
	private static String s(Object o) {
		return o == null ? null : o + "";
	}

	/**
	 * Formatted on every call from the stored creation date, using the pattern handed to
	 * DTM.dateFormat.
	 */
	public String getDate() {
		return DTM.dateFormat("yyyy-mm-dd HH:MM:SS", date);
	}

	public String getType() {
		return type;
	}

	public String getOp() {
		return op;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Throwable getErrors() {
		return errors;
	}
}
