/*
 * Holds one app version record from the update check as public string fields, and is serializable
 * so it can be passed around whole.
 */
package com.meltavio.cook.activity.upadate;

import java.io.Serializable;

/**
 * 软件版本信息
 */
public class UpdateInfo  implements Serializable {
	/** 最新版本号 */
	public String version_no;
	/** app名称 */
	public String name;
	/** app最新的下载地址 */
	public String url;
	/** 版本升级描述 */
	public String remark;
	/** 更新状态 */
	public String status;

	public String platform;
	/** 为"1"时更新对话框的按钮为退出App */
	public String isUpdate;
}
