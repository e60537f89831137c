/*
 * Plain bean for an on-site viewing record: the customer, the developer or project, a status
 * description and a list of WorkStatus entries. It has no Gson annotations and is filled through
 * its setters or the four-argument constructor.
 */
package com.obvivan.salehelper.referee.entity;

import java.util.List;

/*************************************************************************
 * 实地带看
 *  
 *
 *************************************************************************/
public class RdRecord {
    
    private String customer;        //客户姓名
    private String developer;       //开发商,项目名称
    private String work_status;     //开发商扭转状态描述，如果为空，使用系统状态name描述；否则，使用该扭转状态描述
    /**
     * The list reference is stored as given, so changes made through the list returned by
     * getLs_work_status show up in this object.
     */
    private List<WorkStatus> ls_work_status;
    
	public RdRecord(){
    	
    }
    
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getWork_status() {
		return work_status;
	}
	public void setWork_status(String work_status) {
		this.work_status = work_status;
	}
	
	public List<WorkStatus> getLs_work_status() {
		return ls_work_status;
	}

	public void setLs_work_status(List<WorkStatus> ls_work_status) {
		this.ls_work_status = ls_work_status;
	}



	/**
	 * Stores all four values directly; a null list stays null.
	 */
	public RdRecord(String customer, String developer,
			String work_status, List<WorkStatus> ls_work_status) {
		super();
		this.customer = customer;
		this.developer = developer;
		this.work_status = work_status;
		this.ls_work_status = ls_work_status;
	}

	/**
	 * The list is printed through its own toString, so each WorkStatus appears however that class
	 * renders itself.
	 */
	@Override
	public String toString() {
		return "RdRecord [customer=" + customer + ", developer=" + developer
				+ ", work_status=" + work_status + ", ls_work_status="
				+ ls_work_status + "]";
	}
	
}
