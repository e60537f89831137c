package com.obvivan.salehelper.referee.adapter;

/**
 * 搜索页房源轮播的适配器；HomeSearchActivity 只声明了该类型的字段，未使用任何成员
 */
public class HomeBannerAdapter {
}
