/*
 * Holds an integer event type together with an arbitrary payload object; both are set in the
 * constructor and can be replaced through the setters.
 */
package com.meltavio.cook;

/**
 * 发送framgent事件类
 * 
 */
public class EventType {

	private int eventType; // 定义事件类型
	private Object obj;

	public EventType(int eventType, Object obj) {
		this.eventType = eventType;
		this.obj = obj;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
