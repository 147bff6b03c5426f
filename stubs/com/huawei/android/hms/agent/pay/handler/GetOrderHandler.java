// Stand-in for the HMS Agent's order query callback, which is not served here.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

public interface GetOrderHandler {

	void onResult(int retCode, OrderResult checkPayResult);
}
