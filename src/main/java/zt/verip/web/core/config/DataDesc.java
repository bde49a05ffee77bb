/*
 * Copies the name, type and description of a @Data annotation into a serializable holder, so the
 * values can be kept or sent without the annotation object.
 */
package zt.verip.web.core.config;

import java.io.Serializable;

import zt.verip.web.core.annotation.Data;

/**
 * 视图返回数据的描述,取自@Data
 */
public class DataDesc implements Serializable {

	private static final long serialVersionUID = 5310968537044385561L;

	private String name;

	private Class<?> type;

	private String desc;

	public DataDesc(Data d) {
		this.name = d.name();
		this.type = d.type();
		this.desc = d.desc();
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
}
