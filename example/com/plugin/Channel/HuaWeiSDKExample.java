// The host's part, under Robolectric: keys, start, then doBilling for each item in -Ditems=paycode:name:fee,...
package com.plugin.Channel;

import android.app.Activity;

import com.daqu.sdk.control.data.ConsumeCodeEntity;
import com.daqu.sdk.control.data.SdkEntity;
import com.daqu.sdk.control.sdk.SDKIFaceCallBack;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiSDKExample {

	@Test
	public void run() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair(); // no real keys exist here
		Base64.Encoder base64 = Base64.getEncoder();
		// This is a fresh matching pair, Base64 of its standard encodings, so pay requests signed
		// with the private key verify with the public one during this run.
		HuaWeiSDK.init("app", "merchant", "", "", base64.encodeToString(keys.getPrivate().getEncoded()),
				base64.encodeToString(keys.getPublic().getEncoded()), 1);
		HuaWeiSDK sdk = new HuaWeiSDK();
		sdk.init(Robolectric.buildActivity(Activity.class).setup().get(), new SdkEntity(), new SDKIFaceCallBack() {
			public void doSuccess(int sdkId, String paycode) {
				System.out.println("doSuccess(" + sdkId + ", " + paycode + ")");
			}

			public void doFail(int sdkId, String paycode, String msg) {
				System.out.println("doFail(" + sdkId + ", " + paycode + ", " + msg + ")");
			}
		});
		// HMSAgent's answers wait on the main looper. Idling it completes connect and login before
		// the state is printed.
		ShadowLooper.idleMainLooper();
		System.out.println("started: init_id=" + HuaWeiSDK.init_id + ", logged in=" + sdk.results);
		// Each item is paycode:name:fee with the fee in fen, so the default bills 6.00. An item
		// with too few fields, or a fee that is not a number, throws and ends the run.
		for (String item : System.getProperty("items", "coin:Coins:600").split(",")) {
			String[] field = item.split(":");
			System.out.println("doBilling " + item);
			sdk.doBilling(new ConsumeCodeEntity(field[0], field[1], Integer.parseInt(field[2])));
			// The looper is idled after each item so its pay answer reaches the callback before
			// the next bill starts.
			ShadowLooper.idleMainLooper();
		}
	}
}
