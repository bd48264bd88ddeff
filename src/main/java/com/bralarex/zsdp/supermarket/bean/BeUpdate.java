/*
 * The result of an update check, with a version code, a description, a download location and a
 * forced-update flag.
 */
package com.bralarex.zsdp.supermarket.bean;

/**
 * 软件更新实体类
 */
public class BeUpdate {

	/** 版本号 */
	private int codeNumber;
	/** 版本简介 */
	private String content;
	/** 下载地址 */
	private String downloadUrl;
	/** 是否强制更新，0否，1是*/
	private int forceUpdateFlag;

	public int getCodeNumber() {
		return codeNumber;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns the raw int, not a boolean, despite the is prefix: 1 means the update is forced, 0
	 * means it is optional.
	 */
	public int isForceUpdateFlag() {
		return forceUpdateFlag;
	}

}
