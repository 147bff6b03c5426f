// Stand-in for the host SDK's billing callback: the host is not served here.
package com.daqu.sdk.control.sdk;

public interface SDKIFaceCallBack {

	void doSuccess(int sdkId, String paycode);

	void doFail(int sdkId, String paycode, String msg);
}
