/*
 * Screen for recommending one customer, entered by name, phone and salutation, for one or more
 * properties, and submitting the recommendation to the server. The property list starts from
 * optional intent extras and is edited through ChooseHouseByHomeActivity (request 200). Contacts
 * come from ContactsActivity (request 100); both exchanges share their lists through the Constants
 * singleton. On submit, commitData checks the phone, name and properties. If the "is_remember"
 * preference is false it opens LoginActivity (request 1000) and calls commitData again when that
 * returns RESULT_OK. Otherwise it posts one JSON object per property and shows a result dialog.
 */
package com.obvivan.salehelper.referee.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.Constants;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.adapter.ViewHolder;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.IntroInfo;
import com.obvivan.salehelper.referee.entity.IntroduceReferee;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.entity.ResReferee;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.InputMethodUtil;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.JDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the salutation buttons, add buttons, header back button and
 * submit button, all dispatched by view id in onClick.
 */
public class IntroCustomerActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "IntroCustomerActivity";
	public static final String TYPE_DETAILS = "details";
	public static final String TYPE_HOUSES = "houses";
	MyApplication application;

	Constants constants;
	Gson gson;
	SharedPreferences spf;
	private ImageLoader imageLoader;
	LayoutInflater inflater;
	View process;
	LinearLayout llContain;
	TextView tvProgress;
	private ClearEditText etName, etPhone;
	private ListView lvHouse;
	private CommonAdapter<HouseInfo> houseAdapter;
	private CommonAdapter<MyContacts> personAdapter;
	List<HouseInfo> houseLs;
	List<MyContacts> contactLs = null;
	private String name, phone;
	/**
	 * Holds "0" or "1"; set by the salutation buttons and sent as "sex" in every recommendation
	 * object built by commitData.
	 */
	private String sex = "0";// 先生、女士
	/**
	 * Holds "1" while the notice checkbox is checked and "0" otherwise; posted as the "isSms"
	 * field.
	 */
	private String isSms = "0";// 短信通知 0 1
	private Button manButton, womanButton;
	private CompoundButton.OnCheckedChangeListener noticeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isSms = "1";
			}else{
				isSms = "0";
			}
		}
	};
	@Override
	public void setContentView() {
		// Prepares the shared objects used later: the "referee" preferences supply "is_remember"
		// and "token" at submit time, and contactLs starts empty rather than null.
		constants = Constants.getInstance();
		setContentView(R.layout.activity_intro_customer);
		imageLoader = ImageLoader.getInstance();
		application=(MyApplication)getApplicationContext();
		spf = getSharedPreferences("referee", Activity.MODE_PRIVATE);
		contactLs = new ArrayList<MyContacts>();
		gson = new Gson();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// Keeps an existing list instead of replacing it, so houses already held are not lost.
		if (houseLs == null) {
			houseLs = new ArrayList<HouseInfo>();
		}
		// This local shadows the name field; a non-empty "name" extra seeds the list with one
		// property whose id comes from the "id" extra.
		String name = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			String id = getIntent().getStringExtra("id");
			HouseInfo info = new HouseInfo();
			info.id = id;
			info.name = name;
			houseLs.add(info);
		}
	}

	@Override
	public void initView() {
		manButton = (Button) findViewById(R.id.intro_nan_but);
		womanButton = (Button) findViewById(R.id.intro_wonan_but);
		// Preselecting this button matches the default sex value "0".
		manButton.setSelected(true);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		CheckBox cbNotice = (CheckBox)findViewById(R.id.cb_notice);
		cbNotice.setOnCheckedChangeListener(noticeCheckedChangeListener);
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		findViewById(R.id.btn_commit_recommend).setOnClickListener(this);
		ImageView ivIntro = (ImageView) findViewById(R.id.iv_intro);
		imageLoader.displayImage("drawable://" + R.drawable.tuijianliuchen, ivIntro);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		process = inflater.inflate(R.layout.layout_process, null);
		llContain = (LinearLayout) findViewById(R.id.ll_contain);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		etName = (ClearEditText) findViewById(R.id.et_name);
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		lvHouse = (ListView) findViewById(R.id.swlv_house);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		// Compound drawables need explicit bounds; the drawable's minimum size is used so the back
		// icon shows at its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvTitle.setText("推荐客户");
		findViewById(R.id.bt_add_contact).setOnClickListener(this);
		findViewById(R.id.bt_add_house).setOnClickListener(this);
		etName.addTextChangedListener(new MyTextWatch());
		etPhone.addTextChangedListener(new MyTextWatch());
		// 传入了客户时，姓名和手机号不可修改
		name = getIntent().getStringExtra("clientName");
		if (!TextUtils.isEmpty(name)) {
			findViewById(R.id.bt_add_contact).setVisibility(View.GONE);
			findViewById(R.id.intro_sex_layout).setVisibility(View.GONE);
			etName.setText(name);
			etName.setEnabled(false);
			etPhone.setText(getIntent().getStringExtra("phone"));
			etPhone.setEnabled(false);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// With no seeded property the ListView has no adapter until a list returns from request
		// 200.
		if (null != houseLs && houseLs.size() > 0) {
			setHouseAdapter(houseLs);
		}
	}

	/**
	 * Builds a fresh adapter over the given list; both callers pass houseLs itself, so removals
	 * made by delHouseOnclickListener on houseLs are seen by this adapter.
	 */
	private void setHouseAdapter(final List<HouseInfo> list) {
		houseAdapter = new CommonAdapter<HouseInfo>(this,  list, R.layout.item_house_intro) {
			@Override
			public void convert(ViewHolder holder, HouseInfo item, int position) {
				holder.setText(R.id.tv_name, item.name);
				holder.getView(R.id.ll_del).setOnClickListener(new delHouseOnclickListener(item));
				holder.getView(R.id.ibtn).setOnClickListener(new delHouseOnclickListener(item));
				// The divider under the row at the last position is hidden.
				if (list.size() - 1 == position) {
					holder.getView(R.id.vline).setVisibility(View.GONE);
				}
			}
		};

		lvHouse.setAdapter(houseAdapter);
		houseAdapter.notifyDataSetChanged();
		// Recomputes the ListView height from its rows; deletions call this again because the row
		// count changes.
		Environments.setListViewHeightBasedOnChildren(lvHouse);
	}
	/**
	 * Bound to both the row's ll_del area and its ibtn button, so either one removes the captured
	 * HouseInfo from houseLs.
	 */
	public class delHouseOnclickListener implements View.OnClickListener{
		private HouseInfo item;
		public delHouseOnclickListener(HouseInfo item) {
			this.item=item;
		}
		@Override
		public void onClick(View v) {
			L.e(TAG,"删除楼盘："+item.property_name);
			// Removes this exact item from the field list, which is the same list object backing
			// houseAdapter.
			houseLs.remove(item);
			Environments.setListViewHeightBasedOnChildren(lvHouse);
			houseAdapter.notifyDataSetChanged();
		}
		
	}

	private void setPersonAdapter(final List<MyContacts> list) {
		personAdapter = new CommonAdapter<MyContacts>(this, list, R.layout.item_house_intro) {
			@Override
			public void convert(ViewHolder holder, MyContacts item, int position) {
				holder.getView(R.id.ll_contact).setVisibility(View.VISIBLE);
				holder.setTextPerson(R.id.tv_name, "#539adf", item.getContacts_name(), item.getContacts_mobilePhone());
				if (list.size() - 1 == position) {
					holder.getView(R.id.vline).setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 为他人推荐
		case R.id.bt_add_contact:
			// 一次只能推荐一个客户
			chooseContact();
			break;
		case R.id.intro_nan_but://先生
			manButton.setSelected(true);
			womanButton.setSelected(false);
			
			// The selected button gets white text and the other red; the colours and sex value are
			// swapped together in the next case.
			manButton.setTextColor(Color.WHITE);
			womanButton.setTextColor(Color.RED);
			sex="0";
			break;

		case R.id.intro_wonan_but://女士
			manButton.setSelected(false);
			womanButton.setSelected(true);
			
			manButton.setTextColor(Color.RED);
			womanButton.setTextColor(Color.WHITE);
			sex="1";
			break;
			
		case R.id.bt_add_house:
			chooseHouses();
			break;

		// 立即推荐，提交数据
		case R.id.btn_commit_recommend:
			commitData();
			break;

		case R.id.ll_head_left:
			// Drops the contact and house lists shared through Constants before closing, so they
			// do not carry over to the next use of these pickers.
			constants.setmCheckedContactLs(null);
			constants.setmCheckedHouseLs(null);
			InputMethodUtil.closeInputMethod(this);
			finish();
			break;

		default:
			break;
		}
	}

	// 选择推荐的联系人
	private void chooseContact() {
		if (contactLs != null && !contactLs.isEmpty() && contactLs.size() > 2) {
			T.showToast(mContext, "一次最多只能选择1个人！", Toast.LENGTH_SHORT);
		} else {
			// The current contactLs is handed over through Constants, and request 100 in
			// onActivityResult reads the chosen contacts back from the same place.
			Intent intent = new Intent(this, ContactsActivity.class);
			constants.setmCheckedContactLs(contactLs);// 传递联系人
			startActivityForResult(intent, 100);
		}
	}

	// 选择意向楼盘
	private void chooseHouses() {
		// The list is shared through Constants and also sent as the "houseList" extra; the chosen
		// result comes back in the "list" extra under request 200.
		constants.setmCheckedHouseLs(houseLs);
		for (HouseInfo h : houseLs) {
			L.i(TAG, "选择楼盘：" + h.property_name);
		}
		Intent intent = new Intent(this, ChooseHouseByHomeActivity.class);
		intent.putExtra("houseList", (Serializable) houseLs);
		startActivityForResult(intent, 200);
	}

	private void vertify() {
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		if ((null == constants.getmCheckedContactLs() || constants.getmCheckedContactLs().isEmpty()) && ("".equals(name) && "".equals(phone))) {
			T.showToast(mContext, "至少选择一个客户!", Toast.LENGTH_SHORT);
			return;
		}
		if (("".equals(name) || "".equals(phone))) {
			if (!"".equals(name) && "".equals(phone)) {
				L.e(TAG, "2");
				T.showToast(mContext, "手机号码不能为空", Toast.LENGTH_SHORT);
				return;
			} else if ("".equals(name) && "".equals(phone)) {
				L.e(TAG, "3");
				introduceAll(houseLs, contactLs);
				return;
			}

		} else if (!phone.matches("^1[34578](\\d{9})$")) {
			T.showToast(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			return;
		} else if (houseLs.isEmpty()) {
			T.showToast(mContext, "请添加推荐意向房源", Toast.LENGTH_SHORT);
			return;
		} else {
			L.e(TAG, "1");
			MyContacts myContacts = new MyContacts();
			myContacts.setContacts_name(name);
			myContacts.setContacts_mobilePhone(phone);
			contactLs.add(myContacts);
			introduceAll(houseLs, contactLs);
			return;
		}
	}

	/**
	 * 检验操作 点击立即推荐后
	 */
	private void commitData() {
		// Checks run in a fixed order: the phone pattern first, so an empty phone shows the phone
		// message before the name check runs. For example, "13812345678" passes (1, then 3 from
		// [34578], then nine digits), while "12812345678" fails on its second digit.
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		if (!phone.matches("^1[34578](\\d{9})$")) {
			T.showToast(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			return;
		}else if(TextUtils.isEmpty(name)){
			T.showToast(mContext, "至少选择一个客户!", Toast.LENGTH_SHORT);
		} else if(houseLs!=null&&!houseLs.isEmpty()){
			// Without a remembered login the user is sent to log in; request 1000 returning
			// RESULT_OK calls commitData again, which re-reads both fields and repeats these
			// checks.
			boolean isRemember=spf.getBoolean("is_remember",false);
			if (!isRemember) {
				Intent loginIntent = new Intent(IntroCustomerActivity.this, LoginActivity.class);
				loginIntent.putExtra("type", "intro");
				startActivityForResult(loginIntent, 1000);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				return;
			} else {
				// One object per property, all with the same name, phone and sex; two chosen
				// properties give a two-element array that differs only in propertyId.
				JSONArray array=new JSONArray();
				try {
					for (HouseInfo info : houseLs) {
						JSONObject obj=new JSONObject();
						obj.put("propertyId", info.id);
						obj.put("name", name);
						obj.put("phone", phone);
						obj.put("sex", sex);
						array.put(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 进行推荐
				Map<String, Object> map = new HashMap<String, Object>();
				// A missing token is sent as an empty string.
				map.put("token", spf.getString("token", ""));
				map.put("recommandInfos", array.toString());
				map.put("isSms", isSms);
				DhNet dhNet = new DhNet("https://api.example/SalesServers1_0/properToken/addPropertyInfos.do?key=YOUR_API_KEY", map);
				// The callback reads the response list as IntroInfo entries on success, or shows
				// the server's msg text in a long toast otherwise.
				dhNet.doPostInDialog("正在提交，请稍后…", new NetTask(this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if (response.success) {
							List<IntroInfo> list=response.listData(IntroInfo.class);
							showTipDialog(list); 
						} else {
							T.showToast(IntroCustomerActivity.this.mContext,response.msg, Toast.LENGTH_LONG);
						}
					}
					
				});
			}
		}else{
			T.showToast(mContext, "请添加推荐意向房源", Toast.LENGTH_SHORT);
		}
		
	}
	/**
	 * 显示提示成功dialog
	 * @param list
	 */
	private void showTipDialog(List<IntroInfo> list){
		// An empty result list closes the screen; otherwise only the first entry's message is
		// used, appended to the dialog title.
		if(list.size()<=0){
			finish();
		}else{
			IntroInfo info=list.get(0);
			JDialog.showAlertView(false, mContext, Gravity.NO_GRAVITY,"推荐"+info.message,"您可以在我的客户中查看客户状态信息", "关闭",new String[] {"去看看"}, new JDialog.OnAlertViewClickListener() {
				@Override
				public void cancel() {}
				@Override
				public void confirm(String result) {
					// The confirm button opens MainFragmentActivity with "tab" set to 2 and closes
					// this screen; the cancel callback does nothing, leaving the user here.
					Intent intent=new Intent(IntroCustomerActivity.this, MainFragmentActivity.class);
					intent.putExtra("tab", 2);
					startActivity(intent);
					finish();
				}
			});
		}
		
		
		
	}

	// 对楼盘操作
	private void introduceAll(List<HouseInfo> houses, List<MyContacts> contacts) {
		if (houses.isEmpty()) {
			T.showToast(mContext, "请添加推荐意向房源", Toast.LENGTH_SHORT);
			return;
		} else if (contacts.size() > 6) {
			T.showToast(mContext, "您推荐的客户数大于6人", Toast.LENGTH_SHORT);
			return;
		} else {

			String name = "";
			String phone = "";
			String nameC = "";
			String phoneC = "";
			Map<String, Object> map = new HashMap<String, Object>();

			List<IntroduceReferee> ls = new ArrayList<IntroduceReferee>();
			// 联系人的手机号，姓名处理
			for (MyContacts c : contacts) {
				L.e(TAG, "name:" + c.getContacts_name());
				name += c.getContacts_name() + "|";
				phone += c.getContacts_mobilePhone() + "|";
			}
			if (name.endsWith("|")) {
				nameC = name.substring(0, name.lastIndexOf("|"));
			}
			if (phone.endsWith("|")) {
				phoneC = phone.substring(0, phone.lastIndexOf("|"));
			}
			// 房源的处理
			// 拼接参数
			for (int i = 0; i < houses.size(); i++) {
				IntroduceReferee referee = new IntroduceReferee();
				referee.name = nameC;
				referee.phone = phoneC;
				referee.developer_id = houses.get(i).developer_id;// 开发商id

				referee.property_id = houses.get(i).id;// 楼盘id
				ls.add(referee);
			}
			map.put("recommandInfo", gson.toJson(ls));
			map.put("token", spf.getString("token", ""));
			map.put("isSm", isSms);
			L.i(TAG, "传递数据：" + gson.toJson(ls)+"isSm="+isSms);
			// 进行推荐
			DhNet dhNet = new DhNet("https://api.example/SalesServers1_0/properToken/addPropertyInfos.do?key=YOUR_API_KEY", map);

			dhNet.doPostInDialog("推荐中..", new NetTask(this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					try {
						String jsonData = response.plain();
						Type types = new TypeToken<List<List<ResReferee>>>() {
						}.getType();
						List<List<ResReferee>> lsRefer = gson.fromJson(jsonData, types);
						if (lsRefer != null && lsRefer.size() > 0) {
							if(lsRefer.get(0)!=null&&lsRefer.get(0).size()>0){
								application.setSuccessLs(lsRefer.get(0));
							}else{
								application.setSuccessLs(new ArrayList<ResReferee>());
							}
							if(lsRefer.get(1)!=null&&lsRefer.get(1).size()>0){
								application.setFaildLs(lsRefer.get(1));
							}else{
								application.setFaildLs(new ArrayList<ResReferee>());
							}


							
							Intent intent = new Intent(IntroCustomerActivity.this, RecommendInfoActivity.class);
							intent.putExtra("backStr", "推荐客户");
							startActivity(intent);
							finish();
						} else {
							T.showToast(IntroCustomerActivity.this, "推荐失败!", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Response response) {
					super.onError(response);
					T.showToast(IntroCustomerActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
				}
			});

			if (null != constants.getmCheckedContactLs() && null != constants.getmCheckedHouseLs()) {
				constants.getmCheckedContactLs().clear();
				constants.getmCheckedHouseLs().clear();
				//执行完推荐方法清空当前推荐意向客户列表、房源信息
				application.setIntroduced(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are acted on only when the child returns RESULT_OK; any other result leaves all
		// lists and fields unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 改变联系人列表
			case 100:
				// The contact list is replaced by the one in Constants; only the first contact
				// fills the name and phone fields, and commitData submits just those fields.
				contactLs = constants.getmCheckedContactLs();
				if (null != contactLs && !contactLs.isEmpty()) {
					for (MyContacts m : contactLs) {
						L.i(TAG, "得到的联系人 name=" + m.getContacts_name()+" phone="+m.getContacts_mobilePhone());
					}
					name = contactLs.get(0).getContacts_name();
					phone = contactLs.get(0).getContacts_mobilePhone();
					etName.setText(name);
					etPhone.setText(phone);
				}
				break;
			// 改变要推荐的意向楼盘列表
			case 200:
				// houseLs is replaced by the returned list, and the adapter is rebuilt over it
				// only when that list is non-empty.
				houseLs = ((List<HouseInfo>) data.getSerializableExtra("list"));
				if (null != houseLs && !houseLs.isEmpty()) {
					for (HouseInfo h : houseLs) {
						L.i(TAG, "添加的楼盘 name=" + h.property_name);
					}
					setHouseAdapter(houseLs);
				}
				break;
			case 1000:
				// Returning from a successful login resumes submission with the current field
				// values and houses.
				commitData();// 继续提交数据
				return;
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Closes the soft keyboard after the screen is finished, so every exit path, including the
		// dialog and header handlers, hides it.
		InputMethodUtil.closeInputMethod(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	class MyTextWatch implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
