// Stand-in for the HMS Agent's login sign check, a sign-in service that is not served here:
// it answers later on the main thread that the sign is good.
package com.huawei.android.hms.agent.game;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public final class GameLoginSignUtil {

	public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
			GameUserData userData, ICheckLoginSignHandler handler) {
		// All arguments are ignored, whereas the HMS Agent sends them for checking.
		HMSAgent.later(() -> handler.onCheckResult("0", "checked by the stand-in", true));
	}
}
