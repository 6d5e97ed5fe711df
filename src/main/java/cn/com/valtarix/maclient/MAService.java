/*
 * Abstract service whose factory, newMAClient, returns a new BankApiService. Its methods take a
 * Context, User, IDCard, tokens and option maps, and every one of them returns void. init takes
 * envtag as an int, while startFaceDetect takes envTag as a String.
 */
package cn.com.valtarix.maclient;

import android.content.Context;
import android.os.Handler;

import cn.com.valtarix.biz.IDCard;
import cn.com.valtarix.biz.User;

import java.util.HashMap;

public abstract class MAService {

	public static MAService newMAClient() {
		return new BankApiService();
	}

	public abstract void init(Context context, Handler handler, User user,
			int envtag);

	public abstract void uploadFile(User user, String bizName, String token);

	public abstract void verify(IDCard idCard, HashMap<String, String> options);

	public abstract void setPassword(Context context, String password);

	public abstract void startFaceDetect(Context context, String userId,
			String serialNum, String envTag);

	public abstract void bind(String userId, String identify, String phone,
			String bankCardNo, String gcBankCode, String serialNum,
			HashMap<String, String> options);

	public abstract void getSms(String phone, String token);

}
