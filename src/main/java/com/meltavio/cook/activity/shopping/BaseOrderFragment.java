/*
 * Base for the ordering fragments. It holds the string codes for dish category, price order and
 * meal time, plus per-instance filter fields that start as all categories, no price sorting and
 * lunch.
 */
package com.meltavio.cook.activity.shopping;

import com.meltavio.cook.activity.BaseFragment;

public abstract class BaseOrderFragment extends BaseFragment{

	public static final String CATEGORY_ALL = "0";
	public static final String CATEGORY_NEW = "1";//全新菜品
	public static final String CATEGORY_CLASSIC = "2";//经典套餐
	public static final String CATEGORY_PREFERENTIAL = "3";//优惠
	
	
	//价格排序
	public static final String PRICE_NO_SORT = "0";//不排序
	public static final String PRICE_HIGHT_TO_LOW_SORT = "1";//价格从高到底
	public static final String PRICE_LOW_TO_HIGHT_SORT = "2";//价格从低到高
	
	public static final String TIME_DINNER = "1";//晚餐
	public static final String TIME_LUNCH = "2";//午餐
	
	public String goodsType = CATEGORY_ALL;//获取菜品的类型
	public String priceSort = PRICE_NO_SORT;//是否要根据价格排序
	public String timeSection = TIME_LUNCH;//晚餐或者午餐
	
	/**
	 * Wall-clock milliseconds at which this instance was constructed; being final, it never
	 * changes afterwards.
	 */
	protected final long createTime = System.currentTimeMillis();

}
