/*
 * Test entity mapped to table tsqlitem, where each persistence method sends one SQL statement
 * through JTrip. The class initializer creates the table if it is missing, findByPrimaryKey loads
 * a row, and create, update and delete write the current field values.
 */
package zt.verip.testapp.sql;

import zt.verip.commons.core.DataList;
import zt.verip.sql.sql.JTrip;
import zt.verip.sql.sql.Table;

/** An application's entity on table tsqlitem, in the form the DAO views and the entity operator call. */
@Table(name = "tsqlitem")
public class SqlItem {
	/**
	 * Key and data column lists as comma-separated names; delflag is in neither.
	 */
	public static final String PK_FIELDS = "id";
	public static final String ENTITY_FIELDS = "name,price";

	static {
		JTrip.ddl("create table if not exists tsqlitem(id bigint primary key, name varchar(100), price double precision, delflag int)", SqlItem.class);
	}

	private Long id;
	private String name;
	private Double price;
	private Integer delflag;

	public static SqlItem findByPrimaryKey(Long id) {
		DataList<SqlItem> l = JTrip.query("select * from tsqlitem where id=?", SqlItem.class, id);
		// Returns null when no row has the id, otherwise the first row.
		return l.isEmpty() ? null : l.get(0);
	}

	public void create() {
		JTrip.ddl("insert into tsqlitem(id,name,price,delflag) values(?,?,?,?)", SqlItem.class, id, name, price, delflag);
	}

	public void update() {
		// Writes every column from the fields as they stand, nulls included, matching the row by
		// id.
		JTrip.ddl("update tsqlitem set name=?, price=?, delflag=? where id=?", SqlItem.class, name, price, delflag, id);
	}

	public void delete() {
		JTrip.ddl("delete from tsqlitem where id=?", SqlItem.class, id);
	}

	@Override
	public String toString() {
		return "SqlItem " + id + " " + name + " " + price;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getDelflag() {
		return delflag;
	}

	public void setDelflag(Integer delflag) {
		this.delflag = delflag;
	}
}
