/*
 * Callback that a load-more container asks to fetch the next page.
 */
package com.obvivan.salehelper.referee.loadmore;

public interface LoadMoreHandler {
    /**
     * 加载更多
     * @param loadMoreContainer
     */
	void onLoadMore(LoadMoreContainer loadMoreContainer);
}
