/*
 * Success and failure callbacks for account requests; onFailure may receive null.
 */
package cn.uc.gamesdk.view.controller.login;

import cn.uc.gamesdk.params.SdkResponse;

public interface RequestCallback {
	void onSuccess(SdkResponse response);
	void onFailure(SdkResponse response);
}
