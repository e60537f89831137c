/*
 * Shows a searchable, filterable list of house listings for the chosen city and opens a detail
 * screen when a row is tapped. setContentView prepares shared state, then initView wires the
 * views, starts getDistrict to fill the area, proportion, price and type filter lists from the
 * server, and issues the first listing request. Filter popups, the search box and the XListView
 * pull gestures all lead to requestHouseInfo. Its mode decides whether the search name is sent,
 * which page is asked for, and whether results replace or extend mList. The chosen popup positions
 * and district_id are shared fields that each request reads.
 */
package com.obvivan.salehelper.referee.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.adapter.HomeBannerAdapter;
import com.obvivan.salehelper.referee.adapter.HouseInfoAdapter;
import com.obvivan.salehelper.referee.entity.Areas;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.ResProPri;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.RangeSeekBar;
import com.obvivan.salehelper.referee.widget.ViewPagerScroller;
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
import net.duohuo.dhroid.view.AutoScrollViewPager;

public class HomeSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private MyApplication app;
	private RadioGroup radioGroup;
	private static final int PAGE_SIZE = 10;
	private static final String TAG = "HomeSearchActivity";
	/**
	 * Set back to false whenever a new first page is requested.
	 */
	private boolean noData = false;
	/**
	 * District id sent with each listing request; "0" until an area is picked, and restored from
	 * default_district_id when the search text is cleared.
	 */
	private String district_id = "0";
	private String proportion_id = "0";
	private String price_id = "0";
	private String default_district_id = "0";
	private TableLayout table;
	private XListView mlistView;
	/**
	 * Index of the highlighted row in each filter popup; the proportion, type and price indexes
	 * are also the values sent to the server.
	 */
	private int areaPosition = 0;
	private int proportionPosition = 0;
	private int pricePosition = 0;
	private int typePosition = 0;
    private RangeSeekBar popSeekBarView;
    private RangeSeekBar.RangeSeekBarListener seekBarListener;
	private ArrayList<RadioButton> rbLs;
	/**
	 * Default city ids used until a city saved under "ChooseCity" replaces cityId in initView.
	 */
	private String districtPId = "1171";
	private int page = 1;
	private String cityId = "1171";
	private List<HouseInfo> infoList;
	private ImageLoader imageLoader;
	private Context mConrext;
	private HouseInfoAdapter listAdapter;
	private CommonAdapter<HouseInfo> cAdapter;
	private ViewPagerScroller viewPagerScroller;
	private RelativeLayout noDataLayout;
	private ClearEditText etSearch;
	private String search;
	private List<Areas> areaLs;
	private List<Areas> priceLs;
	private List<Areas> proLs;
	private List<Areas> prtype;
	private TextView tvAward;
	private TextView tvPrice;
	private TextView tvHouseName;
	private TextView tvHouseSource;
	// popupwindow
	private PopupWindow mPopupwinow;
	private ListView popGridView;
	private View popLinearView;
	private View popView;
	/**
	 * Rows shown by the main list; every request mode writes its results here and hands the list
	 * to listAdapter.
	 */
	private List<HouseInfo> mList;
	private TextView tv_h_search;
	private TextView seekBarView1;
	private TextView seekBarView2;
	private TextView tv_area;
	private TextView tv_pro;
	private TextView tv_price;
	private TextView tv_type;
	
	private SharedPreferences spf;

	/**
	 * Banner and item-adapter state used by initRadioButton and setAdapter rather than by the
	 * request flow.
	 */
	List<HouseInfo> bannerHouseInfoLs;
	View viewBanner;
	View viewNoData;
	AutoScrollViewPager viewPageBanner;
	HomeBannerAdapter bannerAdapter;
	private String typeName;
	/**
	 * -1 only until setContentView reads the intent, where a missing "typeId" extra gives 0.
	 */
	private int typeId = -1;

	@Override
	public void setContentView() {
		// initView reads mConrext, the four filter lists and typeId, so it depends on this method
		// having run first.
		mConrext = this;
		setContentView(R.layout.activity_home_search);
		rbLs = new ArrayList<RadioButton>();
		app = (MyApplication) mConrext.getApplicationContext();
		areaLs = new ArrayList<Areas>();
		priceLs = new ArrayList<Areas>();
		proLs = new ArrayList<Areas>();
		prtype = new ArrayList<Areas>();
		imageLoader = ImageLoader.getInstance();
		// A nonzero typeId makes initView start with a filtered search instead of a plain refresh.
		typeId = getIntent().getIntExtra("typeId", 0);
		typeName = getIntent().getStringExtra("typeName");
	}
	
	@Override
	public void initView() {
		spf = mConrext.getSharedPreferences("referee",
				Context.MODE_PRIVATE);
		SharedPreferences sharedata = getSharedPreferences("ChooseCity", MODE_PRIVATE);
		sharedata.getString("city", null);
		// The saved cityId is used only when present; otherwise the default stays and is sent as
		// districtPId.
		if (sharedata.getString("cityId", null) != null) {
			cityId=sharedata.getString("cityId", null);
		}
		bannerHouseInfoLs = new ArrayList<HouseInfo>();
		infoList = new ArrayList<HouseInfo>();
		table = (TableLayout) findViewById(R.id.table);
		findViewById(R.id.iv_back_home_search).setOnClickListener(this);

		etSearch = (ClearEditText) findViewById(R.id.et_search);

		// The clear button appears while the box has focus and stays visible after focus leaves
		// unless the text is empty.
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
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
		noDataLayout = (RelativeLayout) findViewById(R.id.choice_no_data);
		// Hidden until a request finishes with an empty mList.
		noDataLayout.setVisibility(View.GONE);

		tv_area = (TextView) findViewById(R.id.tv_house_area);
		tv_area.setOnClickListener(this);
		tv_pro = (TextView) findViewById(R.id.tv_house_proportion);
		tv_pro.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_house_price);
		tv_price.setOnClickListener(this);
		tv_h_search = (TextView) findViewById(R.id.tv_h_search);
		tv_h_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				etSearch.setText("");
				tv_h_search.setVisibility(View.GONE);
			}
		});
		tv_type = (TextView) findViewById(R.id.tv_house_type);
		tv_type.setOnClickListener(this);
		
		// Both popup layouts are inflated once here and reused, so every filter popup shares
		// popGridView and the price range view.
		popView = View.inflate(mConrext, R.layout.popup_area_gridview, null);

		popLinearView = View.inflate(mConrext,
				R.layout.popup_area_rekativelayout, null);
		popGridView = (ListView) popView.findViewById(R.id.gv_area);
		
		
        seekBarListener = new RangeSeekBar.RangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBar rangeSeekBar, int index, float value) {
                Log.i(TAG, "RangeSeekBar " + rangeSeekBar.getId() + " - Created " + index + " " + value);
            }

            @Override
            public void onSeek(RangeSeekBar rangeSeekBar, int index, float value) {
                Log.i(TAG, "RangeSeekBar " + rangeSeekBar.getId() + " - onSeek " + index + " " + value);
                // Snaps the thumb value to the nearest 0.5 before showing it. For example, 3.3 /
                // 0.5 = 6.6 rounds to 7, times 0.5 is 3.5, and the int cast shows "3W-".
                float g = 0.5f;//要显示float的间离量，如0.5
               value= (float) (Math.round(value/g))*g;
                if (index==0) {
					((TextView)popLinearView.findViewById(R.id.tv_seekbar1)).setText((int)value+""+"W-");
				}else {
					((TextView)popLinearView.findViewById(R.id.tv_seekbar2)).setText((int)value+""+"W+");
				}
            }

            @Override
            public void onSeekStart(RangeSeekBar rangeSeekBar, int index, float value) {
                Log.i(TAG, "RangeSeekBar " + rangeSeekBar.getId() + " - onSeekStart " + index + " " + value);
            }

            @Override
            public void onSeekStop(RangeSeekBar rangeSeekBar, int index, float value) {
                Log.i(TAG, "RangeSeekBar " + rangeSeekBar.getId() + " - onSeekStop " + index + " " + value);
            }
        };

		popSeekBarView = (RangeSeekBar) popLinearView
				.findViewById(R.id.rangeSeekBar1);
		popSeekBarView.setListener(seekBarListener);
		seekBarView1 = (TextView)popLinearView
				.findViewById(R.id.tv_seekbar1);
		seekBarView2 = (TextView)popLinearView
				.findViewById(R.id.tv_seekbar2);
		
		popLinearView.findViewById(R.id.bt_price_choice_confirm)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Sends an empty price id and uses the two labels as the price text. For
					// example, "5W-" and "10W+" become "5W--10W+".
					setByConditionPri("", seekBarView1.getText()
							+ "-" + seekBarView2.getText());
					closePop();
			}
		});

		viewBanner = View.inflate(mConrext, R.layout.in_home_banner, null);
		tvHouseName = (TextView) viewBanner.findViewById(R.id.tv_housename);
		tvPrice = (TextView) viewBanner.findViewById(R.id.tv_price);
		tvAward = (TextView) viewBanner.findViewById(R.id.tv_award);
		// tvHouseName is looked up twice from the same view; the second lookup gives the same
		// result.
		tvHouseName = (TextView) viewBanner.findViewById(R.id.tv_housename);
		tvHouseSource = (TextView) viewBanner.findViewById(R.id.tv_house_source);
		viewNoData = View.inflate(mConrext, R.layout.in_no_data, null);
		mlistView = (XListView) findViewById(R.id.lv_house);
		mlistView.setXListViewListener(this);
		mlistView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mlistView.setPullLoadEnable(false);
		mlistView.setOnItemClickListener(this);
		mList = new ArrayList<HouseInfo>();
		// listAdapter keeps a reference to mList, and each response refreshes it through
		// updateList.
		listAdapter = new HouseInfoAdapter(HomeSearchActivity.this, mList);
		mlistView.setAdapter(listAdapter);
		
		// Runs in the background under a loading dialog; until it answers, the filter lists are
		// empty and their popups show no rows.
		getDistrict("");
		if (typeId!=0) {
			// Uses the passed type id directly as the type position, so it is sent as stateId in
			// the first search.
			typePosition=Integer.valueOf(typeId);
			tv_type.setText(typeName);
			requestHouseInfo(2, 1);
		}else {
			onRefresh();
			tv_type.setText("类型");
		}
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
			String contents = s.toString();
			// Only an emptied box matters: every filter and its label is reset, and mode 3 reloads
			// the first page without the name filter.
			if (TextUtils.isEmpty(contents)) {
				L.i(TAG, "删除文字刷新");
				search = "";
				// Drops focus so the focus listener can hide the clear button, because search is
				// now empty.
				etSearch.clearFocus();
				page = 1;
				noData = false;
				areaPosition = 0;
				pricePosition = 0;
				proportionPosition = 0;
				typePosition = 0;
				district_id = default_district_id;
				proportion_id = "0";
				price_id = "0";
				tv_area.setText("全部");
				tv_pro.setText("面积");
				tv_price.setText("价格");
				tv_type.setText("类型");
				requestHouseInfo(3, page);
			}

		}
	};

	// 搜索监听事件
	private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 进行搜索操作
				search = etSearch.getText().toString().trim();
				// Blank input does nothing; otherwise the name is searched together with the
				// current filters, starting at page 1.
				if (!"".equals(search)) {
					page = 1;
					noData = false;
					requestHouseInfo(2, page);
				}
			}
			// Returning false leaves the editor action to the default handling.
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_home_search:
			this.finish();
			break;
		case R.id.tv_city:
			startActivity(new Intent(mConrext, ChooseProvinceActivity.class));
			break;

		case R.id.tv_house_area:
			// These lists are created in setContentView, so the check passes even before
			// getDistrict fills them.
			if (areaLs != null) {
				popWindow(findViewById(R.id.table), areaLs, 1, areaPosition);
			}
			break;
		case R.id.tv_house_proportion:
			if (proLs != null) {
				popWindow(findViewById(R.id.table), proLs, 2, proportionPosition);
			}
			break;
		case R.id.tv_house_price:
			if (priceLs != null) {
				popWindow(findViewById(R.id.table), priceLs, 3, pricePosition);
			}
			break;
		case R.id.tv_house_type:
			if (prtype != null) {
				popWindow(findViewById(R.id.table), prtype, 4, typePosition);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the popup most recently created by popWindow.
	 */
	protected void closePop() {
		L.d("HouseActivity", "关闭popupwindow");
		mPopupwinow.dismiss();
	}

	/**
	 * 区域销售面积价格等等gridview
	 * 
	 * @param type
	 *            1 区域 2 占比 3 价格 4 类型
	 */
	private void popWindow(View source, List<Areas> list, int type,
			int selectPosition) {
		// The adapter highlights selectPosition and, on a tap, stores the new position for the
		// given type.
		HouseAreaAdapter adapter = new HouseAreaAdapter(list, type,
				selectPosition);
		popGridView.setAdapter(adapter);
		// A new window is built on each call, as wide as the anchor view and only as tall as its
		// rows.
		mPopupwinow = new PopupWindow(popView, source.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupwinow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		mPopupwinow.setFocusable(true);// 要为popWindow设置一个背景才有效

		mPopupwinow.setOutsideTouchable(true);

		// 设置popupWindow弹出窗体动画效果
		mPopupwinow.setAnimationStyle(R.style.popupWindowAnim);
		mPopupwinow.showAsDropDown(source);

	}

	// GridView Item点击事件处理
	class HouseAreaAdapter extends BaseAdapter {
		private List<Areas> list;
		private int type;// 1：区域 2:占比 3:价格 4:类型
		private Context context;
		private int selectPosition;

		public HouseAreaAdapter(List<Areas> mlist, int type, int selectPosition) {
			list = mlist;
			this.type = type;
			this.selectPosition = selectPosition;
			context = mConrext;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh instead of reusing convertView, so no colour from an
			// earlier row carries over.
			ViewHolder tagHolder = new ViewHolder();
			View view = View.inflate(mConrext,
					R.layout.item_popwindow_gridview, null);
			view.setTag(tagHolder);
			Areas h = list.get(position);
			tagHolder.tvname = (TextView) view.findViewById(R.id.tv_grid);
			tagHolder.tvname.setText(h.name);
			// The row index goes in the tag so the shared click handler can find its Areas entry.
			tagHolder.tvname.setTag(position);
			switch (type) {
			case 1:
				if (selectPosition == position) {
					tagHolder.tvname.setTextColor(Color.RED);
				}
				break;
			case 2:
				if (selectPosition == position) {
					tagHolder.tvname.setTextColor(Color.RED);
				}
				break;
			case 3:
				if (selectPosition == position) {
					tagHolder.tvname.setTextColor(Color.RED);
				}
				break;
			case 4:
				if (selectPosition == position) {
					tagHolder.tvname.setTextColor(Color.RED);
				}
				break;
			default:
				break;
			}
			tagHolder.tvname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Areas h = list.get(position);
					// The popup is closed before the new filter triggers its request.
					closePop();// 关闭pop
					switch (type) {
					case 1:
						areaPosition = position;
						setByConditionArea(h.id, h.name);
						break;
					case 2:
						proportionPosition = position;
						setByConditionPro(h.id, h.name);
						break;
					case 3:
						pricePosition = position;
						setByConditionPri(h.id, h.name);
						break;
					case 4:
						typePosition = position;
						setByConditionType(h.id, h.name);
						break;
					default:
						break;
					}
				}
			});
			return view;
		}
	}

	// 同条件请求接口
	private void setByConditionArea(String id, String name) {
		// The setByCondition methods each store the chosen value, update the label and reload page
		// 1 through mode 2.
		district_id = id;
		tv_area.setText(name);
		noData = false;
		page = 1;
		requestHouseInfo(2, page);
	}

	// 同条件请求接口
	private void setByConditionPro(String id, String name) {
		proportion_id = id;
		tv_pro.setText(name);
		noData = false;
		page = 1;
		requestHouseInfo(2, page);
	}

	// 同条件请求接口
	private void setByConditionPri(String id, String name) {
		price_id = id;
		tv_price.setText(name);
		noData = false;
		page = 1;
		requestHouseInfo(2, page);
	}
	
	// 同条件请求接口
		private void setByConditionType(String id, String name) {
			// Writes the chosen id into price_id while the type label and typePosition carry the
			// type choice.
			price_id = id;
			tv_type.setText(name);
			noData = false;
			page = 1;
			requestHouseInfo(2, page);
		}

	/**
	 * Holds the single text view of a popup row; it is set as the row's tag.
	 */
	static class ViewHolder {
		TextView tvname;
	}

	public void getDistrict(String city) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Attributes are fetched for the current city. The city argument is not used.
		params.put("districtId", cityId);
		// POLICY_ON_NET_ERROR lets a cached copy stand in only when the network call fails.
		DhNet dhNet = new DhNet("http://api.example/SalesServers1_0/property/getHouseAttribute.do?key=YOUR_API_KEY", params);
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPostInDialog("正在加载...", new NetTask(mConrext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					ResProPri list = response.modelData(ResProPri.class);
					areaLs.clear();
					List<Areas> district = list.district;
					// The "全部" entry takes the current district_id, so choosing it keeps that
					// district. Server districts then start at position 1.
					Areas defDistrict = new Areas();//每次添加全部进去给它赋值全部
					defDistrict.id = district_id;// 第一项：全部
					defDistrict.name = "全部";
					// 更新数据
					areaLs.add(defDistrict);
					areaLs.addAll(district);

					Areas defAreas = new Areas();
					// One shared "全部" entry with id "0" heads the type, proportion and price
					// lists. Choosing it sends position 0.
					defAreas.id = "0";// 第一项：全部
					defAreas.name = "全部";
					
					
					// Each list is cleared before refilling, so a repeated getDistrict replaces
					// entries instead of duplicating them.
					if (!priceLs.isEmpty()) {
						priceLs.clear();
					}
					if (!proLs.isEmpty()) {
						proLs.clear();
					}
					
					// 更新数据
					 prtype.clear();
					 prtype.add(defAreas);
					prtype.addAll(list.estate);
					// 更新数据
					proLs.add(defAreas);
					proLs.addAll(list.proportion);
					priceLs.add(defAreas);
					priceLs.addAll(list.price);
				} else {
					T.showToast(HomeSearchActivity.this,
							response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(mConrext, "网络异常",
						Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Mode 0 is pull-refresh, 1 load-more, 2 filter or name search, and 3 cleared search text.
	 * Each mode posts the same filter parameters and updates mList on the UI thread.
	 */
	private void requestHouseInfo(final int mode, int page1) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("districtId", district_id);
		// Proportion, type and price are sent as the popup list positions, with 0 meaning the "全部"
		// row.
		params.put("proportionId", proportionPosition);
		params.put("stateId", typePosition);
		params.put("priceId", pricePosition);
		// Mode 3 leaves out the name even if search still holds text.
		if (!"".equals(search) && search != null && mode != 3) {
			params.put("properName", search);
		}
		if (mode == 2 || mode == 0 || mode == 3) {
			params.put("page", 1);
		} else {
			// Load-more asks for the page after the rows already held. For example, 20 rows gives
			// 20 / 10 + 1 = page 3, and 15 rows gives page 2.
			params.put("page", mList.size() / PAGE_SIZE + 1);
		}
		params.put("districtPId", cityId);
		params.put("size", PAGE_SIZE);

		// { districtId:行政区Id,districtPId:上级Id,properName:楼盘名,size:每页个数,page:第几页}
		DhNet dhNet = new DhNet("http://api.example/SalesServers1_0/property/GetPropertyInfos.do?key=YOUR_API_KEY", params);
		// POLICY_CACHE_AndRefresh can answer from cache and again from the network for one
		// request.
		dhNet.useCache(CachePolicy.POLICY_CACHE_AndRefresh);
		switch (mode) {
		// 下拉刷新
		case 0:
			L.i(TAG, "刷新");
			dhNet.doPost(new NetTask(HomeSearchActivity.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					mlistView.stopRefresh();
					if (response.success) {
						List<HouseInfo> info = response
								.listData(HouseInfo.class);
						// Clearing before adding means a second answer for the same request
						// replaces the rows instead of doubling them.
						mList.clear();
						mList.addAll(info);
						listAdapter.updateList(mList);

						// A short page disables load-more. For example, 7 rows is below PAGE_SIZE
						// 10, so the list is treated as complete.
						mlistView.setPullLoadEnable(info.size() >= PAGE_SIZE);
					} else {
						T.showToast(mConrext, response.msg,
								Toast.LENGTH_SHORT);
					}
					// Runs even on failure, so an error with no earlier rows still shows the empty
					// layout.
					noDataLayout.setVisibility(mList.size() > 0 ? View.GONE
							: View.VISIBLE);
				}
			});
			break;
		case 1:
			L.i(TAG, "加载更多");
			dhNet.doPost(new NetTask(HomeSearchActivity.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					if (transfer == 1) return;// 加载更多只追加网络结果：先到的缓存是同一页，再追加会重复
					mlistView.stopRefresh();
					// Only this mode stops the load-more footer; the other modes stop just the
					// refresh header.
					mlistView.stopLoadMore();
					if (response.success) {
						List<HouseInfo> info = response
								.listData(HouseInfo.class);

						// Appends instead of replacing, extending the current list by one page.
						mList.addAll(info);
						listAdapter.updateList(mList);

						mlistView.setPullLoadEnable(info.size() >= PAGE_SIZE);
					} else {
						T.showToast(mConrext, response.msg,
								Toast.LENGTH_SHORT);
					}
					noDataLayout.setVisibility(mList.size() > 0 ? View.GONE
							: View.VISIBLE);
				}
			});

			break;
		// 条件搜索
		case 2:
			L.i(TAG, "条件搜索");
			dhNet.doPost(new NetTask(HomeSearchActivity.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					mlistView.stopRefresh();
					if (response.success) {
						List<HouseInfo> info = response
								.listData(HouseInfo.class);
						// A search swaps in the new first page, which also resets the load-more
						// page count taken from mList.size().
						mList.clear();
						mList.addAll(info);
						listAdapter.updateList(mList);

						mlistView.setPullLoadEnable(info.size() >= PAGE_SIZE);
					} else {
						T.showToast(mConrext, response.msg,
								Toast.LENGTH_SHORT);
					}
					noDataLayout.setVisibility(mList.size() > 0 ? View.GONE
							: View.VISIBLE);
				}
			});

			break;
		// 删除搜索文字
		case 3:
			L.i(TAG, "删除文字刷新");
			dhNet.doPost(new NetTask(HomeSearchActivity.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					mlistView.stopRefresh();
					if (response.success) {
						List<HouseInfo> info = response
								.listData(HouseInfo.class);
						// Same handling as a search: the first page replaces the list, and
						// load-more depends on a full page.
						mList.clear();
						mList.addAll(info);
						listAdapter.updateList(mList);
						mlistView.setPullLoadEnable(info.size() >= PAGE_SIZE);
					} else {
						T.showToast(mConrext, response.msg,
								Toast.LENGTH_SHORT);
					}
					noDataLayout.setVisibility(mList.size() > 0 ? View.GONE
							: View.VISIBLE);
				}
			});

			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds the banner indicators as one radio per banner item, 12dp wide and not clickable,
	 * with the first checked. An empty list leaves the group as it was.
	 */
	private void initRadioButton(List<HouseInfo> bannerList) {
		if (!bannerList.isEmpty()) {
			if (radioGroup.getChildCount() >= 1) {
				radioGroup.removeAllViews();
			}
			rbLs = new ArrayList<RadioButton>();
			for (int i = 0; i < bannerList.size(); i++) {
				RadioButton radioButton = new RadioButton(mConrext);
				radioButton
						.setButtonDrawable(R.drawable.rd_home_banner_bg);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						Environments.dip2px(mConrext, 12.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
				radioButton.setLayoutParams(mParams);
				radioButton.setFocusable(false);
				radioButton.setFocusableInTouchMode(false);
				radioButton.setClickable(false);
				radioGroup.addView(radioButton);
				rbLs.add(radioButton);
			}
			rbLs.get(0).setChecked(true);
		}
	}

	private void setAdapter(final List<HouseInfo> list) {
		// Binds each house in infoList to a card. brokerage_type "0" shows a fixed amount with 元,
		// "1" shows the percentage, and any other value leaves the award text unset.
		cAdapter = new CommonAdapter<HouseInfo>(mConrext, infoList,
				R.layout.item_home_house) {
			@Override
			public void convert(com.obvivan.salehelper.referee.adapter.ViewHolder holder, final HouseInfo item,
					final int position) {
				holder.disPlayImg(R.id.iv_house, item.image_url);
				if ("0".equals(item.brokerage_type)) {
					holder.setTextForHtml(R.id.tv_award, "red", "佣金 ",
							item.brokerage, "元");

				} else if ("1".equals(item.brokerage_type)) {
					holder.setTextForHtml(R.id.tv_award, "red", "佣金 ",
							item.brokerage_percent, "");
				}
				holder.setText(R.id.tv_houses, item.property_name);
				holder.setVisibility(R.id.tv_housedetals, View.GONE);
				holder.setTextBefore(R.id.tv_house_source, true, "房源：",
						item.house_resources);
				holder.getView(R.id.rl).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mConrext,
										HouseDetailsActivity.class);
								intent.putExtra("housedetails", item);
								// Passes the current filter state along with the tapped house.
								putIntent(intent);
								mConrext.startActivity(intent);
							}
						});
			}
		};
		mlistView.setAdapter(cAdapter);
		cAdapter.notifyDataSetChanged();
	}

	private void putIntent(Intent intent) {
		// Sends the lists and the filter ids and positions as extras. The lists are ArrayLists,
		// which are Serializable.
		intent.putExtra("infolist", (Serializable) infoList);
		intent.putExtra("districtls", (Serializable) areaLs);
		intent.putExtra("prols", (Serializable) proLs);
		intent.putExtra("pricels", (Serializable) priceLs);
		intent.putExtra("proid", proportion_id);
		intent.putExtra("priceid", price_id);
		intent.putExtra("areaid", district_id);
		intent.putExtra("propos", proportionPosition);
		intent.putExtra("pripos", pricePosition);
		intent.putExtra("areapos", areaPosition);
	}

	/**
	 * Refreshes cAdapter and ends both XListView loading indicators.
	 */
	private void stopList() {
		cAdapter.notifyDataSetChanged();
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The page argument is ignored here; mode 0 always asks for page 1.
		requestHouseInfo(0, PAGE_SIZE);
	}

	@Override
	public void onLoadMore() {
		L.d(TAG, "加载更多");
		// Mode 1 works out the next page from the current mList size.
		requestHouseInfo(1, PAGE_SIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent intent = new Intent(HomeSearchActivity.this,
				HouseDetailsActivity.class);
		// The click position is reduced by one before indexing mList, so position 1 opens the
		// first house.
		intent.putExtra("HouseId", mList.get(position - 1).id);
		startActivity(intent);

	}

}
