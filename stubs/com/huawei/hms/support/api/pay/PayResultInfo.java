// Stand-in for HMS's signed pay result, which is not served here.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

	public String requestId;
	public String amount;
	public String sign;
}
