/*
 * ORMLite entity for the local contacts table that OrmDbHelper creates when the database is first
 * made. Each DatabaseField becomes a column named after its field, and the database assigns id on
 * insert. ORMLite uses the no-argument constructor to build objects from rows it reads back. The
 * nine-value constructor leaves id at 0 so an insert assigns it. isChecked is not a column and
 * lives only in memory.
 */
package com.obvivan.salehelper.referee.entity;

import com.j256.ormlite.field.DatabaseField;

/*************************************************************************
 * 数据库（数据库表）
 *  联系人 
 *************************************************************************/
public class MyContacts implements Cloneable {
	/**
	 * generatedId lets SQLite assign the value on create, so an object built in code keeps 0 until
	 * it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String contacts_id;
	@DatabaseField
	private String contacts_contactId;
	@DatabaseField
	private String contacts_name;
	@DatabaseField
	private String contacts_photo;
	@DatabaseField
	private String contacts_showName;
	@DatabaseField
	private String contacts_phone;
	@DatabaseField
	private String contacts_mobilePhone;
	@DatabaseField
	private String contacts_company;
	/**
	 * Stored as text, so any ordering by this column follows string comparison.
	 */
	@DatabaseField
	private String contacts_sort_key;
	
	/**
	 * ORMLite calls this constructor when it builds objects from query results.
	 */
	public MyContacts(){}
	/**
	 * Takes the nine stored values in column order; id is left out because the database generates
	 * it.
	 */
	public MyContacts(String contacts_id, String contacts_contactId,
					  String contacts_name,String contacts_photo, String contacts_showName,
					  String contacts_phone,String contacts_mobilePhone, 
					  String contacts_company,String contacts_sort_key) {
		this.contacts_id=contacts_id;
		this.contacts_contactId=contacts_contactId;
		this.contacts_name=contacts_name;
		this.contacts_photo=contacts_photo;
		this.contacts_showName=contacts_showName;
		this.contacts_phone=contacts_phone;
		this.contacts_mobilePhone=contacts_mobilePhone;
		this.contacts_company=contacts_company;
		this.contacts_sort_key=contacts_sort_key;
	}
	
	/**
	 * Has no DatabaseField annotation, so this flag is never written to the table and is false
	 * again on every load.
	 */
	private boolean isChecked=false;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getContacts_id() {
		return contacts_id;
	}
	public void setContacts_id(String contacts_id) {
		this.contacts_id = contacts_id;
	}
	public String getContacts_contactId() {
		return contacts_contactId;
	}
	public void setContacts_contactId(String contacts_contactId) {
		this.contacts_contactId = contacts_contactId;
	}
	public String getContacts_name() {
		return contacts_name;
	}
	public void setContacts_name(String contacts_name) {
		this.contacts_name = contacts_name;
	}
	public String getContacts_photo() {
		return contacts_photo;
	}
	public void setContacts_photo(String contacts_photo) {
		this.contacts_photo = contacts_photo;
	}
	public String getContacts_showName() {
		return contacts_showName;
	}
	public void setContacts_showName(String contacts_showName) {
		this.contacts_showName = contacts_showName;
	}
	public String getContacts_phone() {
		return contacts_phone;
	}
	public void setContacts_phone(String contacts_phone) {
		this.contacts_phone = contacts_phone;
	}
	public String getContacts_mobilePhone() {
		return contacts_mobilePhone;
	}
	public void setContacts_mobilePhone(String contacts_mobilePhone) {
		this.contacts_mobilePhone = contacts_mobilePhone;
	}
	public String getContacts_company() {
		return contacts_company;
	}
	public void setContacts_company(String contacts_company) {
		this.contacts_company = contacts_company;
	}
	public String getContacts_sort_key() {
		return contacts_sort_key;
	}
	public void setContacts_sort_key(String contacts_sort_key) {
		this.contacts_sort_key = contacts_sort_key;
	}
	/**
	 * A shallow copy: the fields are Strings and primitives.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy keeps the same generated id, so an ORMLite update made through the copy writes
		// to the original's row.
		return super.clone();
	}
}
