// Stand-in for the host SDK's channel interface: the host is not served here.
package com.daqu.sdk.control.sdk;

import android.content.Context;

import com.daqu.sdk.control.ISDKLoginCallBack;
import com.daqu.sdk.control.data.ConsumeCodeEntity;
import com.daqu.sdk.control.data.SdkEntity;

public interface SdkIFace {

	void init(Context context, SdkEntity sdkEntity, SDKIFaceCallBack sdkiFaceCallBack);

	void doBilling(ConsumeCodeEntity consumeCodeEntity);

	void doResume();

	void doPause();

	void doExit();

	boolean doMute();

	void doMore();

	int getSdkId();

	void sdkLogin(ISDKLoginCallBack iSDKLoginCallBack);
}
