/*
 * Connects a game's billing interface to the HMS agent for login and payment. The static init
 * stores app ids and keys in GlobalParam. The instance init then loads pending request ids from
 * preferences and connects; a successful connect logs in and re-queries pending orders. doBilling
 * builds and signs a payment request, records its request id with the paycode before paying, and
 * reports the outcome through the callback. Orders with an unclear result stay recorded, and
 * checkPay and hwCheckPay later settle them by querying order details and retrying on a Handler.
 */
package com.plugin.Channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.daqu.sdk.control.ISDKLoginCallBack;
import com.daqu.sdk.control.data.ConsumeCodeEntity;
import com.daqu.sdk.control.data.SdkEntity;
import com.daqu.sdk.control.sdk.SDKIFaceCallBack;
import com.daqu.sdk.control.sdk.SdkIFace;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class HuaWeiSDK implements SdkIFace {

	final static String TAG = "PayUtil";
	/**
	 * Connect state: -1 before any connect result, 1 after a successful connect, 0 after a failed
	 * one; doBilling blocks only on 0.
	 */
	public static int init_id = -1;
	/**
	 * Preference key for the set of pending request ids; each id is also stored as its own key
	 * mapping to its paycode.
	 */
	private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	/**
	 * Passed with every success or failure report to the callback.
	 */
	final int sdkId = 213;
	Activity mActivity;
	SdkEntity sdkEntity;
	SDKIFaceCallBack sdkiFaceCallBack;
	String PAY_RSA_PUBLIC = "";
	/**
	 * Login state read by doBilling: set to 1 after a successful login and to 0 after a failed
	 * login or a failed sign check.
	 */
	public int results = 0;
	Handler handler1 = new Handler();

	/**
	 * Null until init(Activity) loads it, so the instance init must run before billing or order
	 * checks.
	 */
	Set<String> unCheckPayRequestId = null;
	/**
	 * Multiplier for the network-retry delay in hwCheckPay, shared by all orders; starting at 1,
	 * the first retry waits 3000 ms.
	 */
	private int checkPayFail = 1;
	/**
	 * Posts the delayed order-status retries in hwCheckPay.
	 */
	Handler handler = new Handler();

	@Override
	public void doBilling(ConsumeCodeEntity consumeCodeEntity) {

		String paycode = consumeCodeEntity.getKey();

		Log.w(TAG, "come in doBilling,and paycode:" + paycode + ",init_id:"
				+ init_id + ",results:" + results);

		// Billing needs both a connect that has not failed and a login; each gate starts a new
		// attempt and fails this purchase at once, so the caller must try again later.
		if (init_id == 0) {

			Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();

			init(mActivity);
			sdkiFaceCallBack.doFail(sdkId, paycode, "init huawei fail!");
		} else if (results == 0) {
			login(1, mActivity);

			sdkiFaceCallBack.doFail(sdkId, paycode, "login huawei fail!");
		} else {

			PayReq payReq = new PayReq();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");// 生成商户订单号,不可重复，所以用时间戳

			// 时间戳后追加五位随机数
			SecureRandom secureRandom = new SecureRandom();
			// nextInt can be negative, so the remainder ranges from -99999 to 99999 and is flipped
			// to 0..99999; e.g. -4321 becomes 4321, padded to "04321" below.
			int randomNumber = secureRandom.nextInt() % 100000;
			if (randomNumber < 0) {
				randomNumber = -randomNumber;
			}
			String timeStamp = sdf.format(new Date());
			// The request id is the 17 pattern digits followed by the five padded random digits.
			timeStamp = String.format("%s%05d", timeStamp, randomNumber);

			DecimalFormat df = new DecimalFormat("0.00");
			// The fee is in hundredths; e.g. 650 becomes 6.5f and is formatted as "6.50".
			String price = df.format(consumeCodeEntity.getFeeNum() / 100f);
			Log.w(TAG, "price:" + price);
			String productName = consumeCodeEntity.getName(); // 商品名称
			String productDesc = consumeCodeEntity.getName(); // 商品描述

			payReq.productName = productName;
			payReq.productDesc = productDesc;
			payReq.merchantId = GlobalParam.PAY_ID; // 商户ID
			payReq.applicationID = GlobalParam.APP_ID; // 应用id

			payReq.amount = price; // 总金额
			payReq.requestId = timeStamp; // 商户订单号,不可重复，所以用时间戳
			payReq.country = "CN";
			payReq.currency = "CNY"; // 国家和货币
			payReq.sdkChannel = 1; // 渠道号
			payReq.urlVer = "2";
			payReq.merchantName = "示例商户"; // 商户名称
			payReq.serviceCatalog = "X6";
			payReq.extReserved = productDesc;
			// The signature covers the fields set above, so every field must be assigned before
			// this call.
			String sign = PaySignUtil.getStringForSign(payReq);
			payReq.sign = PaySignUtil.rsaSign(sign, GlobalParam.PAY_RSA_PRIVATE);
			Log.w(TAG, "=====>payReq:" + payReq.toString());
			Log.w(TAG, "=====>payReq.getRequestId():" + payReq.getRequestId() + ",paycode" + paycode);
			// Recorded before paying, so an interrupted or unclear payment can still be queried by
			// checkPay.
			addRequestIdToCache(payReq.getRequestId(), paycode);

			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					HMSAgent.Pay.pay(payReq, new PayHandler() {

						@Override
						public void onResult(int rtnCode, PayResultInfo payInfo) {
							Log.w(TAG, "=====>paycode:" + paycode + ",retCode:"
									+ rtnCode);

							if (rtnCode == 0 && payInfo != null) {
								// Only a result whose signature verifies with the public key
								// counts as paid; either way the order is settled and its record
								// dropped.
								boolean paySign = PaySignUtil.checkSign(payInfo,
										GlobalParam.PAY_RSA_PUBLIC);

								Log.w(TAG, "game pay:s onResult: pay success and checksign="
												+ paySign);
								if (paySign) {

									sdkiFaceCallBack.doSuccess(sdkId, paycode);
									removeCacheRequestId(payReq.getRequestId());

								} else {

									sdkiFaceCallBack.doFail(sdkId, paycode, "check sign fail!");
									removeCacheRequestId(payReq.getRequestId());

								}

							} else if (rtnCode == -1005
									|| rtnCode == 30002
									|| rtnCode == 30005) {
								Log.w(TAG, "=====>paycode:" + paycode + ",retCode:" + rtnCode + ",checkPay");
								// These codes leave the order unresolved, so its record is kept
								// and every pending order is queried instead of reporting failure.
								checkPay();
							} else {

								Log.w(TAG, "game pay: onResult: pay fail="
												+ rtnCode);

								sdkiFaceCallBack.doFail(sdkId, paycode,"other error!");
								removeCacheRequestId(payReq.getRequestId());

							}
						}
					});

				}
			});
		}

	}

	@SuppressLint("NewApi")
	private void addRequestIdToCache(String requestId, String paycode) {

		Log.w(TAG, "come in addRequestIdToCache and requestId:" + requestId
				+ ",paycode" + paycode);

		// The whole set is written back together with the id-to-paycode entry; commit writes
		// synchronously, so the record exists before the pay call.
		unCheckPayRequestId.add(requestId);

		SharedPreferences s = mActivity.getSharedPreferences(
				"pay_request_ids", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = s.edit();
		editor.putStringSet(UNCHECKPAYREQUESTID, unCheckPayRequestId);
		editor.putString(requestId, paycode);
		Log.w(TAG, "======>and unCheckPayRequestId" + unCheckPayRequestId);

		editor.commit();
	}

	@SuppressLint("NewApi")
	private void removeCacheRequestId(String reqId) {

		Log.w(TAG, "come in removeCacheRequestId and reqId:" + reqId);

		if (reqId != null) {
			// Drops the id from the in-memory set and deletes its paycode entry; a null id, as
			// from a null order result, is ignored.
			unCheckPayRequestId.remove(reqId);
			SharedPreferences s = mActivity.getSharedPreferences(
					"pay_request_ids", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = s.edit();
			editor.remove(reqId);
			editor.commit();
		}
	}

	private String getPaycodeFromCache(String requestId) {

		SharedPreferences s = mActivity.getSharedPreferences(
				"pay_request_ids", Context.MODE_PRIVATE);

		// Returns "0" when the id has no entry, which checkPay treats as missing.
		String paycode = s.getString(requestId, "0");

		return paycode;

	}

	@Override
	public void init(Context context, SdkEntity sdkEntity,
			SDKIFaceCallBack sdkiFaceCallBack) {
		// The context must be an Activity; the fields are set first because init(Activity) reads
		// mActivity rather than its parameter.
		mActivity = (Activity) context;
		this.sdkEntity = sdkEntity;
		this.sdkiFaceCallBack = sdkiFaceCallBack;
		init(mActivity);

	}

	@SuppressLint("NewApi")
	public void init(final Activity activity) {

		Log.w(TAG, "come in init");

		// Loads pending ids left by earlier runs so the connect step can query them.
		SharedPreferences s = mActivity.getSharedPreferences(
				"pay_request_ids", Context.MODE_PRIVATE);

		unCheckPayRequestId = s.getStringSet(UNCHECKPAYREQUESTID, new HashSet<String>());

		Log.w(TAG, "======>coem in init and unCheckPayRequestId:" + unCheckPayRequestId);
		HMSAgent.connect(activity, new ConnectHandler() {
			@Override
			public void onConnect(int rst) {

				Log.w(TAG, "come in HMSAgent connect,arg0:" + rst);

				if (rst == 0) // rst=0为连接华为成功，其它值连接失败
				{

					init_id = 1;
					login(1, activity);
					// 检查是否需要更新
					HMSAgent.checkUpdate(activity);

					// Queries orders recorded in earlier runs as soon as the connection is up.
					checkPay();

				} else {
					init_id = 0;

				}
			}
		});
	}

	@Override
	public void doResume() {

	}

	@Override
	public void doPause() {

	}

	@Override
	public void doExit() {

	}

	@Override
	public boolean doMute() {
		return false;
	}

	// 更多游戏
	@Override
	public void doMore() {

	}

	@Override
	public int getSdkId() {
		return sdkId;
	}

	@Override
	public void sdkLogin(ISDKLoginCallBack iSDKLoginCallBack) {

	}

	/**
	 * Stores the ids and keys that login, signing and verification read, so it must be called
	 * before those run.
	 */
	public static void init(String appId, String merchantId, String gameKeyPrivate,
			String gameKeyPublic, String payRsaPrivate, String payRsaPublic,
						int isOrientation) {
		GlobalParam.APP_ID = appId; // 应用id
		GlobalParam.PAY_ID = merchantId; // 商户id
		GlobalParam.GAME_PRIVE_KEY = gameKeyPrivate; // 游戏私钥
		GlobalParam.GAME_PUBLIC_KEY = gameKeyPublic; // 游戏公钥
		GlobalParam.PAY_RSA_PRIVATE = payRsaPrivate; // 支付私钥
		GlobalParam.PAY_RSA_PUBLIC = payRsaPublic; // 支付公钥
		GlobalParam.PAY_ORI = isOrientation;
	}

	public void login(int authType, final Activity activity) {
		Log.w(TAG, "come in authType:" + authType);
		HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onResult(int retCode, GameUserData userData) {

				// A successful login sets results to 1 at once; for authenticated users the
				// asynchronous sign check later sets it again from its outcome.
				if (retCode == 0 && userData != null) {

					Log.w(TAG, "game login: onResult: retCode=" + retCode + "  ,user="
							+ userData.getDisplayName() + "|" + userData.getPlayerId() + "|" + userData.getIsAuth()
							+ "|" + userData.getPlayerLevel());

					if (userData.getIsAuth() == 1) {

						GameLoginSignUtil.checkLoginSign(GlobalParam.APP_ID,
								GlobalParam.PAY_ID,
								GlobalParam.GAME_PRIVE_KEY,
								GlobalParam.GAME_PUBLIC_KEY, userData,
								new ICheckLoginSignHandler() {
									@Override
									public void onCheckResult(String retCode,
											String resultDesc,
											boolean isCheckSuccess) {

										Log.w(TAG, "come in GameLoginSignUtil onCheckResult and code check sign:"
														+ " onResult: retCode"
														+ "=" + retCode
														+ " , resultDesc=" + resultDesc
														+ "  ,isCheckSuccess="
														+ isCheckSuccess);

										if (isCheckSuccess) {
											results = 1;
										} else {
											results = 0;
										}
									}
								});

					}

					results = 1;
				} else {
					results = 0;
					Log.w(TAG, "game login: onResult: retCode="+ retCode);
				}
			}

			@Override
			public void onChange() {
				// 切换认证信息通知，游戏中处理切换登录的账号
				Log.w(TAG, "game login: login changed!");
				// A change of account starts a fresh login, which sets results again.
				login(1, activity);

			}
		}, authType);

	}


	private void checkPay() {

		Log.w(TAG, "coem in checkPay!!!!");

		if (null != unCheckPayRequestId && !unCheckPayRequestId.isEmpty()) {
			for (final String reqId : unCheckPayRequestId) {
				Log.w(TAG, "======>game checkPay: reqId=" + reqId);

				final String paycode = getPaycodeFromCache(reqId);

				// Stops the scan at the first id without a paycode; later ids wait for the next
				// checkPay.
				if (paycode.equals("0") || paycode.equals("")) {

					Log.w(TAG, "game checkPay: payCode is :" + paycode);

					break;
				}

				final OrderRequest or = new OrderRequest(); // 订单查询结构体

				or.setRequestId(reqId); // 订单查询的普通参数
				// The query carries the current time in milliseconds and is signed with the same
				// private key as payments.
				or.setTime(String.valueOf(System.currentTimeMillis()));
				or.setKeyType("1");
				or.setMerchantId(GlobalParam.PAY_ID);
				String sign = PaySignUtil.getStringForSign(or); // 获取签名源字串
				or.sign = PaySignUtil.rsaSign(sign, GlobalParam.PAY_RSA_PRIVATE); // 请求参数签名

				hwCheckPay(or, paycode);
			}
		} else {
			Log.w(TAG, "game checkPay: no pay to check");
		}
	}

	private void hwCheckPay(final OrderRequest or, final String paycode) {

		HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {
			@Override
			public void onResult(int retCode, OrderResult checkPayResult) {

				// The request id comes from the result, so it is null whenever the result is null.
				String reqId = checkPayResult != null ? checkPayResult.getRequestId() : null;
				Log.w(TAG, "coem in getOrderDetail onResult and retCode:" + retCode);

				if (checkPayResult != null) {

					String statusMessage = checkPayResult.getStatus().getStatusMessage();

					boolean isSuccess = checkPayResult.getStatus().isSuccess();
					int statusCode = checkPayResult.getStatus().getStatusCode();

					Log.w(TAG, "retCode:" + retCode + "statusCode:"+ statusCode+ " statusMessage:" + statusMessage+ " isSuccess: " + isSuccess);
				}

				if (retCode == 0 && checkPayResult != null) {

					boolean paySign = PaySignUtil.checkSign(checkPayResult,
							GlobalParam.PAY_RSA_PUBLIC);

					Log.w(TAG, "game checkPay: requId="
									+ checkPayResult.getRequestId()
									+ "   onResult: checkPay success and checksign="
									+ paySign);

					if (paySign) {
						// A verified order is recorded under "huawei_data" in preferences rather
						// than reported through the callback, and its record is dropped.
						PreferencesUtils.putString(mActivity, "huawei_data",paycode);
						removeCacheRequestId(reqId);

						Log.w(TAG, "发放对应商品,pay_codeID:" + paycode);
					}
				} else if (retCode == 30012 || retCode == 30013) { // 正在处理
					// Codes 30012 and 30013 mean the order is still processing; the same signed
					// query is repeated every 3000 ms until another code arrives.
					handler.postDelayed(new Runnable() {
						public void run() {

							hwCheckPay(or, paycode);
						}
					}, 3000);
					Log.w(TAG, "game checkPay: requId=" + reqId + " 支付查询结果：订单还未处理完，过段时间再次查询。如30分钟后再次查询");

				} else if (retCode == 30002) {

					// Both 30002 and 30006 end the order: its record is dropped and a failure is
					// reported.
					removeCacheRequestId(reqId);
					Log.w(TAG, "======>30002发放对应商品,pay_codeID:" + paycode + ",error:30002");
					sdkiFaceCallBack.doFail(sdkId, paycode,"===>30002!");

				} else if (retCode == 30006) {
					Log.w(TAG, "======>30006发放对应商品,pay_codeID:" + paycode + ",error:30006");
					removeCacheRequestId(reqId);
					sdkiFaceCallBack.doFail(sdkId, paycode,"===>30006!");
				} else if (retCode == 30005) { // 网络问题，需要再次检测
					Log.w(TAG, "game checkPay: requId=" + reqId + " 支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
					// Code 30005 means a network problem; the delay grows with checkPayFail: 3000
					// ms, then 6000 ms, and so on.
					handler.postDelayed(new Runnable() {
						public void run() {
							hwCheckPay(or, paycode);
						}
					}, checkPayFail * 3000);

					// 超过10次后删除该订单
					checkPayFail++;

					// After the tenth such retry the counter reaches 11, so it is reset to 0 and
					// the order's record is dropped.
					if (checkPayFail > 10) {
						checkPayFail = 0;
						removeCacheRequestId(reqId);
					}

				} else {

					Log.w(TAG, "game checkPay: requId=" + reqId + "  fail=" + retCode);

					// Any other code drops the order's record without reporting to the callback.
					removeCacheRequestId(reqId); // 其他错误，不可恢复，删掉该订单
				}
			}
		});
	}
}
