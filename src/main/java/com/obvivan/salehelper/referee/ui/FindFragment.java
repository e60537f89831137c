/*
 * Fetches the first page of entries from a server and shows each entry's image and name in a list;
 * tapping a row opens a screen chosen by login state and position. onCreateView builds the views
 * and starts the request, and onActivityCreated then attaches the click listener. The request
 * callback replaces mlist and installs a new adapter wrapping that same list. The click handler
 * later reads mlist, so list row positions and mlist indexes line up.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.FindInfo;
import com.obvivan.salehelper.referee.utils.ShowImageUtils;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class FindFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View	  	  	mRootView;
	private ListView	  	mListView;
	private ListAdapter   	mListAdapter;
	private List<FindInfo> 	mlist = new ArrayList<FindInfo>();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_find, null);
		mListView = (ListView)mRootView.findViewById(R.id.find_list);
		
		((TextView)mRootView.findViewById(R.id.tv_head_title)).setText("发现");
		// The request starts before the click listener is attached; its callback runs later, once
		// a response arrives.
		onRefresh();
		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// mListView must already exist, and onCreateView assigns it before this callback runs.
		mListView.setOnItemClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Always asks for page 1 with size 10, so at most one page of entries is requested and each
	 * refresh replaces rather than appends.
	 */
	public void onRefresh() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", 1);
		map.put("size", 10);
		
		String url = "http://api.example/SalesServers1_0/login/queryShieldings.do?key=YOUR_API_KEY";
		DhNet dhNet = new DhNet(url, map);
		
		NetTask task = new NetTask(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					// Rebinding mlist matters because onItemClick reads mlist, not the adapter's
					// copy of the reference.
					mlist = response.listData(FindInfo.class);
					mListAdapter = new ListAdapter(getActivity(), mlist);
					mListView.setAdapter(mListAdapter);
				} else {
					T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				T.showToast(getActivity(), "刷新失败", Toast.LENGTH_SHORT);
			}
		};
		
		// Show a loading dialog only on the first load
		if(mlist.size()<=0){
			// mlist is still empty on the first call, so the dialog variant runs; it also runs
			// again after an empty response.
			dhNet.doPostInDialog("正在加载...", task);
		}else{
			dhNet.doPost(task);
		}
		
	}

	/**
	 * Keeps the list reference it was constructed with, so a refresh that swaps mlist needs a new
	 * adapter, as onRefresh builds.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<FindInfo> mList;
		
		//定义图片加载
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_img)
		.showImageOnLoading(R.drawable.default_img)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		public ListAdapter(Context context, List<FindInfo> mlist){
			mContext = context;
			mList = mlist;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FindInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.find_item_layout, null);
			}
			
			// options show default_img while loading and on failure; resetViewBeforeLoading clears
			// a recycled row's old image first.
			ShowImageUtils.show(getItem(position).imageUrl2, (ImageView)convertView.findViewById(R.id.find_item_icon),options,1);
			
			TextView name = (TextView)convertView.findViewById(R.id.find_item_name);
			name.setText(getItem(position).name);
			
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing flag reads as false, so the login screen opens.
		SharedPreferences preferences = getActivity().getSharedPreferences("referee", Context.MODE_PRIVATE);
		boolean isLogin = preferences.getBoolean("is_remember", false);
		if(!isLogin){
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			// Positions 0 and 1 open fixed screens whatever their entries hold; from position 2
			// on, the entry at that index supplies the web page URL.
			if(position ==0){
				Intent intent = new Intent(getActivity(),ShareMakeMoneyActivity.class);
				startActivity(intent);
			}else if(position ==1){
				Intent intent = new Intent(getActivity(),LastNoticeActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
				intent.putExtra(WebViewActivity.LOADURL, mlist.get(position).url);
				startActivity(intent);
			}
		}
	}

}
