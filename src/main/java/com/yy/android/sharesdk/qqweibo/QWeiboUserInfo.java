/*
 * Nickname and account name parsed from the Weibo user info response, passed as ShareExtra to
 * listener callbacks.
 */
package com.yy.android.sharesdk.qqweibo;

import com.yy.android.sharesdk.callback.ShareExtra;

public class QWeiboUserInfo implements ShareExtra{
	
	private String nickName;
	private String userName;	//帐号
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
