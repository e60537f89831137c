package com.obvivan.salehelper.referee.loadmore;

/**
 * Callbacks a LoadMoreContainer uses to update its footer view as loading starts, finishes with
 * empty or hasMore flags, fails, or waits.
 */
public interface LoadMoreUIHandler {
    /**
     * 处理加载更多
     */
	void onLoading(LoadMoreContainer loadMoreContainer);

    /**
     * 处理加载完成
     * @param loadMoreContainer the view type is loadMoreContainer
     */
	void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean empty, boolean hasMore);

    /**
     * 处理加载错误
     * @param loadMoreContainer the view type is loadMoreContainer
     */
	void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);

    /**
     * 处理等待加载更多
     * @param loadMoreContainer the view type is loadMoreContainer
     */
	void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);

}
