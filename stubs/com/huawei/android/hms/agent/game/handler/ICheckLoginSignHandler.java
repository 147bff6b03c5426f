// Stand-in for the HMS Agent's login sign check callback, which is not served here.
package com.huawei.android.hms.agent.game.handler;

public interface ICheckLoginSignHandler {

	void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess);
}
