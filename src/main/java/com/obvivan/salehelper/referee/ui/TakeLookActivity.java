/*
 * Screen for requesting a property viewing with a staff member on behalf of a customer. onCreate
 * reads the customer, staff and property details from the launching intent and shows them.
 * showDatePicker fills the time label with the current moment and lets a slide date-time picker
 * replace it. The picker callbacks and the label share the year, month, day, hour and min fields.
 * When the apply button is tapped, applyLook posts the label's text as the viewing time, together
 * with the stored token; on success the screen returns RESULT_OK and closes.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.PhoneUtil;
import com.obvivan.salehelper.referee.utils.T;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class TakeLookActivity extends FragmentActivity {
	private SharedPreferences spf;
	private Button btnApply;
	private String customId;
	private String customName;
	private String staffName;
	private String staffId;
	private String propertyName;
	private EditText etRemark;
	private String type = "home";
	private TextView tvCustomerName;
	private TextView tvStaffName;
	private TextView tvStaffStatus;
	private TextView tvLookTime;
	private String staffPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_look);
		// The "referee" preferences hold the login token that applyLook sends with the request.
		spf = getSharedPreferences("referee", Context.MODE_PRIVATE);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		Drawable left = getResources().getDrawable(R.drawable.ic_back);
		// setCompoundDrawables draws a drawable only within the bounds already set on it, so the
		// back icon is given its intrinsic minimum size here first.
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		tvLeft.setCompoundDrawables(left, null, null, null);
		tvTitle.setText("申请带看");
		tvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Every extra is read as a String, and an absent key yields null; Call checks staffPhone
		// for that case before dialing.
		customId = intent.getStringExtra("customId");
		customName = intent.getStringExtra("customName");
		staffId = intent.getStringExtra("staffId");
		staffName = intent.getStringExtra("staffName");
		staffPhone=intent.getStringExtra("staffPhone");
		propertyName = intent.getStringExtra("propertyName");
		tvStaffName = (TextView) findViewById(R.id.tv_take_staff_name);
		tvStaffStatus = (TextView) findViewById(R.id.tv_take_staff_status);
		tvCustomerName = (TextView) findViewById(R.id.tv_take_customer_name);
		etRemark = (EditText) findViewById(R.id.et_take_remarks);
		tvLookTime = (TextView) findViewById(R.id.tv_take_time);
		btnApply = (Button) findViewById(R.id.btn_take_apply);
		tvStaffName.setText(staffName);
		tvStaffStatus.setText("置业顾问  " + propertyName);
		tvCustomerName.setText(customName);
		// This must come after tvLookTime is looked up, because showDatePicker writes the initial
		// time into that view and attaches the click listener to it.
		showDatePicker();
		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				applyLook();
			}
		});
	}

	/**
	 * Listener for the platform date dialog; it updates only the date fields and writes the label
	 * without a time part, leaving hour and min as they were.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			// Calendar and DatePicker months are zero-based, so index 0 is shown as month 1.
			tvLookTime.setText(year + "-" + (month + 1) + "-" + day);
		}
	};
	/**
	 * Created in showDatePicker and reused by the picker callback; the picker can only open from
	 * the listener attached after it is created, so it is set by the time onDateTimeSet runs.
	 */
	private Calendar mycalendar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private SlideDateTimeListener listener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			mycalendar.setTime(date);
			year = mycalendar.get(Calendar.YEAR);
			month = mycalendar.get(Calendar.MONTH);
			day = mycalendar.get(Calendar.DAY_OF_MONTH);
			hour = mycalendar.get(Calendar.HOUR_OF_DAY);
			min = mycalendar.get(Calendar.MINUTE);
			// Fields are joined without zero padding, so 9:05 on month index 2 appears as month 3
			// and time 9:5; applyLook sends exactly this text.
			tvLookTime.setText(year + "-" + (month + 1) + "-" + day + " " + hour
					+ ":" + min);
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	private void showDatePicker() {
		// Calendar with the CHINA locale; each field is read from it using the device's default
		// time zone.
		mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		hour = mycalendar.get(Calendar.HOUR_OF_DAY);
		min = mycalendar.get(Calendar.MINUTE);
		tvLookTime.setText(year + "-" + (month + 1) + "-" + day + " " + hour
				+ ":" + min);
		tvLookTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minimum date is the moment of the tap, which rules out past times; the
				// initial date is the last chosen value, or the time the screen opened.
				new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(listener).setInitialDate(mycalendar.getTime())
						.setIs24HourTime(true).setMinDate(new Date()).build()
						.show();
			}
		});
	}

	/**
	 * Public with a View parameter so it can act as a click handler; it does nothing when
	 * staffPhone is null or empty, and ids other than the two cases are ignored.
	 */
	public void Call(View v){
		if(!TextUtils.isEmpty(staffPhone)){
	 	   switch (v.getId()) {
			case R.id.client_phone:
				PhoneUtil.call(this, staffPhone);
				break;
			case R.id.client_sms:
    	    	PhoneUtil.send(this, staffPhone, null);
				break;
			} 
		}
	}
	private void applyLook() {
		Map<String, Object> param = new HashMap<String, Object>();
		// Falls back to an empty token when none is stored.
		param.put("token", spf.getString("token", ""));
		param.put("id", customId);
		// The viewing time is taken from the label's displayed text rather than from the numeric
		// fields.
		param.put("look_time", tvLookTime.getText().toString());
		param.put("look_remarks", etRemark.getText().toString().trim());
		param.put("staff_id", staffId);
		DhNet net = new DhNet(HttpUrl.takeLook, param);
		NetTask task = new NetTask(this) {
			@Override
			public void doInUI(final Response response, Integer transfer) {
				// The server message is shown whether or not the request succeeded; only success
				// sets the result and closes the screen.
				T.showToast(TakeLookActivity.this, response.msg,
						Toast.LENGTH_LONG);
				if (response.success) {
					setResult(RESULT_OK); 
					finish();
				}
			}

			@Override
			public void onError(final Response response) {
				T.showToast(TakeLookActivity.this, "申请失败",
						Toast.LENGTH_SHORT);
			}
		};
		// Posts the form and passes the progress text to show while the request runs.
		net.doPostInDialog("正在加载...", task);
	}
}
