/*
 * Lets the user pick at most three properties from a filterable, paged server list, starting from
 * a list already chosen and passed in through the intent. The four filter option lists are fetched
 * first; when they arrive, each gets a leading "全部" entry and the property list starts refreshing.
 * Every later filter change, search or pull-down re-requests page 1 with the current selections. A
 * pick is tracked both on each shown HouseInfo and in houseLs, matched by id. Confirm either posts
 * the picks with the intent's name and phone, or returns them as the activity result.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.HouseByChooseAdapter;
import com.obvivan.salehelper.referee.adapter.HouseInfoAdapter;
import com.obvivan.salehelper.referee.entity.Areas;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.ResProPri;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHouseByHomeActivity extends BaseFragmentActivity
		implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static String TAG = "ChooseHouseByHomeActivity";

	private TextView tv_area, tv_pro, tv_price, tv_type;

	private PopupWindow mPopupwinow;
	private View popView;
	private ListView popGridView;

	/**
	 * Option lists for district, proportion, price and estate type; after loading, index 0 of each
	 * is the "全部" entry and the rest come from the server.
	 */
	private List<Areas> areaLs, priceLs, proLs, prtype;

	/**
	 * Selected index into each option list; 0 means no filter, so requestHouseInfo leaves that
	 * parameter out.
	 */
	private int districtSelect = 0, priceSelect = 0, proportionSelect = 0,
			stateSelect = 0;

	private RelativeLayout noDataLayout;

	private XListView xListView;
	private List<HouseInfo> mList;
	HouseInfoAdapter listAdapter;
	/**
	 * Used both to build the page number for load-more and to decide whether load-more stays
	 * enabled.
	 */
	private static final int PAGE_SIZE = 10;

	private boolean isClearChecked = false;

	private ClearEditText etSearch;
	private String search;// 根据文字搜索

	/**
	 * Current picks, compared with fetched items by id, since objects from the server are new
	 * instances each time.
	 */
	List<HouseInfo> houseLs;// 已经选择的列表
	HouseByChooseAdapter hAdapter;
	MyApplication application;
	TextView tvRight;// 右上角确定选择个数
	private SharedPreferences spf;

	private Context mConrext;

	@Override
	public void setContentView() {
		mConrext = this;
		setContentView(R.layout.activity_choose_house);
		this.application = (MyApplication) getApplicationContext();
		this.context = this;
		// The intent must carry "houseList", because constructing an ArrayList from null throws a
		// NullPointerException.
		houseLs = new ArrayList<HouseInfo>((List<HouseInfo>) getIntent().getSerializableExtra(
				"houseList"));// 副本：勾选随时改它，不动调用方的列表
		this.spf = this.getSharedPreferences("referee", MODE_PRIVATE);
	}

	private Context context;

	/**
	 * 获取跳转的页面中的手机号、姓名
	 */
	private String mName, mPhone;

	@Override
	protected void getIntentData() {

		super.getIntentData();
		SharedPreferences sharedata = getSharedPreferences("ChooseCity", MODE_PRIVATE);
		// A saved city id replaces the default only when one is stored.
		if (sharedata.getString("cityId", null) != null) {
			cityId = sharedata.getString("cityId", null);
		}
		this.areaLs = new ArrayList<Areas>();
		this.priceLs = new ArrayList<Areas>();
		this.proLs = new ArrayList<Areas>();
		this.prtype = new ArrayList<Areas>();

		mName = getIntent().getStringExtra("name");
		mPhone = getIntent().getStringExtra("phone");

	}

	private void refershThis() {
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onRefresh();
			}
		}, 10);
	}

	@Override
	public void initView() {
		this.prtype = new ArrayList<Areas>();
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_house_area);
		tv_area.setOnClickListener(this);
		tv_pro = (TextView) findViewById(R.id.tv_house_proportion);
		tv_pro.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_house_price);
		tv_price.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_house_type);
		tv_type.setOnClickListener(this);
		this.tv_h_search = (TextView) findViewById(R.id.tv_h_search);
		this.tv_h_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with empty text, which reloads page 1
				// without a search term.
				etSearch.setText("");
				tv_h_search.setVisibility(View.GONE);
			}
		});

		etSearch = (ClearEditText) findViewById(R.id.et_search);
		etSearch.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, the cancel label hides only when the box is empty, so a typed
				// term keeps it visible.
				search = etSearch.getText().toString().trim();
				if (hasFocus) {
					tv_h_search.setVisibility(View.VISIBLE);
				} else {
					if ("".equals(search)) {
						tv_h_search.setVisibility(View.GONE);
					}
				}
			}
		});

		etSearch.setOnEditorActionListener(searchEditorActionListener);
		etSearch.addTextChangedListener(textChangeListener);

		// One popup view and list serve all four filters; popWindow swaps in a new adapter for
		// whichever filter is opened.
		popView = View.inflate(this, R.layout.popup_area_gridview_ch, null);
		popGridView = (ListView) popView.findViewById(R.id.gv_area);
		noDataLayout = (RelativeLayout) findViewById(R.id.choice_no_data);
		noDataLayout.setVisibility(View.GONE);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvRight = (TextView) findViewById(R.id.tv_head_right);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvTitle.setText("推荐");
		tvRight.setText("确定(" + houseLs.size() + ")");
		xListView = (XListView) findViewById(R.id.choice_list);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mList = new ArrayList<HouseInfo>();
		listAdapter = new HouseInfoAdapter(this, mList);
		listAdapter.setCheckedMode(true);
		xListView.setAdapter(listAdapter);
		xListView.setOnItemClickListener(this);
		// The property list is not fetched here; the option loader starts the first refresh once
		// the options arrive.
		getDistrict("");// 请求条件的state
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_house_area:
			// These lists are empty but non-null until the options load, so the popup can open
			// with no entries at WRAP_CONTENT height.
			if (areaLs != null)
				popWindow(findViewById(R.id.table), areaLs, 1, districtSelect);
			break;
		case R.id.tv_house_proportion:
			if (proLs != null)
				popWindow(findViewById(R.id.table), proLs, 2, proportionSelect);
			break;
		case R.id.tv_house_price:
			if (priceLs != null)
				popWindow(findViewById(R.id.table), priceLs, 3, priceSelect);
			break;
		case R.id.ll_head_left:// 返回
			finish();
			break;
		case R.id.ll_head_right:// 确定
			// 已选列表随勾选更新，含不在当前列表里的楼盘
			List<HouseInfo> temp = new ArrayList<HouseInfo>(houseLs);
			if (temp.size() <= 0) {
				T.showToast(context, "至少选择1个楼盘!", Toast.LENGTH_SHORT);
			} else {
				// A name in the intent means the picks are posted for that customer; without one
				// they go back to the caller instead.
				if (mName != null) {
					commitData(temp);
				} else {
					Intent intent = new Intent(mContext,IntroCustomerActivity.class);
					intent.putExtra("list", (Serializable) temp);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				
			}
			break;
		case R.id.tv_house_type:
			if (prtype != null)
				popWindow(findViewById(R.id.table), prtype, 4, stateSelect);
			break;
		}
	}

	/**
	 * Builds one JSON object per house, each holding the same name and phone: two houses give a
	 * two-element array. It is sent as a string together with the saved token, or with "" when no
	 * token is stored.
	 */
	private void commitData(List<HouseInfo> list) {
		// 传到后台接口，propertyId，顾客姓名，电话号码
		JSONArray arr = new JSONArray();// 推荐
		try {
			for (HouseInfo h : list) {
				JSONObject j = new JSONObject();
				j.put("propertyId", h.id);// 楼盘id
				j.put("name", mName);
				j.put("phone", mPhone);
				arr.put(j);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", spf.getString("token", ""));
		params.put("recommandInfos", arr.toString());

		DhNet net = new DhNet("http://app.sales.example/SalesServers1_0/properToken/addPropertyInfos.do?key=YOUR_API_KEY", params);

		net.doPostInDialog("正在提交，请稍后…", new NetTask(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {

			}

		});

	}

	/**
	 * type 1 to 4 chooses which setByCondition method a tap calls; p is the currently selected
	 * index, which is shown in red. The popup is as wide as the anchor and drops down below it.
	 */
	private void popWindow(View view, List<Areas> list, int type, int p) {
		HouseAreaAdapter adapter = new HouseAreaAdapter(list, type, p);
		popGridView.setAdapter(adapter);
		mPopupwinow = new PopupWindow(popView, view.getWidth(),
				getPopWindowMaxHeight(popGridView, 6), false);
		mPopupwinow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupwinow.setFocusable(true);
		mPopupwinow.setOutsideTouchable(true);
		mPopupwinow.setAnimationStyle(R.style.popupWindowAnim);
		mPopupwinow.showAsDropDown(view);
	}

	/**
	 * 
	 * @param listView
	 *            ListView 内部有多少item
	 * @param listLength
	 *            弹出窗体的高度要设置多少个item 高度
	 * @return 所需要弹出窗体的确切高度
	 */
	public int getPopWindowMaxHeight(AbsListView listView, int listLength) {
		// Returns WRAP_CONTENT when there is no adapter or no more than listLength items.
		// Otherwise it caps the height at listLength rows: with 48px rows, 10 options and
		// listLength 6, the result is (48+2)*6 = 300.
		int result = ViewGroup.LayoutParams.WRAP_CONTENT;
		ListAdapter adapter;
		if ((adapter = listView.getAdapter()) == null)
			return result;
		if (adapter.getCount() <= 0 || adapter.getCount() <= listLength)
			return result;

		View listItem = adapter.getView(0, null, listView);
		// measure(0, 0) passes UNSPECIFIED in both directions, so the row reports its natural
		// height.
		listItem.measure(0, 0);
		result = (listItem.getMeasuredHeight() + 2) * listLength;
		return result;
	}

	/**
	 * 条件筛选弹出框的适配器
	 */
	class HouseAreaAdapter extends BaseAdapter {
		private List<Areas> list;
		private Context context;
		private int type, selectPosition;

		public HouseAreaAdapter(List<Areas> list, int type, int p) {
			this.list = list;
			this.type = type;
			this.selectPosition = p;
			this.context = mConrext;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mConrext,
					R.layout.item_popwindow_gridview, null);
			convertView.setTag(holder);
			Areas h = list.get(position);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_grid);
			holder.tvname.setText(h.name);
			// The row position is stored in the tag so the click listener can tell which option
			// was tapped.
			holder.tvname.setTag(position);
			// Each call inflates a fresh view, so only the selected row needs its colour set and
			// no recycled colour has to be reset.
			if (this.selectPosition == position) {
				holder.tvname.setTextColor(0xffff0000);
			}
			holder.tvname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = (Integer) v.getTag();
					Areas areas = list.get(p);
					selectPosition = p;
					// The popup is dismissed before the selection is applied, which may start a
					// list refresh.
					closePop();
					switch (HouseAreaAdapter.this.type) {
					case 1:
						setByConditionArea(p);
						break;
					case 2:
						setByConditionPro(p);
						break;
					case 3:
						setByConditionPri(p);
						break;
					case 4:
						setByConditionType(p);
						break;
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvname;
		}
	}

	private void setByConditionArea(int p) {
		// Picking the index that is already selected does nothing. Otherwise the label is updated,
		// the rows are cleared and the list is asked to refresh. The other three setters follow
		// the same pattern.
		if (districtSelect != p) {
			districtSelect = p;
			tv_area.setText(areaLs.get(p).name);
			mList.clear();
			xListView.startRefresh();
		}
	}

	private void setByConditionPro(int p) {
		if (proportionSelect != p) {
			proportionSelect = p;
			tv_pro.setText(proLs.get(p).name);
			mList.clear();
			xListView.startRefresh();
		}
	}

	private void setByConditionPri(int p) {
		if (priceSelect != p) {
			priceSelect = p;
			tv_price.setText(priceLs.get(p).name);
			mList.clear();
			xListView.startRefresh();
		}
	}

	private void setByConditionType(int p) {
		if (stateSelect != p) {
			stateSelect = p;
			tv_type.setText(prtype.get(p).name);
			mList.clear();
			xListView.startRefresh();
		}
	}

	String cityId = "1171";// 默认城市id

	public void getDistrict(String city) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("districtId", cityId);
		DhNet net = new DhNet("http://app.sales.example/SalesServers1_0/property/getHouseAttribute.do?key=YOUR_API_KEY", params);
		// The cached response is used only when the network request fails.
		net.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		net.doPostInDialog("正在加载...", new NetTask(mConrext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					ResProPri list = response.modelData(ResProPri.class);
					areaLs = list.district;
					proLs = list.proportion;
					priceLs = list.price;
					prtype = list.estate;
					// One shared "全部" object with id "0" goes at index 0 of all four lists, so
					// index 0 always means no filter.
					Areas temp = new Areas();
					temp.id = "0";
					temp.name = "全部";
					areaLs.add(0, temp);
					prtype.add(0, temp);
					proLs.add(0, temp);
					priceLs.add(0, temp);
					// 请求楼盘列表
					xListView.startRefresh();
				} else {
					T.showToast(mConrext, response.msg,
							Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(mConrext, "网络异常", Toast.LENGTH_LONG);
			}

		});
	}

	// 关闭筛选条件弹出框
	protected void closePop() {
		L.d("HouseActivity", "关闭popupwindow");
		this.mPopupwinow.dismiss();// 关闭popview
	}

	@Override
	public void onRefresh() {
		requestHouseInfo(0);
	}

	@Override
	public void onLoadMore() {
		requestHouseInfo(1);
	}

	private void requestHouseInfo(int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (districtSelect > 0)
			params.put("districtId", areaLs.get(districtSelect).id);
		if (proportionSelect > 0)
			params.put("proportionId", proLs.get(proportionSelect).id);
		if (stateSelect > 0)
			params.put("stateId", prtype.get(stateSelect).id);
		if (priceSelect > 0)
			params.put("priceId", priceLs.get(priceSelect).id);
		if (!"".equals(search) && null != search) {
			params.put("properName", search);
		}

		// A refresh always asks for page 1. Load-more derives the next page from the rows already
		// held: 20 rows give page 20/10+1 = 3.
		if (type == 0)
			params.put("page", 1);
		else
			params.put("page", mList.size() / PAGE_SIZE + 1);
		// The city is always sent, whatever the district filter is.
		params.put("districtPId", cityId);
		params.put("size", PAGE_SIZE);
		DhNet net = new DhNet("http://app.sales.example/SalesServers1_0/property/GetPropertyInfos.do?key=YOUR_API_KEY", params);
		// With this policy a cached result may arrive before the network one, so doInUI can run
		// twice for one request.
		net.useCache(CachePolicy.POLICY_CACHE_AndRefresh);
		net.doPost(new NetTask(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (type == 1 && transfer == 1) return;// 加载更多只追加网络结果：先到的缓存是同一页，再追加会重复
				xListView.stopRefresh();
				if (response.success) {
					List<HouseInfo> list = response
							.listData(HouseInfo.class);
					// Marks fetched items whose id is already in houseLs, so earlier picks show as
					// checked on any page.
					for (int i = 0; i < houseLs.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (houseLs.get(i).id.equals(list.get(j).id)) {
								list.get(j).setChecked(true);
							}
						}
					}
					// A refresh replaces the rows, while load-more appends to them.
					if (type == 0)
						mList.clear();

					mList.addAll(list);
					listAdapter.updateList(mList);
					// Load-more stays on only after a full page; a short page means there is
					// nothing more to fetch.
					xListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
				} else {
					T.showToast(mConrext, response.msg,
							Toast.LENGTH_SHORT);
				}
				// The empty view follows mList, so it also shows when a request fails while the
				// list is empty.
				noDataLayout.setVisibility(mList.size() > 0 ? View.GONE
						: View.VISIBLE);
			}
		});
	}

	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String t = s.toString();
			// Only clearing the box triggers a reload; typing alone never searches.
			if (TextUtils.isEmpty(t)) {
				L.i(TAG, "删除文字刷新");
				search = "";
				// Dropping focus also hides the cancel label through the focus listener, since the
				// text is now empty.
				etSearch.clearFocus();

				requestHouseInfo(0);
			}
		}

	};
	TextView tv_h_search;

	private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action runs a search; an empty term sends no request.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 修改回车键功能
				search = etSearch.getText().toString().trim();
				if (!"".equals(search)) {// 搜索，如果为空或者null,不请求
					requestHouseInfo(0);
				}
			}
			// Returning false leaves the editor's default action handling in place.
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list's header row, so data rows are offset by one and map to mList at
		// position - 1.
		if (position != 0) {
			HouseInfo h = mList.get(position - 1);
			if (h.isChecked()) {
				h.setChecked(false);
				// Removes by id, walking backwards so removals do not shift indexes still to be
				// checked; duplicate ids are all removed.
				for (int i = houseLs.size() - 1; i >= 0; i--) {
					if (houseLs.get(i).id.equals(h.id)) {
						houseLs.remove(i);
					}
				}
				tvRight.setText("确定(" + houseLs.size() + ")");
			} else {
				int count = houseLs.size();
				// Three picks already made means the limit has been reached, so the tap is refused
				// and the item stays unchecked.
				if (count > 2) {
					T.showToast(mContext, "最多只能选择3个楼盘!",
							Toast.LENGTH_SHORT);
					return;
				}
				h.setChecked(true);
				houseLs.add(h);
				tvRight.setText("确定(" + (count + 1) + ")");
			}
			// Redraws the rows so the changed checked state shows.
			listAdapter.notifyDataSetChanged();
		}
	}
}
