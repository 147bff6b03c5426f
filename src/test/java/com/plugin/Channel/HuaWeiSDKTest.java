/*
 * Robolectric tests for HuaWeiSDK. Each test runs init, drains the main looper where HMSAgent
 * posts its answers, and checks the host callback and the pay_request_ids preferences. Pending pay
 * requests are kept there as the set UN_CHECK_PAY_REQUEST_IDS plus one entry per id that holds its
 * paycode. Billing or storePendingOrder adds such an entry, and a settled order removes it. Where
 * a test needs other HMS answers, it swaps in a static mock with Mockito's mockStatic, which lasts
 * only until its try block closes. Keys are generated again before every test, so GlobalParam
 * always holds the current pair.
 */
package com.plugin.Channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.daqu.sdk.control.data.ConsumeCodeEntity;
import com.daqu.sdk.control.data.SdkEntity;
import com.daqu.sdk.control.sdk.SDKIFaceCallBack;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiSDKTest {

	/**
	 * JUnit builds a new instance for each test, so the activity, the mock callback and the sdk
	 * are all fresh each time.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	SDKIFaceCallBack callBack = mock(SDKIFaceCallBack.class);
	HuaWeiSDK sdk = new HuaWeiSDK();
	String privateKey;

	@Before
	public void configureKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// These are 2048-bit RSA keys. getEncoded gives PKCS#8 for the private key and X.509 for
		// the public one, which are the encodings PaySignUtil decodes from Base64.
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		// The private key is kept so the tests can sign fake pay and order results that verify
		// against GlobalParam.PAY_RSA_PUBLIC.
		privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
		HuaWeiSDK.init("app", "merchant", "", "", privateKey,
				Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), 1);
	}

	void start() {
		sdk.init(activity, new SdkEntity(), callBack);
		// Connect and login answers are posted, not run inside the call, so init completes only
		// when the looper is idled.
		ShadowLooper.idleMainLooper();
	}

	SharedPreferences requestIds() {
		return activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
	}

	void storePendingOrder() {
		// This makes r1 pending with paycode coin: its id goes into the set, and its paycode goes
		// under its own key. commit writes it before start reads it.
		requestIds().edit().putStringSet("UN_CHECK_PAY_REQUEST_IDS", new HashSet<>(Set.of("r1")))
				.putString("r1", "coin").commit();
	}

	@Test
	public void startConnectsLogsInAndQueriesPendingOrders() {
		storePendingOrder();
		start();
		// The test takes init_id 1 and results 1 to mean connected and logged in.
		assertEquals(1, HuaWeiSDK.init_id);
		assertEquals(1, sdk.results);
		// The order query answers 30006, and this is expected as a failure for r1's paycode with
		// the code in the message. The entry is then dropped.
		verify(callBack).doFail(213, "coin", "===>30006!");
		assertFalse(requestIds().contains("r1"));
		assertEquals(213, sdk.getSdkId());
	}

	@Test
	public void billingSignsThePayRequestAndFailsWhenUnpaid() {
		start();
		// CALLS_REAL_METHODS keeps HMSAgent.Pay's own behaviour, so the call is only recorded and
		// the posted cancel answer still follows.
		try (MockedStatic<HMSAgent.Pay> pay = mockStatic(HMSAgent.Pay.class, CALLS_REAL_METHODS)) {
			sdk.doBilling(new ConsumeCodeEntity("coin", "Coins", 600));
			ArgumentCaptor<PayReq> request = ArgumentCaptor.forClass(PayReq.class);
			pay.verify(() -> HMSAgent.Pay.pay(request.capture(), any()));
			String requestId = request.getValue().requestId;
			// A fee of 600 fen must become the string 6.00.
			assertEquals("6.00", request.getValue().amount);
			assertTrue(PaySignUtil.checkSign(request.getValue(), GlobalParam.PAY_RSA_PUBLIC));
			// Until the answer arrives, the request id is stored with its paycode.
			assertEquals("coin", requestIds().getString(requestId, null));
			ShadowLooper.idleMainLooper();
			// The posted 30000 answer is expected to be reported as "other error!" and to clear
			// the stored id.
			verify(callBack).doFail(213, "coin", "other error!");
			assertFalse(requestIds().contains(requestId));
		}
	}

	@Test
	public void paidBillingSucceedsOnlyWithAGoodSignAndANetworkErrorQueriesTheOrder() {
		start();
		try (MockedStatic<HMSAgent.Pay> pay = mockStatic(HMSAgent.Pay.class)) {
			// This answer runs inside pay. Stones gets 30005 and no info. The others get a result
			// signed with the test key, but Gems's amount is changed after signing, so its sign no
			// longer matches.
			pay.when(() -> HMSAgent.Pay.pay(any(), any())).thenAnswer(call -> {
				PayReq request = call.getArgument(0);
				if (request.productName.equals("Stones")) {
					((PayHandler) call.getArgument(1)).onResult(30005, null);
					return null;
				}
				PayResultInfo info = new PayResultInfo();
				info.requestId = request.requestId;
				info.amount = request.amount;
				info.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(info), privateKey);
				if (request.productName.equals("Gems")) {
					info.amount = "0.01";
				}
				((PayHandler) call.getArgument(1)).onResult(0, info);
				return null;
			});
			sdk.doBilling(new ConsumeCodeEntity("coin", "Coins", 600));
			sdk.doBilling(new ConsumeCodeEntity("gem", "Gems", 1200));
			sdk.doBilling(new ConsumeCodeEntity("stone", "Stones", 100));
			// getOrderDetail does nothing under this mock, and exactly one query is expected, from
			// the Stones answer.
			pay.verify(() -> HMSAgent.Pay.getOrderDetail(any(), any()));
		}
		verify(callBack).doSuccess(213, "coin");
		verify(callBack).doFail(213, "gem", "check sign fail!");
	}

	@Test
	public void pendingOrderInProcessIsAskedAgainAndKeptWhenPaid() {
		storePendingOrder();
		// This is a paid result for r1, signed with the test key and served on the second query.
		OrderResult paid = new OrderResult("r1", 0, "paid");
		paid.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(paid), privateKey);
		try (MockedStatic<HMSAgent.Pay> pay = mockStatic(HMSAgent.Pay.class)) {
			pay.when(() -> HMSAgent.Pay.getOrderDetail(any(), any())).thenAnswer(call -> {
				((GetOrderHandler) call.getArgument(1)).onResult(30012, new OrderResult("r1", 30012, "in process"));
				return null;
			}).thenAnswer(call -> {
				((GetOrderHandler) call.getArgument(1)).onResult(0, paid);
				return null;
			});
			start();
			// The in-process answer keeps r1. The repeated query comes from the looper, so it must
			// be due within the three seconds idled below.
			assertTrue(requestIds().contains("r1"));
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			pay.verify(() -> HMSAgent.Pay.getOrderDetail(any(), any()), times(2));
		}
		// When a pending order is paid, its paycode is stored under huawei_data in
		// PreferencesUtils' file, and r1 is removed.
		assertEquals("coin", activity.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString("huawei_data", null));
		assertFalse(requestIds().contains("r1"));
	}

	@Test
	public void billingAfterAFailedConnectTellsTheUserAndConnectsAgain() {
		try (MockedStatic<HMSAgent> agent = mockStatic(HMSAgent.class)) {
			// Every connect reports -1 at once, so init fails and init_id stays 0.
			agent.when(() -> HMSAgent.connect(any(), any())).thenAnswer(call -> {
				((ConnectHandler) call.getArgument(1)).onConnect(-1);
				return null;
			});
			start();
			assertEquals(0, HuaWeiSDK.init_id);
			sdk.doBilling(new ConsumeCodeEntity("coin", "Coins", 600));
			// Billing while unconnected connects again, which accounts for the second connect. It
			// also shows the network toast and fails the bill.
			agent.verify(() -> HMSAgent.connect(any(), any()), times(2));
		}
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		verify(callBack).doFail(213, "coin", "init huawei fail!");
	}

	@Test
	public void billingWhenLoginFailsAfterAnAccountChangeLogsInAgain() {
		try (MockedStatic<HMSAgent.Game> game = mockStatic(HMSAgent.Game.class)) {
			// The first login reports an account change, and later ones fail with 1 and no user.
			// Three logins are expected in all: the first, one after the change, and one from
			// billing.
			game.when(() -> HMSAgent.Game.login(any(), anyInt())).thenAnswer(call -> {
				((LoginHandler) call.getArgument(0)).onChange();
				return null;
			}).thenAnswer(call -> {
				((LoginHandler) call.getArgument(0)).onResult(1, null);
				return null;
			});
			start();
			sdk.doBilling(new ConsumeCodeEntity("coin", "Coins", 600));
			game.verify(() -> HMSAgent.Game.login(any(), anyInt()), times(3));
		}
		// A results value of 0 means not logged in.
		assertEquals(0, sdk.results);
		verify(callBack).doFail(213, "coin", "login huawei fail!");
	}
}
