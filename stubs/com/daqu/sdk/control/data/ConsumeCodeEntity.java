// Stand-in for the host SDK's billing item: the host is not served here.
package com.daqu.sdk.control.data;

public class ConsumeCodeEntity {

	private String key;
	private String name;
	private int feeNum; // 分

	public ConsumeCodeEntity(String key, String name, int feeNum) {
		this.key = key;
		this.name = name;
		this.feeNum = feeNum;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getFeeNum() {
		return feeNum;
	}
}
