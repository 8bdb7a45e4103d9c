package edu.zalratec.communication;

import android.content.Context;

import edu.zalratec.model.UserInfo;
import edu.zalratec.student.EduApplication;

/**
 * 请求附带的用户信息：登录用户的 token（来自保存在 edu.user 的 UserInfo）。
 * 登录前使用的界面用 Body(context, false)，不带 token。
 * 同一个 Body 可以用于多次请求。
 */
public class Body {
	private String token;

	public Body(Context context) {
		this(context, true);
	}

	/**
	 * @param withUser 是否带上登录用户的 token
	 */
	public Body(Context context, boolean withUser) {
		if (withUser) {
			UserInfo userInfo = (UserInfo) EduApplication.I.readObject("edu.user");
			if (userInfo != null) {
				token = userInfo.getToken();
			}
		}
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Body{token='" + token + "'}";
	}
}
