/*
 * Turns the first child ListView into a paged list. A scroll to the bottom or a footer click calls
 * tryToPerformLoadMore, which marks a load as running and asks the LoadMoreHandler for the next
 * page. The caller must then report back through loadMoreFinish or loadMoreError, which reset the
 * flags and update the footer through the LoadMoreUIHandler. mHasMore starts false, so nothing
 * loads until a first loadMoreFinish reports that more pages exist.
 */
package com.obvivan.salehelper.referee.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

/**
 * 包住一个 ListView（第一个子 View），滑到底部时自动加载更多，并在列表底部显示加载状态
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {
	private ListView mListView;
	private View mFooterView;
	private LoadMoreUIHandler mLoadMoreUIHandler;
	private LoadMoreHandler mLoadMoreHandler;
	/**
	 * When false, reaching the bottom only shows the click-to-load prompt, and a footer click
	 * starts the load.
	 */
	private boolean mAutoLoadMore = true;
	private boolean mShowLoadingForFirstPage = false;
	/**
	 * Cleared only by loadMoreFinish; until then the loading text appears only if
	 * mShowLoadingForFirstPage is set.
	 */
	private boolean mFirstLoad = true;
	private boolean mIsLoading = false;
	private boolean mHasMore = false;
	private boolean mLoadError = false;

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be a ListView or this cast throws. The listener set here replaces
		// any scroll listener put on the list earlier.
		mListView = (ListView) getChildAt(0);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动且最后一项可见时加载
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
					if (mAutoLoadMore) {
						tryToPerformLoadMore();
					} else if (mHasMore && !mIsLoading && mLoadMoreUIHandler != null) {
						mLoadMoreUIHandler.onWaitToLoadMore(LoadMoreListViewContainer.this);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 使用默认的底部视图：一行文字显示加载中、没有更多、出错等状态，点击可手动加载
	 */
	public void useDefaultFooter() {
		View footer = View.inflate(getContext(), R.layout.cube_views_load_more_default_footer, null);
		final TextView textView = (TextView) footer.findViewById(R.id.cube_views_load_more_default_footer_text_view);
		textView.setVisibility(GONE);
		setLoadMoreView(footer);
		setLoadMoreUIHandler(new LoadMoreUIHandler() {
			@Override
			public void onLoading(LoadMoreContainer container) {
				textView.setVisibility(VISIBLE);
				textView.setText(R.string.cube_views_load_more_loading);
			}

			@Override
			public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
				if (hasMore) {
					textView.setVisibility(GONE);
				} else {
					textView.setVisibility(VISIBLE);
					textView.setText(empty ? R.string.cube_views_load_more_loaded_empty
							: R.string.cube_views_load_more_loaded_no_more);
				}
			}

			@Override
			public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
				textView.setVisibility(VISIBLE);
				textView.setText(R.string.cube_views_load_more_error);
			}

			@Override
			public void onWaitToLoadMore(LoadMoreContainer container) {
				textView.setVisibility(VISIBLE);
				textView.setText(R.string.cube_views_load_more_click_to_load_more);
			}
		});
	}

	@Override
	public void setLoadMoreView(View view) {
		// Removes the previous footer first so that repeated calls leave a single footer.
		if (mFooterView != null) {
			mListView.removeFooterView(mFooterView);
		}
		mFooterView = view;
		mListView.addFooterView(view);
		// 点击底部：出错后重试，或非自动模式下手动加载
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tryToPerformLoadMore();
			}
		});
	}

	@Override
	public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
		mLoadMoreUIHandler = loadMoreUIHandler;
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
		mLoadMoreHandler = loadMoreHandler;
	}

	@Override
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	@Override
	public void setShowLoadingForFirstPage(boolean showLoadingForFirstPage) {
		mShowLoadingForFirstPage = showLoadingForFirstPage;
	}

	private void tryToPerformLoadMore() {
		// Returns when a load is already running, when there is neither a further page nor an
		// earlier error to retry, or when no handler is set. For example, after
		// loadMoreFinish(false, false), scrolling does nothing.
		if (mIsLoading || !(mHasMore || mLoadError) || mLoadMoreHandler == null) {
			return;
		}
		mIsLoading = true;
		mLoadError = false;
		if (mLoadMoreUIHandler != null && (!mFirstLoad || mShowLoadingForFirstPage)) {
			mLoadMoreUIHandler.onLoading(this);
		}
		mLoadMoreHandler.onLoadMore(this);
	}

	@Override
	public void loadMoreFinish(boolean emptyResultMeansHasError, boolean hasMore) {
		// Each onLoadMore must end in this method or in loadMoreError; otherwise mIsLoading stays
		// true and blocks every later load.
		mIsLoading = false;
		mLoadError = false;
		mFirstLoad = false;
		mHasMore = hasMore;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadFinish(this, emptyResultMeansHasError, hasMore);
		}
	}

	@Override
	public void loadMoreError(int errorCode, String errorMessage) {
		mIsLoading = false;
		// Setting the error flag lets the next footer tap or scroll retry, even when mHasMore is
		// false.
		mLoadError = true;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
		}
	}
}
