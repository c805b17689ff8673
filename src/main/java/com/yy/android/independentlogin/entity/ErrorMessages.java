/*
 * Turns a numeric error code into a user-facing Chinese message. A non-empty entry in the shared
 * messageCache, keyed by the code's decimal text, takes precedence; otherwise a fixed switch
 * supplies the text, and any code it does not list gets a generic unknown-error message. Negative
 * codes and small positive codes go through the same lookup.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.LoginConfig;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
	
	/**
	 * Public and mutable, so any caller can add overrides; keys must be the decimal text of the
	 * code, e.g. "-10119" for -10119. Messages from the switch are never written back here.
	 */
	public static Map<String, String> messageCache = new HashMap<String,String>();
	
	public static String getErrorMessage(int code) {
		LoginConfig.INSTANCE.getContext();
		// An absent key and an empty stored message both fall through to the switch.
		String errMsg = messageCache.get(String.valueOf(code));
		if(TextUtils.isEmpty(errMsg)){
			// For example, with no cache entry -10119 lands on the wrong-password message, while
			// 99 matches no case and takes the default.
			switch (code) {
			case -10083:
				errMsg = "参数错误";
				break;
			case -10086:
				errMsg = "短信验证码已过期，请重新获取";
				break;
			case -10087:
				errMsg = "网络连接失败";
				break;
			case -10088:
				errMsg = "网络异常";
				break;
			case -10089:
				errMsg = "验证码错误，请重新输入";
				break;
			case -10090:
				// Shares its text with -10088, as -10113 does with -10095, so the message alone
				// cannot tell such codes apart.
				errMsg = "网络异常";
				break;
			case -10091:
				errMsg = "参数为空";
				break;
			case -10092:
				errMsg = "必填参数为空";
				break;
			case -10093:
				errMsg = "appid不正确";
				break;
			case -10094:
				errMsg = "手机号码格式不正确";
				break;
			case -10095:
				errMsg = "邮箱格式不正确";
				break;
			case -10096:
				errMsg = "账号类型不正确";
				break;
			case -10097:
				errMsg = "设备类型不正确";
				break;
			case -10098:
				errMsg = "注册账号已存在";
				break;
			case -10100:
				errMsg = "账号不存在";
				break;
			case -10101:
				errMsg = "新密码和旧密码不允许相同";
				break;
			case -10102:
				errMsg = "旧密码不正确";
				break;
			case -10103:
				errMsg = "操作类型不正确";
				break;
			case -10104:
				errMsg = "Auth获得AsSessionKeyFail";
				break;
			case -10106:
				errMsg = "HTTP返回RESULT为空";
				break;
			case -10107:
				errMsg = "短信验证码或者标示串不正确";
				break;
			case -10108:
				errMsg = "账号格式不正确";
				break;
			case -10109:
				errMsg = "请求已过期";
				break;
			case -10110:
				errMsg = "票据原始内容无效";
				break;
			case -10111:
				errMsg = "认证符原始内容无效";
				break;
			case -10112:
				errMsg = "认证符与票据的账号不一致";
				break;
			case -10113:
				errMsg = "邮箱格式不正确";
				break;
			case -10115:
				errMsg = "用户没有登录记录";
				break;
			case -10116:
				errMsg = "没有登录";
				break;
			case -10117:
				errMsg = "账号注册失败";
				break;
			case -10118:
				errMsg = "国家代码不正确";
				break;
			case -10119:
				errMsg = "密码错误，请重新输入";
				break;
			case -10120:
				errMsg = "头像上传失败";
				break;
			case -10121:
				errMsg = "查询字段不存在";
				break;
			case -10122:
				errMsg = "解析结果异常";
				break;
			case -10123:
				errMsg = "参数中包含中文";
				break;
			case -10124:
				errMsg = "密码不能为纯数字";
				break;
			case -10125:
				errMsg = "第三方授权登录失败";
				break;
			case -10126:
				errMsg = "用户取消授权";
				break;
			case -10127:
				errMsg = "不支持这种第三方登录";
				break;
			case -10128:
				errMsg = "你已在其他终端登录请退出登录";
				break;
			case -10129:
				errMsg = "获取服务端时间失败";
				break;
			case 2:
				errMsg = "Token不可用";
				break;
			case 4:
				errMsg = "分享内容不能为空";
				break;
			case 5:
				errMsg = "分享内容超出字数限制";
				break;
			case 6:
				errMsg = "微博异常";
				break;
			case 9:
				errMsg = "token过期";
				break;
			case 10:
				errMsg = "分享出现错误";
				break;
			case 12:
				errMsg = "没有安装微信";
				break;
			case 13:
				errMsg = "安装的微信版本过低";
				break;
			case 14:
				errMsg = "微信注册失败";
				break;
			case 20:
				errMsg = "不支持查询，目前没接口";
				break;
			case 21:
				errMsg = "没有登录认证";
				break;
			case 23:
				errMsg = "认证失败";
				break;
			case 24:
				errMsg = "分享内容是空的";
				break;
			case 25:
				errMsg = "取消分享";
				break;
			case 26:
				errMsg = "没有引入包";
				break;
			case 27:
				errMsg = "当前网络不可用";
				break;
			case 28:
				errMsg = "appKey信息为空";
				break;
			case 29:
				errMsg = "没有在Manifest中注册";
				break;
			case 30:
				errMsg = "微信验证失败";
				break;
			case 31:
				errMsg = "用户拒绝授权";
				break;
			case 32:
				errMsg = "用户取消";
				break;
			case 33:
				errMsg = "没有安装微博客户端";
				break;
			case 34:
				errMsg = "微博客户端版本过低";
				break;
			default:
				// Every unlisted code, 0 included, ends here, so the method never returns null.
				errMsg = "未知错误";
				break;
			}
		}
		return errMsg;
	}
}
