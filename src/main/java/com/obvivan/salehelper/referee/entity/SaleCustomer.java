/*
 * Holds one recommended customer's status, dates, counselor and work-status steps as public
 * fields. No @SerializedName is set, so Gson would match keys by field name.
 */
package com.obvivan.salehelper.referee.entity;

import java.util.List;

//客户推荐实体类
public class SaleCustomer {
	 public String status;
	    public String customer;
	    public String introduce_date;
	    public String counselor;
	    public String counselor_phone;
	    public String work_status;
	    public String allot_date;
	    public String mwork_status_date;
	    public List<WorkStatus> ls_work_status;

	    public SaleCustomer() {

	    }

	    /**
	     * Sets customer, work_status, mwork_status_date and ls_work_status; the other fields stay
	     * null.
	     */
	    public SaleCustomer(String customer, String work_status,
			String mwork_status_date, List<WorkStatus> ls_work_status) {
		super();
		this.customer = customer;
		this.work_status = work_status;
		this.mwork_status_date = mwork_status_date;
		this.ls_work_status = ls_work_status;
	}

		/**
		 * The parameters run in a different order than the fields. allot_date comes before
		 * work_status and counselor_phone after it, so swapped String arguments still compile.
		 * mwork_status_date stays null.
		 */
		public SaleCustomer(String status, String customer,
			String introduce_date, String counselor, String allot_date,
			String work_status, String counselor_phone,
			List<WorkStatus> ls_work_status) {
		super();
		this.status = status;
		this.customer = customer;
		this.introduce_date = introduce_date;
		this.counselor = counselor;
		this.allot_date = allot_date;
		this.work_status = work_status;
		this.counselor_phone = counselor_phone;
		this.ls_work_status = ls_work_status;
	}
		
		/**
		 * Sets only status, customer and introduce_date.
		 */
		public SaleCustomer(String status, String customer,
				String introduce_date) {
			super();
			this.status = status;
			this.customer = customer;
			this.introduce_date = introduce_date;

		}
}
