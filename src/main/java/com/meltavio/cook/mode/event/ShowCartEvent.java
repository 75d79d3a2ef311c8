package com.meltavio.cook.mode.event;

/**
 * 显示购物车
 */

public class ShowCartEvent {
}
