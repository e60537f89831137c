/*
 * Shows the user's wallet: the balances, a filtered and paged list of credit records, and a menu
 * that leads to withdrawal, bank-card and withdrawal-password screens. Each onResume calls
 * getUserInfo, which fills the balance views and saves whether a withdrawal password exists; the
 * withdraw option later reads that flag. Reward types load into mTypeList, which feeds the filter
 * popup. Picking a type sets creditType and restarts the refresh. onRefresh replaces the shared
 * mList with page 1, and onLoadMore appends the next page. The static ListAdapter reads the static
 * mUserId to decide which amount and type name each row shows.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.CreditsInfo;
import com.obvivan.salehelper.referee.entity.MyAccount;
import com.obvivan.salehelper.referee.entity.MywalletMoney;
import com.obvivan.salehelper.referee.entity.PersonData;
import com.obvivan.salehelper.referee.entity.RewardType;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.AddBankCardActivity;
import com.obvivan.salehelper.referee.ui.MyBankCardActivity;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.WebViewActivity;
import com.obvivan.salehelper.referee.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

/**
 * Handles both view clicks and the XListView refresh and load-more callbacks, and the adapter is
 * given the same mList object that those callbacks fill.
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener,XListView.IXListViewListener{
    private static final String TAG = "MyWalletActivity";
    private LayoutTransition mTransitioner;
    SharedPreferences spf;
    private TextView tv_head_left,tv_head_right,tv_head_title,tv_wallet_money,mywallet_total;
    private RelativeLayout rl_invitation,rl_AccountSafe,rl_takeMoneyAccount,rl_takeMoneyRecord,rl_share,rl_commission;
    private boolean suitable=false;
    private List<MywalletMoney> commissionList;
    private LinearLayout md_linearlayout;
	private ImageView headLeft;
	private ImageView llelse;
	private TextView selectView;
    private ImageView selectArrowView;
	private static final int PAGE_SIZE = 20;
	/**
	 * Static so that the static nested ListAdapter can compare it with each record's userId; it is
	 * set in setContentView from shared preferences.
	 */
	private static int mUserId;
	private XListView mListView;
    private List<CreditsInfo> mList;
    private ListAdapter mListAdapter;
    /**
     * Sent as "type" with every page request; it starts at 100 until a popup choice replaces it
     * with that RewardType's id.
     */
    private int creditType = 100;
    private PersonData mPerson;
    private RelativeLayout noData;
    /**
     * Holds the availableReward from the latest successful getUserInfo; being public static, it
     * can be read without a reference to this activity.
     */
    public static double reward=0;
    public static boolean isReward=false;
    public static boolean isReGetAward=false;
    
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mywallet_new);
		spf=getSharedPreferences("referee",MODE_PRIVATE);
		// The user id is stored as a string; "0" is used when no id is saved or it was cleared to "".
		String userId = spf.getString("user_id", "");
		// A saved value that is not a decimal integer makes parseInt throw NumberFormatException
		// here, before any view is set up.
		mUserId = Integer.parseInt("".equals(userId) ? "0" : userId);
	}

	@Override
	public void initView() {
		headLeft=(ImageView) findViewById(R.id.mypk_head_left_new);
		llelse=(ImageView) findViewById(R.id.ll_else_new);
		selectView = (TextView) findViewById(R.id.mywallet_detail_button);
        selectArrowView = (ImageView) findViewById(R.id.my_wallet_detail_icon);
		tv_wallet_money=(TextView) findViewById(R.id.tv_wallet_money);
		mywallet_total=(TextView) findViewById(R.id.mywallet_total);
		findViewById(R.id.tv_help).setOnClickListener(this);
        selectArrowView.setOnClickListener(this);
        selectView.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		llelse.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.mywallet_record_list);
        mList = new ArrayList<CreditsInfo>();
        // The adapter keeps the mList reference itself, so clearing or adding to mList in the
        // network callbacks changes what the adapter shows once notifyDataSetChanged runs.
        mListAdapter = new ListAdapter(this, mList);
        mListView.setAdapter(mListAdapter);
        mListView.setXListViewListener(this);
        noData = (RelativeLayout) findViewById(R.id.wallet_no_data);
        noData.setVisibility(View.GONE);
		// Runs only after the adapter, listener and noData view exist, because the refresh
		// callback uses all three.
		mListView.startRefresh();
	}
	private List<RewardType> mTypeList;
	/**
	 * Fetches the reward types for the filter popup, falling back to the cache when the network
	 * fails; an unsuccessful response leaves mTypeList unchanged, so onResume and popWindow ask
	 * again while it is still null.
	 */
	private void getRewardType() {
		DhNet dhNet = new DhNet("http://api.example/SalesServers1_0/reward/queryRewardInfoTypes.do?key=YOUR_API_KEY");
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPost(new NetTask(MyWalletActivity.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					mTypeList = response.listData(RewardType.class);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Balances are fetched again every time the activity returns to the front, such as after
		// the withdrawal or bank-card screens; the type list is fetched only while it is missing
		// or empty.
		super.onResume();
		getUserInfo();
		if(mTypeList == null || mTypeList.size() <= 0)
			getRewardType();

	}
	
	/**
	 * Posts the saved token inside a progress dialog; success fills both balance views and records
	 * whether a withdrawal password is set, and failure only shows a toast, leaving the old values
	 * on screen.
	 */
	private void getUserInfo() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		DhNet dhNet = new DhNet(HttpUrl.GetPersonalUrl, map);
		dhNet.doPostInDialog("正在查询，请稍后…", new NetTask(MyWalletActivity.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					mPerson = response.modelData(PersonData.class);
					// apply updates the in-memory preferences at once, so the withdraw option sees
					// the new flag even before the disk write finishes.
					spf.edit()
							.putBoolean(
									"is_set_withdraw",
									!TextUtils
											.isEmpty(mPerson.withdrawPwd)).apply();
					tv_wallet_money.setText(mPerson.availableReward + "");
					mywallet_total.setText(mPerson.reward+"");
					reward=mPerson.availableReward;
				} else {
					T.showToast(MyWalletActivity.this, response.msg,Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onError(Response rs) {
				T.showToast(MyWalletActivity.this, "查询失败，请返回重试",Toast.LENGTH_SHORT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The detail label and its arrow open the same popup, the back image closes the activity,
		// and the help text opens the cash help page in WebViewActivity.
		switch (v.getId()) {
		case R.id.tv_help:
			Intent it = new Intent(mContext, WebViewActivity.class);
			it.putExtra(WebViewActivity.WEBTYPE, WebViewActivity.WEBTYPE_CASH);
			it.putExtra(WebViewActivity.IS_NEED_FINISH, true);
			it.putExtra(
					WebViewActivity.LOADURL, HttpUrl.takeCashHelpUrl);
			startActivity(it);
			break;
		case R.id.mypk_head_left_new:
			finish();
			break;
		case R.id.ll_else_new:
			// The chosen label comes back as a string and is matched by equals, so any change to
			// these texts must also change the comparisons below.
			String[] btnArray = { "提现", "我的银行卡", "提现密码" };
			JDialog.ShowDialog(this, null, btnArray, new JDialog.DialogItemClickListener() {
				@Override
				public void confirm(String result) {
					if(result.equals("提现密码")){
						Intent intent = new Intent(MyWalletActivity.this,WalletSafeActivity.class);
						startActivityForResult(intent, 100);
					}else if(result.equals("我的银行卡")){
						Intent intent = new Intent(MyWalletActivity.this,MyBankCardActivity.class);
						startActivityForResult(intent, 100);
					} else if (result.equals("提现")) {
						// The flag is false until a getUserInfo call has succeeded, so an early
						// tap is treated as "no password" and leads to the password screen.
						if(!spf.getBoolean("is_set_withdraw", false)){
							String[] sureArray = { "去设置"};
							JDialog.showAlertView(true, MyWalletActivity.this, 0, "提示", "您需要先设置提现密码，并绑定银行卡才可以提现", "取消", sureArray, new JDialog.OnAlertViewClickListener() {
								@Override
								public void confirm(String result) {
									JDialog.dismiss();
									Intent it = new Intent(MyWalletActivity.this,WalletSafeActivity.class);
									startActivityForResult(it, 100);
								}
								@Override
								public void cancel() {
									JDialog.dismiss();
								}
							});
						}else {
							// A password is set, so the next step is to look up the bound account
							// before opening the withdrawal screen.
							queryAccount(); //跳转提现
						}
					}
				}
			});
			
			
			break;

		case  R.id.mywallet_detail_button:
        case  R.id.my_wallet_detail_icon:
            // The popup drops down under the wallet_line view, at full width.
            popWindow(findViewById(R.id.wallet_line));
            break;
		default:
			break;
		}

	}
    private void popWindow(View anchor){
        // With no types loaded yet, this tap only starts the fetch and shows nothing; the user
        // must tap again once the types arrive.
        if(mTypeList == null) {
			getRewardType();
        }else{
            // ArrayAdapter shows each RewardType's toString() as the row text.
            final ArrayAdapter<RewardType> adapter = new ArrayAdapter<RewardType>(
                    this, R.layout.pop_menu_text, mTypeList);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setBackgroundColor(Color.WHITE);
            final PopupWindow mPopupWindow = new PopupWindow(listView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);
            // 设置PopupWindow的背景
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // Focusable and outside-touchable, together with the transparent background set above,
            // let a tap outside the popup or the back key dismiss it.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnim);
            // 显示出PopupWindow
            mPopupWindow.showAsDropDown(anchor, 0,0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mPopupWindow.dismiss();
                    selectView.setText(mTypeList.get(position).name);
                    // A new type makes the current rows stale, so the list reloads from page 1;
                    // onLoadMore drops any page still arriving for the old type.
                    creditType = mTypeList.get(position).id;
                    mListView.startRefresh();

                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
    }
    /**
     * Shown when no bank account is found; its confirm button opens AddBankCardActivity with the
     * same request code 100 as the other sub-screens.
     */
    private void haveNoAccount(){
        String[] sureArray = { "去设置"};
        JDialog.showAlertView(true, MyWalletActivity.this, 0, "提示", "您需要先绑定银行卡才可以提现", "取消", sureArray, new JDialog.OnAlertViewClickListener() {
            @Override
            public void confirm(String result) {
                JDialog.dismiss();
                Intent it = new Intent(MyWalletActivity.this,AddBankCardActivity.class);
                startActivityForResult(it, 100 );
            }
            @Override
            public void cancel() {
                JDialog.dismiss();
            }
        });
    }
	/**
	 * Asks for up to two withdrawal accounts of type "1" and passes only the first one, as the
	 * "account" extra, to TakeCashActivity.
	 */
	private void queryAccount(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		map.put("type", "1");
		map.put("page", 1);
		map.put("size", 2);
		DhNet dhNet = new DhNet(HttpUrl.getWithDUrl, map);
		// On a network error a cached account list may be used, so a card that has since been
		// removed could still be offered.
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPostInDialog("正在查询账号", new NetTask(MyWalletActivity.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					List<MyAccount> list = response.listData(MyAccount.class);

					if(null != list && list.size() > 0){
                        Intent intent = new Intent(MyWalletActivity.this, TakeCashActivity.class);
                        intent.putExtra("account", list.get(0));
                        startActivity(intent);
					}else{
                        haveNoAccount();
                    }
				} else {
                    // An unsuccessful response is handled the same way as an empty list: the user
                    // is told to bind a bank card.
                    haveNoAccount();
				}
			}
		});
	}

	
	/**
	 * Creates a new transition for md_linearlayout; initAnim changes mTransitioner, so it has to
	 * run after this.
	 */
	private void resetTransition() {
		mTransitioner = new LayoutTransition();
		md_linearlayout.setLayoutTransition(mTransitioner);
	}

	/**
	 * Sets a 300 ms delay between each child's change animation, installs the custom animators,
	 * and then sets all transition durations to 500 ms.
	 */
	private void initAnim() {
		mTransitioner.setStagger(LayoutTransition.CHANGE_APPEARING, 300);
		mTransitioner.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 300);
		setupCustomAnimations();
		long duration = 500;
		mTransitioner.setDuration(duration);
	}

	private void setupCustomAnimations() {
		// Changing while Adding
		PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 1);
		PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 1);
		PropertyValuesHolder pvhRight = PropertyValuesHolder
				.ofInt("right", 0, 1);
		PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0,
				1);
		// Scale goes 1, 0, 1, so a view moving to make room for a new one shrinks away and grows
		// back.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX",
				1f, 0f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY",
				1f, 0f, 1f);
		final ObjectAnimator changeIn = ObjectAnimator.ofPropertyValuesHolder(
				this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhScaleX, pvhScaleY)
				.setDuration(mTransitioner.getDuration(LayoutTransition.CHANGE_APPEARING));
		mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn);
		changeIn.addListener(new AnimatorListenerAdapter() {
			// Puts scale back to 1 when the animation ends, so a view whose animation is cut short
			// is not left shrunk.
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		});

		// Changing while Disappearing
		Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
		// The view turns 0 to 360 degrees over almost the whole run, then the last keyframe sets
		// 0, which looks the same as 360, so the spin ends upright with no visible jump.
		Keyframe kf1 = Keyframe.ofFloat(0.9999f, 360f);
		Keyframe kf2 = Keyframe.ofFloat(1f, 0f);
		PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(
				"rotation", kf0, kf1, kf2);
		final ObjectAnimator changeOut = ObjectAnimator.ofPropertyValuesHolder(
				this, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRotation)
				.setDuration(mTransitioner.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
		mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeOut);
		changeOut.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				// Sets rotation back to 0 at the end, so a view whose animation is cut short is
				// not left turned.
				view.setRotation(0f);
			}
		});

		// Adding
		ObjectAnimator animIn = ObjectAnimator
				.ofFloat(null, "rotationY", 90f, 0f).setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
		mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);
		animIn.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				view.setRotationY(0f);
			}
		});

		// Disappearing
		ObjectAnimator animOut = ObjectAnimator
				.ofFloat(null, "rotationX", 0f, 90f).setDuration(mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
		mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		animOut.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator anim) {
				View view = (View) ((ObjectAnimator) anim).getTarget();
				view.setRotationX(0f);
			}
		});
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Setting or clearing a single flag bit with OR and AND-NOT leaves every other window flag
		// as it was.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

    @Override
    public void onRefresh() {
        // Always asks for page 1 of the current creditType; the results replace the list rather
        // than being added to it.
        Map<String, Object> map = new HashMap<>();
        map.put("token", spf.getString("token", ""));
        map.put("type", creditType);
        map.put("page", 1);
        map.put("size", PAGE_SIZE);
        DhNet dhNet = new DhNet(HttpUrl.getAllCreditsUrl, map);
        dhNet.doPost(new NetTask(MyWalletActivity.this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                mListView.stopRefresh();
                if (response.success) {
                    List<CreditsInfo> list = response.listData(CreditsInfo.class);
                    mList.clear();
                    mList.addAll(list);
                    mListAdapter.updateList(mList);
                    // Loading more is offered only after a full page: 20 rows may mean more are
                    // waiting, while 13 rows means this was the last page.
                    mListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
                } else
                    T.showToast(MyWalletActivity.this, response.msg, Toast.LENGTH_SHORT);
                // Runs after success and failure alike, so a failed refresh still shows the
                // no-data view only if the list was already empty; onError leaves the view as it
                // was.
                noData.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Response rs) {
                T.showToast(MyWalletActivity.this, "刷新失败", Toast.LENGTH_SHORT);
                mListView.stopRefresh();
            }
        });

    }

    @Override
    public void onLoadMore() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", spf.getString("token", ""));
        map.put("type", creditType);
        // pages start at 1, so the next page follows the ones already loaded
        map.put("page", mList.size()/PAGE_SIZE + 1);
        map.put("size", PAGE_SIZE);
        // Captured now so the callback can tell whether the user picked another type while this
        // page was loading.
        final int type = creditType;
        DhNet dhNet = new DhNet(HttpUrl.getAllCreditsUrl, map);
        dhNet.doPost(new NetTask(MyWalletActivity.this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // The footer is stopped before the type check, so it also stops when the page is
                // thrown away.
                mListView.stopLoadMore();
                // the type was changed while this page loaded: its rows are of the old type
                if (type != creditType) return;
                if (response.success) {
                    List<CreditsInfo> list = response.listData(CreditsInfo.class);
                    mList.addAll(list);
                    mListAdapter.updateList(mList);
                    mListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
                } else
                    T.showToast(MyWalletActivity.this, response.msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Response rs) {
                T.showToast(MyWalletActivity.this, "刷新失败", Toast.LENGTH_SHORT);
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Static, so it holds no hidden reference to the activity; it takes the context and list it is
     * given, and it reads the static mUserId.
     */
    private static class ListAdapter extends BaseAdapter{
        private List<CreditsInfo> mList;
        private Context mContext;

        public ListAdapter(Context context, List<CreditsInfo> list) {
            mContext = context;
            mList = list;
        }

        public void updateList(List<CreditsInfo> list) {
            // Here the activity always passes the same list object, so this only notifies; a
            // different list would replace the adapter's reference first.
            if (list != mList) {
                mList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CreditsInfo getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, so ids are not stable across refreshes.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its views
            // are kept in a ViewHolder tag to avoid repeated lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.wallet_item_layout, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.wallet_item_name);
                holder.date = (TextView) convertView.findViewById(R.id.wallet_item_date);
                holder.number = (TextView) convertView.findViewById(R.id.wallet_item_count);
                holder.tip = (TextView) convertView.findViewById(R.id.wallet_item_tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CreditsInfo data = getItem(i);
            SpannableString name;
            String count;
            String date = "";
            // Types "0" and "1" show the record's name in red and, if the record belongs to this
            // user, reward, otherwise invitReward; only "0" takes its time from signDate.
            if ("0".equals(data.rewardType)){
                name = getName(data.name, data.typeName);
                count = "+" + (mUserId == data.userId ? data.reward : data.invitReward);
                if (!TextUtils.isEmpty(data.signDate)){
                    // Characters 5 to 15 are kept, which for a "yyyy-MM-dd HH:mm:ss" value leaves
                    // "MM-dd HH:mm"; a non-empty string shorter than 16 characters makes substring
                    // throw.
                    date = data.signDate.substring(5,16);
                }
            }else if ("1".equals(data.rewardType)){
                name = getName(data.name, data.typeName);
                count = "+" + (mUserId == data.userId ? data.reward : data.invitReward);
                if (!TextUtils.isEmpty(data.regDate)){
                    date = data.regDate.substring(5,16);
                }
            }else if ("2".equals(data.rewardType)){
                name = getName("", data.typeName);
                // Type "2" is the only one shown with a minus sign, and the sign then decides the
                // text colour below.
                count = "-" + data.reward;
                if (!TextUtils.isEmpty(data.regDate)){
                    date = data.regDate.substring(5,16);
                }
            }else if ("3".equals(data.rewardType)){
                // For types "3" and "4" the shown name depends on whose record it is: typeName for
                // this user's own records, codeTypeName for others.
                name = getName("", mUserId == data.userId ? data.typeName : data.codeTypeName);
                count = "+" + data.reward;
                if (!TextUtils.isEmpty(data.regDate)){
                    date = data.regDate.substring(5,16);
                }
            }else if ("4".equals(data.rewardType)){
                name = getName("", mUserId == data.userId ? data.typeName : data.codeTypeName);
                count = "+" + data.reward;
                if (!TextUtils.isEmpty(data.regDate)){
                    date = data.regDate.substring(5,16);
                }
            }else{
                name = getName("", data.typeName);
                count = "+" + data.reward;
                if (!TextUtils.isEmpty(data.regDate)){
                    date = data.regDate.substring(5,16);
                }
            }
            holder.name.setText(name);
            // Amounts shown with a minus are drawn in green, and all the others in red.
            if (count.startsWith("-")){
                holder.number.setTextColor(Color.parseColor("#52a346"));
            }else{
                holder.number.setTextColor(Color.RED);
            }
            holder.number.setText(count);
            holder.date.setText(date);
            return convertView;
        }

        /**
         * Builds "name typeName" with only the name part coloured red; for example "abc" and "reg"
         * give "abc reg" with "abc" red, and an empty name gives a zero-length span, so no text is
         * red.
         */
        private SpannableString getName(String name, String typeName) {
            String nameText, typeText;
            // A null first part becomes empty, so no red text is drawn, but the separating space
            // stays. A null typeName shows as "null", because concatenation turns null into that
            // text.
            if (name == null) {
                nameText = "";
            } else {
                nameText = "" + name;
            }
            typeText = "" + typeName;
            SpannableString ss = new SpannableString(nameText + " " + typeText);
            // 设置文字Color
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }

        /**
         * Holds the four row views found once at inflate time; getView fills name, number and
         * date.
         */
        private class ViewHolder {
            TextView name;
            TextView date;
            TextView number;
            TextView tip;
        }
    }
}
