/*
 * Keeps running order totals as a price and a discount ("free"), both seeded from the
 * GlobalVarUtil.ShoppingCart snapshot, with the starting pair kept in original_price and
 * original_free. Adjusters move amounts between the two or add and remove them. getTotalPrice
 * clamps a negative price to 0 and getTotalFree subtracts that overshoot from the discount.
 */
package com.meltavio.cook.activity.shopping;

import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.GlobalVarUtil;

public class ShoppingState {

	private double totalPrice;
	private double totalFree;
	private double original_price;
	private double original_free;

	public double getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(double original_price) {
		this.original_price = original_price;
	}

	public double getOriginal_free() {
		return original_free;
	}

	public void setOriginal_free(double original_free) {
		this.original_free = original_free;
	}

	/**
	 * These four are only stored and returned; they take no part in the totals here.
	 */
	private double lastJprice;
	private double lastCPrice;
	private double couponsFree;// 代金券
	private double jifenFree;

	public double getLastJprice() {
		return lastJprice;
	}

	public void setLastJprice(double lastJprice) {
		this.lastJprice = lastJprice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalFree(double totalFree) {
		this.totalFree = totalFree;
	}

	/**
	 * Price -3 with free 10 gives getTotalPrice 0 and getTotalFree 7, so the shortfall comes off
	 * the discount.
	 */
	public double getTotalFree() {
		double total = totalFree;
		if (totalPrice < 0) {
			total = DoubleUtils.add(totalPrice, totalFree);
		}
		return total;
	}

	public void setCouponsFree(double couponsFree) {
		this.couponsFree = couponsFree;
	}

	public void setJifenFree(double jifenFree) {
		this.jifenFree = jifenFree;
	}

	public double getLastCPrice() {
		return lastCPrice;
	}

	public void setLastCPrice(double lastCPrice) {
		this.lastCPrice = lastCPrice;
	}

	public ShoppingState(double totalPrice, double totalFree) {
		super();
		this.totalPrice = totalPrice;
		this.totalFree = totalFree;
		this.original_free = totalFree;// 原始折扣
		this.original_price = this.totalPrice;// 原始价格
	}

	public ShoppingState() {
		// Sums the cart at construction time; later cart changes don't reach this object.
		this(calcCartTotalPrice(), calcTotalFree());
	}

	public double getCouponsFree() {
		return couponsFree;
	}

	public double getJifenFree() {
		return jifenFree;
	}

	public double getTotalPrice() {
		double total = totalPrice;
		if (totalPrice < 0)
			total = 0;
		return total;
	}

	/**
	 * When limitSupperOrNot is true, good moves from price to discount; otherwise it only adds to
	 * the discount. The argument is returned unchanged.
	 */
	public double calcPriceAndFree(double good, boolean limitSupperOrNot) {
		if (limitSupperOrNot) {
			setTotalPrice(DoubleUtils.sub(totalPrice, good));
			setTotalFree(DoubleUtils.add(totalFree, good));
		} else {
			setTotalFree(DoubleUtils.add(totalFree, good));
		}
		return good;
	}

	/**
	 * Reverses calcPriceAndFree; every value of type adds good back to price the same way.
	 */
	public double canelcalcPriceAndFree(double good, boolean limitSupperOrNot,
			int type) {
		if (limitSupperOrNot) {
			switch (type) {
			case 0:
				setTotalPrice(DoubleUtils.add(totalPrice, good));
				break;
			default:
				setTotalPrice(DoubleUtils.add(totalPrice, good));
				break;
			}

			setTotalFree(DoubleUtils.sub(totalFree, good));
		} else {
			setTotalFree(DoubleUtils.sub(totalFree, good));
		}
		return good;
	}

	/**
	 * 计算购物车总价
	 * 
	 */
	public static double calcCartTotalPrice() {
		// Sum of buy times price per item with DoubleUtils; an empty cart gives 0.
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			double totalPrice = 0;
			for (Goods goods : GlobalVarUtil.ShoppingCart) {
				totalPrice = DoubleUtils.add(totalPrice,
						DoubleUtils.mul(goods.getBuy(), goods.getPrice()));
			}
			return totalPrice;
		} else {
			return 0;
		}
	}

	/**
	 * 计算购物车优惠价格
	 * 
	 */
	public static double calcTotalFree() {
		if (GlobalVarUtil.ShoppingCart.size() > 0) {

			double totalFree = 0;
			for (Goods goods : GlobalVarUtil.ShoppingCart) {
				totalFree = DoubleUtils.add(totalFree,
						DoubleUtils.mul(goods.free, goods.buy));
			}
			return totalFree;
		} else {
			return 0;
		}
	}

	/**
	 * product is added to the price and good to the discount; removeNewProduct subtracts both.
	 */
	public double addNewProduct(double good, double product) {
		setTotalPrice(DoubleUtils.add(totalPrice, product));
		setTotalFree(DoubleUtils.add(totalFree, good));
		return good;
	}

	public double removeNewProduct(double good, double product) {
		setTotalPrice(DoubleUtils.sub(totalPrice, product));
		setTotalFree(DoubleUtils.sub(totalFree, good));
		return good;
	}

}
