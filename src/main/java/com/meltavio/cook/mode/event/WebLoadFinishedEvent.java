package com.meltavio.cook.mode.event;

/**
 * 网页加载完成
 */

public class WebLoadFinishedEvent {
}
