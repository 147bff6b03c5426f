// Stand-in for the HMS Agent's connect callback, which is not served here.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

	void onConnect(int rst);
}
