/*
 * ListView with a pull-down refresh header and a pull-up load-more footer. The header's visible
 * size is its layout height inside a wrapper, and the footer's is its bottom padding. onTouchEvent
 * grows them from finger movement damped by OFFSET_RADIO. On release it decides whether to refresh
 * or load, then animates both back through one shared Scroller read in computeScroll. A refresh or
 * load stays in progress until the caller calls stopRefresh or stopLoadMore.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的 ListView。刷新头在构造时作为第一个 header 加入(getHeaderViewsCount() 至少为 1)，
 * 加载更多的尾部在第一次 setAdapter 时加入。
 */
public class XListView extends ListView {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离松开即加载更多
	private static final int SCROLL_DURATION = 400;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private Scroller mScroller;
	private boolean mScrollHeader; // 正在回弹的是头部还是尾部
	/**
	 * -1 marks that no previous position is known.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight; // 刷新时头部停留的高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Read from the layout's fixed height; it serves both as the release threshold and as the
		// resting height while refreshing.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// 头部初始高度为 0，下拉时增高。ListView 把高度 0 当作 wrap_content，所以再包一层，高度设在里层
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added with no data and not selectable, so taps on it are not treated as item clicks.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Footer content starts GONE and appears through setPullLoadEnable(true) or
		// showFooterView(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer a second time.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling clears any load still marked as in progress.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 只显示或隐藏尾部，不改变是否可加载更多 */
	public void showFooterView(boolean show) {
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 显示刷新头并回调 onRefresh */
	public void startRefresh() {
		// Jumps straight to the resting height without animation, then enters the loading state.
		setHeaderHeight(mHeaderHeight);
		refresh();
	}

	public void stopRefresh() {
		// Acts only while a refresh is in progress. The header then shows the time and collapses
		// to 0, because mPullRefreshing is now false.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			mHeaderTime.setVisibility(View.VISIBLE);
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void refresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a second onLoadMore while one is running, whether it comes from a footer tap or a
		// release.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN went elsewhere starts with a MOVE; seeding the position here keeps
		// the first dy at 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dy is downward in screen coordinates.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves shrink it here instead of scrolling the list.
			// Example: a 36 px downward move adds 36 / 1.8 = 20 px of header.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// 在顶部下拉：拉高刷新头
				setHeaderHeight(getHeaderHeight() + (int) (dy / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || dy < 0)) {
				// 在底部上拉：拉高尾部
				int pull = mFooterView.getPaddingBottom() - (int) (dy / OFFSET_RADIO);
				// Upward dy is negative, so it adds padding: dy = -90 adds 50 px.
				setFooterPadding(pull);
				if (!mPullLoading) {
					// More than 50 px is needed, so exactly 50 stays in the normal state.
					setFooterState(pull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// Every other action, including UP and CANCEL, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released beyond the resting height and
				// none is already running.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					refresh();
				}
				resetHeader();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// mScrollHeader, set by the last reset call, chooses which of the two the Scroller
			// drives.
			if (mScrollHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterPadding(mScroller.getCurrY());
			}
			// Requests another frame until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	/** 松手后头部回弹：刷新中停在刷新高度，否则收起 */
	private void resetHeader() {
		int height = getHeaderHeight();
		// There is nothing to animate when the header is collapsed, or when a refresh is shown at
		// or below the resting height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		// Example: a height of 180 with a resting height of 120 scrolls by -60 while refreshing,
		// or by -180 to 0 otherwise.
		int target = mPullRefreshing ? mHeaderHeight : 0;
		mScrollHeader = true;
		mScroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooter() {
		int pull = mFooterView.getPaddingBottom();
		if (pull > 0) {
			mScrollHeader = false;
			// The footer never rests open; its padding always returns to 0, even while loading.
			mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
			invalidate();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights clamp to 0, since fast upward moves can overshoot.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setFooterPadding(int pull) {
		mFooterView.setPadding(0, 0, 0, Math.max(pull, 0));
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// 箭头朝下表示继续下拉，朝上表示松开刷新
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// Loading swaps the hint for the progress bar; the hint text itself only tells ready apart
		// from normal.
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
