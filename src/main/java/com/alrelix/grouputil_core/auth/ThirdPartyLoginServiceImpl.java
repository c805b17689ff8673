/*
 * Fetches user info from QQ and WeChat and refreshes a stored WeChat token. Each is a single
 * asynchronous `MyOkHttp` call whose JSON answer is parsed into a bean and reported through
 * `notifyClient`. The int type from the caller picks the listener: 11 and 21 go to
 * `IThirdPartyUserClient`, 12 and 22 to `IThirdPartyUserClient2`, and the refresh reports only for
 * 31, on `IThirdPartyUserClient`. `requestCode` is passed back unchanged in every event so callers
 * can match replies to their requests. A network failure yields an Error event with the status
 * code, an answer carrying an error code yields a Fail event, and an answer that parses to null
 * raises no event.
 */
package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.bean.QQUserInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatRefreshTokenInfo;
import com.alrelix.grouputil_core.auth.bean.WeChatUserInfo;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPartyLoginServiceImpl extends BaseCoreClient implements ResultHandler {

	@Override
	public void getQQUserInfo(final int requestCode, final int type, String accessToken, String openId) {

		String url = UriConfig.getQqUserInfoUrl();

		Map<String, String> params = new HashMap<String, String>();
		params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
		params.put("format", "json");
		params.put("access_token", accessToken);
		params.put("openid", openId);

		// The QQ lookup is a POST, while the WeChat lookup below uses GET with the same token and
		// openid pair.
		MyOkHttp.getInstance().post().url(url).params(params).tag(this).enqueue(new JsonResponseCallback() {

			@Override
			public void onFailure(int statusCode, String error) {

				Logger2.info(this, "doPostJSON onFailure:" + error);

				if(type == 11) {
					notifyClient(IThirdPartyUserClient.class, "onGetQQUserInfoError", requestCode, statusCode, error);
				} else if(type == 12) {
					notifyClient(IThirdPartyUserClient2.class, "onGetQQUserInfoError", requestCode, statusCode, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {

				Logger2.info(this, "doPostJSON onSuccess:" + JsonUtils.toJson(obj));

				QQUserInfo userInfo = JsonUtils.fromJson(obj.toString(), QQUserInfo.class);

				if(null != userInfo) {
					// A ret of 0 is success. Any other ret sends the whole parsed `userInfo` with
					// the Fail event, so the listener can read the error fields.
					if(userInfo.getRet() == 0) {
						// The type value selects the listener: 11 goes to IThirdPartyUserClient
						// and 12 to IThirdPartyUserClient2. Any other value is ignored. Network
						// failures are routed the same way.
						if(11 == type) {
							notifyClient(IThirdPartyUserClient.class, "onGetQQUserInfoSuc", requestCode, userInfo);
						} else if(12 == type) {
							notifyClient(IThirdPartyUserClient2.class, "onGetQQUserInfoSuc", requestCode, userInfo);
						}
					} else {
						if(11 == type) {
							notifyClient(IThirdPartyUserClient.class, "onGetQQUserInfoFail", requestCode, userInfo);
						} else if(12 == type) {
							notifyClient(IThirdPartyUserClient2.class, "onGetQQUserInfoFail", requestCode, userInfo);
						}
					}
				}
			}
		});
	}

	@Override
	public void getWeChatUserInfo(final int requestCode, final int type, String accessToken, String openId) {

		String url = UriConfig.getWeChatUserInfoUrl();

		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("openid", openId);

		MyOkHttp.getInstance().get().url(url).params(params).tag(this).enqueue(new JsonResponseCallback() {

			@Override
			public void onFailure(int statusCode, String error) {

				Logger2.info(this, "doPostJSON onFailure:" + error);

				if(type == 21) {

					notifyClient(IThirdPartyUserClient.class, "onGetWeChatUserInfoError", requestCode, statusCode, error);
				} else if(type == 22) {
					notifyClient(IThirdPartyUserClient2.class, "onGetWeChatUserInfoError", requestCode, statusCode, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {

				Logger2.info(this, "doPostJSON onSuccess:" + JsonUtils.toJson(obj));

				WeChatUserInfo userInfo = JsonUtils.fromJson(obj.toString(), WeChatUserInfo.class);

				if(null != userInfo) {
					// WeChat answers signal success by an empty errcode rather than a ret field;
					// any non-empty errcode is treated as an error.
					if(StringUtils2.isEmpty(userInfo.getErrcode())) {
						if(21 == type) {

							notifyClient(IThirdPartyUserClient.class, "onGetWeChatUserInfoSuc", requestCode, userInfo);
						} else if(22 == type) {

							notifyClient(IThirdPartyUserClient2.class, "onGetWeChatUserInfoSuc", requestCode, userInfo);
						}
					} else {
						if(21 == type) {
							// Errcode "42001" gets its own event carrying only `requestCode`, with
							// no `userInfo`, so listeners can treat an ineffective access token
							// apart from other errors.
							if("42001".equals(userInfo.getErrcode())) {
								notifyClient(IThirdPartyUserClient.class, "onGetWeChatUserInfoFailForAccessTokenNotEffective", requestCode);
							} else {
								notifyClient(IThirdPartyUserClient.class, "onGetWeChatUserInfoFail", requestCode, userInfo);
							}
						} else if(22 == type) {
							if("42001".equals(userInfo.getErrcode())) {
								notifyClient(IThirdPartyUserClient2.class, "onGetWeChatUserInfoFailForAccessTokenNotEffective", requestCode);
							} else {

								notifyClient(IThirdPartyUserClient2.class, "onGetWeChatUserInfoFail", requestCode, userInfo);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void refreshWeChatToken(final int requestCode, final int type) {

		String url = UriConfig.getWeChatRefreshTokenUrl();

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", "YOUR_WECHAT_APP_ID");
		params.put("grant_type", "refresh_token");
		// The refresh token is read from AccountStore at the moment of the call. If none is stored,
		// the request goes out with whatever value that method returns.
		params.put("refresh_token", CoreManager.getCore(AccountStore.class).getWechatRefreshToken());

		MyOkHttp.getInstance().post().url(url).params(params).tag(this).enqueue(new JsonResponseCallback() {

			@Override
			public void onFailure(int statusCode, String error) {

				Logger2.info(this, "doPostJSON onFailure:" + error);

				// Only type 31 is handled; any other type still sends the refresh request but
				// reports nothing on failure or success.
				if(type == 31) {
					notifyClient(IThirdPartyUserClient.class, "onWeChatRefreshTokenError", requestCode, statusCode, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {

				// the response carries access and refresh tokens, so its body is not logged
				Logger2.info(this, "doPostJSON onSuccess");

				WeChatRefreshTokenInfo refreshTokenInfo = JsonUtils.fromJson(obj.toString(), WeChatRefreshTokenInfo.class);

				if(null != refreshTokenInfo) {
					if(StringUtils2.isEmpty(refreshTokenInfo.getErrcode())) {
						if(31 == type) {

							// The new tokens reach the app only through this event's
							// `refreshTokenInfo`; nothing here writes them back to `AccountStore`,
							// so a later refresh reads whatever the listener stored.
							notifyClient(IThirdPartyUserClient.class, "onWeChatRefreshTokenSuc", requestCode, refreshTokenInfo);
						}
					} else {
						if(31 == type) {

							// A refresh that comes back with an errcode is reported through the
							// refresh failure event, which takes the refresh answer.
							notifyClient(IThirdPartyUserClient.class, "onWeChatRefreshTokenFail", requestCode, refreshTokenInfo);
						}
					}
				}
			}
		});
	}
}
