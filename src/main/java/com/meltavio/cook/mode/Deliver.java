/*
 * Serializable model for one delivery date and the time slots offered on it. Each DeliverTime slot
 * carries deliveryTime, timeNode and an isdefault flag, all held as strings. DeliverTime is an
 * inner class, so constructing one needs a Deliver instance, and serializing a slot also writes
 * its enclosing Deliver. Its only constructor takes deliveryTime and timeNode, so isdefault stays
 * null until setIsdefault is called.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Deliver implements Serializable {

	private static final long serialVersionUID = 4921329472805751460L;
	public String deliverDt;
	public List<DeliverTime> deliverTimes;

	public void setDeliverTimes(List<DeliverTime> deliverTimes) {
		this.deliverTimes = deliverTimes;
	}

	public String getDeliverDt() {
		return deliverDt;
	}

	public void setDeliverDt(String deliverDt) {
		this.deliverDt = deliverDt;
	}

	public List<DeliverTime> getDeliverTimes() {
		return deliverTimes;
	}

	/**
	 * An ArrayList argument resolves to this more specific overload, while any other List goes to
	 * the one above; both store the same reference.
	 */
	public void setDeliverTimes(ArrayList<DeliverTime> deliverTimes) {
		this.deliverTimes = deliverTimes;
	}

	public class DeliverTime implements Serializable {

		private static final long serialVersionUID = -3489890226769773825L;
		public String deliveryTime;
		public String timeNode;
		public String isdefault;

		public String getIsdefault() {
			return isdefault;
		}

		public void setIsdefault(String isdefault) {
			this.isdefault = isdefault;
		}

		public DeliverTime(String deliveryTime, String timeNode) {
			this.deliveryTime = deliveryTime;
			this.timeNode = timeNode;
		}

		public String getDeliveryTime() {
			return deliveryTime;
		}

		public void setDeliveryTime(String deliveryTime) {
			this.deliveryTime = deliveryTime;
		}

		public String getTimeNode() {
			return timeNode;
		}

		public void setTimeNode(String timeNode) {
			this.timeNode = timeNode;
		}
	}
	
}
