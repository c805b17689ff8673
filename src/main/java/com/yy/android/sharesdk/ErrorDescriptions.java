/*
 * Maps the SDK's numeric result codes to fixed Chinese messages. Any code without a case, such as
 * 4 or 5, gets the generic unknown-error text. ShareSdk.getErrorDesc uses this only as a fallback.
 */
package com.yy.android.sharesdk;

public class ErrorDescriptions {
	public static String describeError(int errorCode)
	{
		String desc = "";
		switch(errorCode)
		{
		case 12:
			desc = "没有安装微信";
			break;
		case 13:
			desc = "安装的微信版本过低";
			break;
		case 21:
			desc = "没有登录认证";
			break;
		case 9:
			desc = "token过期";
			break;
		case 25:
			desc = "取消分享";
			break;
		case 26:
			desc = "没有引入包";
			break;
		case 23:
			desc = "认证失败";
			break;
		case 27:
			desc = "当前网络不可用";
			break;
		case 28:
			desc = "appKey信息为空";
			break;
		case 24:
			desc = "分享内容是空的";
			break;
		case 10:
			desc = "分享出现错误";
			break;
		case 20:
			desc = "不支持查询，目前没接口";
			break;
		case 29:
			desc = "没有在Manifest中注册";
			break;
		default:
			desc = "未知错误";
		}
		return desc;
	}
}
