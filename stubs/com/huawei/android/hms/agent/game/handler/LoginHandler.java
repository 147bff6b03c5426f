// Stand-in for the HMS Agent's game sign-in callback, which is not served here.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {

	void onResult(int retCode, GameUserData userData);

	void onChange();
}
