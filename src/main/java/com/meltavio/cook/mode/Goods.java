/*
 * Goods travels three ways: Gson fills its public fields from JSON, GoodsDao rebuilds it from a
 * table row through the thirteen-argument constructor, and Parcelable moves the full object
 * between components. The table constructor maps null column values to 0 or false through the two
 * n helpers. The parcel methods write and read all twenty-one fields in one fixed order. Getters
 * and setters are plain, and some fields have only a getter or only a setter.
 */
package com.meltavio.cook.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A goods item of the shop lists (Gson fills it from the list replies) and the entity of the
 * GOODS table (GoodsDao). myid is the table key; the fields after fee are not stored there.
 * Number and flag fields are primitives, so a key that is missing or JSON null leaves 0 or false.
 */
public class Goods implements Parcelable {

	/**
	 * Boxed, unlike the other numbers, so it can be null; writeValue and readValue carry that null
	 * through a parcel.
	 */
	public Long myid;
	public int buyLimit;
	public String id;
	public int inventory;
	public String name;
	public double price;
	public int quantity;
	public boolean single;
	/** Number of this item in the shopping cart. */
	public int buy;
	public double free;
	public int isPreferential;
	public int isTimeLimit;
	public double fee;
	public String cover;
	public String desc;
	public String soup;
	public int degree;
	public int integral;
	/** 0 plain, 1 new, 2 classic, 3 rush sale. */
	public int type;
	public boolean affix;
	/**
	 * Its elements must be Parcelable, since the parcel reads them back with Show.CREATOR; a null
	 * list stays null.
	 */
	public List<Show> showList;

	/**
	 * Gson can use this no-argument form; every number starts at 0, every flag at false and every
	 * reference at null.
	 */
	public Goods() {
	}

	/**
	 * GoodsDao.readEntity's constructor, in the order of the table columns; a null value gives 0
	 * or false.
	 */
	public Goods(Long myid, Integer buyLimit, String id, Integer inventory, String name, Double price,
			Integer quantity, Boolean single, Integer buy, Double free, Integer isPreferential,
			Integer isTimeLimit, Double fee) {
		this.myid = myid;
		this.buyLimit = n(buyLimit);
		this.id = id;
		this.inventory = n(inventory);
		this.name = name;
		this.price = n(price);
		this.quantity = n(quantity);
		// A null column gives false rather than an unboxing error.
		this.single = single != null && single;
		this.buy = n(buy);
		this.free = n(free);
		this.isPreferential = n(isPreferential);
		this.isTimeLimit = n(isTimeLimit);
		this.fee = n(fee);
	}

	/**
	 * Unboxing a null Integer would throw, so null maps to 0 first; Java picks this form or the
	 * Double one below by the argument's type.
	 */
	private static int n(Integer value) {
		return value == null ? 0 : value;
	}

	private static double n(Double value) {
		return value == null ? 0 : value;
	}

	public Long getMyid() {
		return myid;
	}

	public void setMyid(Long myid) {
		this.myid = myid;
	}

	public int getBuyLimit() {
		return buyLimit;
	}

	public void setBuyLimit(int buyLimit) {
		this.buyLimit = buyLimit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean getSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public int getBuy() {
		return buy;
	}

	public void setBuy(int buy) {
		this.buy = buy;
	}

	public double getFree() {
		return free;
	}

	public void setFree(double free) {
		this.free = free;
	}

	public int getIsPreferential() {
		return isPreferential;
	}

	public void setIsPreferential(int isPreferential) {
		this.isPreferential = isPreferential;
	}

	public int getIsTimeLimit() {
		return isTimeLimit;
	}

	public void setIsTimeLimit(int isTimeLimit) {
		this.isTimeLimit = isTimeLimit;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSoup() {
		return soup;
	}

	public void setSoup(String soup) {
		this.soup = soup;
	}

	public int getDegree() {
		return degree;
	}

	public int getIntegral() {
		return integral;
	}

	public int getType() {
		return type;
	}

	public void setAffix(boolean affix) {
		this.affix = affix;
	}

	public List<Show> getShowList() {
		return showList;
	}

	public void setShowList(List<Show> showList) {
		this.showList = showList;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Write order must match Goods(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue puts a type tag before the value, which is what lets a null myid come back as
		// null.
		dest.writeValue(myid);
		dest.writeInt(buyLimit);
		dest.writeString(id);
		dest.writeInt(inventory);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeInt(quantity);
		// Booleans travel as ints; the reader treats any nonzero value as true.
		dest.writeInt(single ? 1 : 0);
		dest.writeInt(buy);
		dest.writeDouble(free);
		dest.writeInt(isPreferential);
		dest.writeInt(isTimeLimit);
		dest.writeDouble(fee);
		dest.writeString(cover);
		dest.writeString(desc);
		dest.writeString(soup);
		dest.writeInt(degree);
		dest.writeInt(integral);
		dest.writeInt(type);
		dest.writeInt(affix ? 1 : 0);
		// A null list is written as a marker that createTypedArrayList turns back into null.
		dest.writeTypedList(showList);
	}

	/**
	 * A Parcel holds no field names, so one read out of order shifts every later field; the
	 * constructor is protected, so outside code rebuilds Goods through CREATOR.
	 */
	protected Goods(Parcel in) {
		myid = (Long) in.readValue(Long.class.getClassLoader());
		buyLimit = in.readInt();
		id = in.readString();
		inventory = in.readInt();
		name = in.readString();
		price = in.readDouble();
		quantity = in.readInt();
		single = in.readInt() != 0;
		buy = in.readInt();
		free = in.readDouble();
		isPreferential = in.readInt();
		isTimeLimit = in.readInt();
		fee = in.readDouble();
		cover = in.readString();
		desc = in.readString();
		soup = in.readString();
		degree = in.readInt();
		integral = in.readInt();
		type = in.readInt();
		affix = in.readInt() != 0;
		showList = in.createTypedArrayList(Show.CREATOR);
	}

	/**
	 * The Parcelable framework looks up this public static field by name to rebuild Goods, for
	 * example from an intent extra.
	 */
	public static final Creator<Goods> CREATOR = new Creator<Goods>() {
		@Override
		public Goods createFromParcel(Parcel source) {
			return new Goods(source);
		}

		@Override
		public Goods[] newArray(int size) {
			// Returns empty slots; the caller fills them.
			return new Goods[size];
		}
	};
}
