// Stand-in for the EaseMob chat SDK's EMCallBack: result of an asynchronous chat call (login, logout).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);
}
