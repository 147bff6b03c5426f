// Stand-in for the HMS Agent (Huawei's connect, game sign-in and pay service), which is not served here.
// It answers later on the main thread, never inside the call; pay and order queries answer unpaid.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;

public final class HMSAgent {

	public static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/**
	 * Always reports 0 and ignores the activity, whereas the HMS Agent binds to HMS and can fail
	 * to connect.
	 */
	public static void connect(Activity activity, ConnectHandler handler) {
		later(() -> handler.onConnect(0));
	}

	/**
	 * Empty in this stub, whereas the HMS Agent checks for an update.
	 */
	public static void checkUpdate(Activity activity) {
		// nothing to update
	}

	public static final class Game {

		public static void login(LoginHandler handler, int forceLogin) {
			later(() -> handler.onResult(0, new GameUserData("local", "Local player", 1, 1)));
		}
	}

	public static final class Pay {

		public static final int PAY_CANCELED = 30000;
		public static final int ORDER_NOT_PAID = 30006;

		public static void pay(PayReq payReq, PayHandler handler) {
			later(() -> handler.onResult(PAY_CANCELED, null));
		}

		public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
			later(() -> handler.onResult(ORDER_NOT_PAID,
					new OrderResult(request.getRequestId(), ORDER_NOT_PAID, "order not paid")));
		}
	}
}
