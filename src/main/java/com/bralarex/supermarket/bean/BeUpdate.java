/*
 * Update description holding a version code, text, download URL and force flag; only the content
 * can be set afterwards.
 */
package com.bralarex.supermarket.bean;

public class BeUpdate {
	private int codeNumber;
	private String content;
	private String downloadUrl;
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
	 * Returns the int flag as stored, not a boolean.
	 */
	public int isForceUpdateFlag() {
		return forceUpdateFlag;
	}
}
