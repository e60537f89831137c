package com.obvivan.salehelper.referee.loadmore;

import android.view.View;

/**
 * Define LoadMore View / LoadMore DataSource / LoadMore Handler
 */
public interface LoadMoreContainer {
    /**
     * 加载更多的View
     * @param view
     */
	void setLoadMoreView(View view);
    
	/**
	 * loadmore标志
	 * @param loadMoreUIHandler
	 */
	void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);
    
    /**
     * 加载更多的Handler
     * @param loadMoreHandler
     */
	void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);
    

    /**
     * 是否允许自动加载更多
     * @param autoLoadMore
     */
	void setAutoLoadMore(boolean autoLoadMore);

    /**
     * 第一页显示加载标志
     * @param showLoadingForFirstPage
     */
	void setShowLoadingForFirstPage(boolean showLoadingForFirstPage);

    /**
     * 加载更多完成
     * @param emptyResultMeansHasError 空结果是否表示出错
     * @param hasMore 是否还有更多
     */
	void loadMoreFinish(boolean emptyResultMeansHasError, boolean hasMore);

    /**
     * 加载更多错误
     */
	void loadMoreError(int errorCode, String errorMessage);
    
}
