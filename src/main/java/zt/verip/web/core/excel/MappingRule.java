/*
 * Describes how row cells map onto bean properties. rules pairs property names with cell indexes,
 * and types holds each property's target class, with String when none is recorded. actions lists
 * post-mapping commands, and post holds an optional MappingProcessor. initTypes fills types from a
 * class's declared fields, and Excel.getInstance then adds indexes and actions.
 */
package zt.verip.web.core.excel;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MappingRule {

	private Hashtable<String,Integer> rules = new Hashtable<String,Integer>();
	private Hashtable<String,Class<?>> types = new Hashtable<String,Class<?>>();
	private MappingProcessor post;
	
	
	public MappingProcessor getPost() {
		return post;
	}

	public void setPost(MappingProcessor post) {
		this.post = post;
	}

	private List<String> actions = new ArrayList<String>();
	
	public void addAction(String s){
		actions.add(s);
	}
	
	/**
	 * Returns -1 for an unmapped property, which ExcelRow's decrement turns negative so the
	 * property is skipped.
	 */
	public int getProperty(String prop){
		if(rules.containsKey(prop)){
			return rules.get(prop);
		}
		return -1;
	}
	
	/**
	 * Arguments come as index then name but are stored by name, so a second call for the same
	 * property replaces its index.
	 */
	public void putProperty(int cellIndex,String prop){
		rules.put(prop, cellIndex);
	}
	
	/**
	 * Falls back to String.class, so a property with no recorded type is treated as text.
	 */
	public Class<?> getType(String prop){
		if(types.containsKey(prop)){
			return types.get(prop);
		}
		return String.class;
	}
	
	public void addType(String prop,Class<?> c){
		types.put(prop, c);
	}
	
	/**
	 * Type names match case-insensitively. "int" and "Integer" both give Integer.class, "decimal"
	 * and "BigDecimal" give BigDecimal.class, and any other name gives String.class.
	 */
	public void addType(String cell,String c){
		if("int".equalsIgnoreCase(c)||"integer".equalsIgnoreCase(c)){
			types.put(cell, Integer.class);
		}else if("long".equalsIgnoreCase(c)){
			types.put(cell, Long.class);
		}else if("date".equalsIgnoreCase(c)){
			types.put(cell, Date.class);
		}else if("float".equalsIgnoreCase(c)){
			types.put(cell, Float.class);
		}else if("double".equalsIgnoreCase(c)){
			types.put(cell, Double.class);
		}else if("short".equalsIgnoreCase(c)){
			types.put(cell, Short.class);
		}else if("decimal".equalsIgnoreCase(c)||"BigDecimal".equalsIgnoreCase(c)){
			types.put(cell, BigDecimal.class);
		}else{
			types.put(cell, String.class);
		}
	}

	public Hashtable<String,Class<?>> getTypes() {
		return types;
	}

	public void setTypes(Hashtable<String,Class<?>> types) {
		this.types = types;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public Hashtable<String,Integer> getRules() {
		return rules;
	}

	public void setRules(Hashtable<String,Integer> rules) {
		this.rules = rules;
	}
	
	/**
	 * Only fields declared on c itself are read. Primitive field types such as int.class are
	 * stored as they are, and ExcelRow boxes them through wrap.
	 */
	public void initTypes(Class<?> c){
		Field[] fs = c.getDeclaredFields();
		for(Field f:fs){
			this.addType(f.getName(), f.getType());
		}
	}
	
}
