/*
 * Registers phone-number accounts through the login library's `Login` singleton. It also posts
 * profile and location updates to the app's own server over `MyOkHttp`. Every operation is
 * asynchronous, and results reach callers only as `notifyClient` events on listener interfaces,
 * never as return values. Each phone number is prefixed with country code "86" through
 * `StringUtils2.withCountryCode` before it reaches the library. `saveUserProfile` signs its
 * request with session values read from `CommonPrefs`, and falls back to `LoginInfo` when any of
 * them is missing.
 */
package com.alrelix.grouputil_core.auth;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.bean.IUpdateProfileClient;
import com.alrelix.grouputil_core.auth.bean.RegUserInfo;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.HeaderUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.UuidCallback;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.ServiceTicket;
import com.yy.android.independentlogin.entity.SnsAccount;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.independentlogin.request.DesCipher;
import com.yy.android.independentlogin.request.LoginUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountRegisterServiceImpl extends BaseCoreClient implements ProfileEditor {

	private RegUserInfo regUserInfo = new RegUserInfo();


	@Override
	public void register(String mobilePhone, Integer accountType, String authCode, String password) {
		// `register` sends a blank profile: every text field is the empty string and the avatar
		// `Bitmap` is null, so only phone, account type, code and password carry data.
		UserProfile userProfile = new UserProfile();
		userProfile.setNickname("");
		userProfile.setGender("");
		userProfile.setRegion("");
		userProfile.setBirthday("");
		userProfile.setSignature("");
		userProfile.setMoreInfo("");
		Bitmap miniPicAddress = null;
		userProfile.setAvatar(miniPicAddress);

		// Only `onUuid` and `onError` raise events; a result delivered to `onBaseResult` raises
		// nothing, so callers wait for `onRegSuc` or `onRegFail`.
		UuidCallback uuidCb = new UuidCallback() {

			@Override
			public void onUuid(SnsAccount account) {

				notifyClient(IRegClient.class, "onRegSuc");
			}

			@Override
			public void onBaseResult(AppCredentials result) {

			}

			@Override
			public void onError(int _errno, String msg) {
				notifyClient(IRegClient.class, "onRegFail", msg);
			}
		};

		// A null accountType is sent as 0, because the register call is given the value as a number.
		if(accountType == null) {
			accountType = 0;
		}
		String countryCode = "86"; // 现阶段我们都使用中国的国家码
		// The number goes out already prefixed, and the country code "86" is also passed again as
		// its own argument.
		Login.INSTANCE.register(StringUtils2.withCountryCode(countryCode, mobilePhone), accountType,
				authCode, "86", password, userProfile, uuidCb);
	}

	@Override
	public void sendSmsCode(String mobilePhone) {
		// Success is reported for any result reaching `onBaseResult`, without checking its result
		// code as `checkRegister` does.
		BaseCallback baseCallback = new BaseCallback() {

			@Override
			public void onBaseResult(AppCredentials result) {

				notifyClient(IRegClient.class, "onGetSmsSuc");
			}

			@Override
			public void onError(int _errno, String msg) {
				notifyClient(IRegClient.class, "onGetSmsFail", msg);
			}
		};

		String countryCode = "86";
		// A fixed 0 sits in the argument position where `register` and `checkRegister` pass
		// `accountType`.
		Login.INSTANCE.getSmsCode(StringUtils2.withCountryCode(countryCode, mobilePhone), 0, baseCallback);
	}

	@Override
	public void checkSmsCode(final String mobilePhone, String smsCode) {

		// Only `onAuthCode` counts as success, and it forwards just the ticket string from the
		// `ServiceTicket` with `onCheckSmsSuc`; `onBaseResult` raises no event.
		AuthCodeCallback authCodeCb = new AuthCodeCallback() {

			@Override
			public void onBaseResult(AppCredentials result) {

			}

			@Override
			public void onError(int errorCode, String msg) {

				notifyClient(IRegClient.class, "onCheckSmsFail", msg);
			}

			@Override
			public void onAuthCode(ServiceTicket ticket) {
				notifyClient(IRegClient.class, "onCheckSmsSuc", ticket.getTicket());
			}


		};

		String countryCode = "86";
		Login.INSTANCE.checkSmsCode(StringUtils2.withCountryCode(countryCode, mobilePhone), 0,smsCode, authCodeCb);
	}

	/**
	 * 检测手机号是否注册
	 */
	@Override
	public void checkRegister(String mobilePhone, Integer accountType) {

		BaseCallback baseCallback = new BaseCallback() {

			@Override
			public void onBaseResult(AppCredentials result) {
				// Only result code "00000" is plain success. Any other code still arrives through
				// `onBaseResult` and is reported with the code and app id, e.g. code "10001" gives
				// `onCheckRegisterSucWithFailCode("10001", appId)`, kept apart from `onError`
				// failures.
				if("00000".equals(result.getResultCode())){
					notifyClient(IRegClient.class, "onCheckRegisterSuc");
				}else {
					notifyClient(IRegClient.class, "onCheckRegisterSucWithFailCode", result.getResultCode(), result.getAppId());
				}
			}

			@Override
			public void onError(int errno, String msg) {
				// Error number -10098 alone becomes `onAccountExisted`; every other errno goes to
				// `onCheckRegisterFail` with only the message, and the number itself is dropped.
				if(errno == -10098) {
					notifyClient(IRegClient.class, "onAccountExisted", msg);
				} else {
					notifyClient(IRegClient.class, "onCheckRegisterFail", msg);
				}
			}
		};

		if(accountType == null) {
			accountType = 0;
		}
		String countryCode = "86";
		Login.INSTANCE.checkRegister(StringUtils2.withCountryCode(countryCode, mobilePhone), accountType, baseCallback);
	}

	@Override
	public void saveUserProfile(Context context, String type, String name,
	                            String nickname, String portrait, String birthday, String sex,
	                            String address, String moodText) {
		String url = UriConfig.getUpdateUserInfoUrl();

		// Each field that `StringUtils2.isEmpty` reports as empty is replaced by "", so all seven
		// keys are always posted and an absent value is sent empty rather than left out.
		if (StringUtils2.isEmpty(name)) {
			name = "";
		}
		if (StringUtils2.isEmpty(nickname)) {
			nickname = "";
		}
		if (StringUtils2.isEmpty(portrait)) {
			portrait = "";
		}
		if (StringUtils2.isEmpty(birthday)) {
			birthday = "";
		}
		if (StringUtils2.isEmpty(sex)) {
			sex = "";
		}
		if (StringUtils2.isEmpty(address)) {
			address = "";
		}
		if (StringUtils2.isEmpty(moodText)) {
			moodText = "";
		}

		// The server's key names differ from the arguments: nickname goes as "nick", portrait as
		// "avatar", sex as "gender" and address as "location".
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("nick", nickname);
		params.put("avatar", portrait);
		params.put("birthday", birthday);
		params.put("gender", sex);
		params.put("location", address);
		params.put("moodText", moodText);

		Map<String, String> map = HeaderUtils.buildHeaders(getContext());
		String sAuth = "";
		String mSession = CommonPrefs.getInstance(getContext()).getString("grp_util_account_info_session");
		String mST = CommonPrefs.getInstance(getContext()).getString("grp_util_account_info_st");
		String uUid = CommonPrefs.getInstance(getContext()).getString("grp_util_account_info_uid");
		// With session, st and uid all stored, sAuth is built locally as "uid,timestamp" encrypted
		// by `DesCipher` with the session as key, e.g. uid 123 gives `encrypt("123,<timestamp>",
		// session)`. If encryption throws, the trace is printed and sAuth stays "" but is still
		// sent. If any of the three is missing, both headers come from the `LoginInfo` singleton
		// instead.
		if (StringUtils2.isNotEmpty(mSession) && StringUtils2.isNotEmpty(mST) && StringUtils2.isNotEmpty(uUid)) {
			String timeStamp = LoginUrls.getTimeStamp();
			try {
				sAuth = DesCipher.encrypt(uUid + "," + timeStamp, mSession);

			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("sAuth", sAuth);
			map.put("sT", mST);
		} else {
			map.put("sAuth", LoginInfo.getInstance().getSessionAuth());
			map.put("sT", LoginInfo.getInstance().getAvatar());
		}

		// The type string picks the listener: "profile_edit", "reg", "TYPE_THIRD_LOGIN" or
		// "TYPE_THIRD_ACCOUNT"; any other value still sends the request but raises no event on
		// either outcome.
		MyOkHttp.getInstance().post().url(url).headers(map).params(params).tag(this).enqueue(new JsonResponseCallback() {

			@Override
			public void onFailure(int statusCode, String error) {

				if ("profile_edit".equals(type)){
					notifyClient(IUpdateProfileClient.class, "onUpdateProfileError", error);
				} else if ("reg".equals(type)){
					notifyClient(IRegClient.class, "onUpdateUserInfoError", error);
				} else if("TYPE_THIRD_LOGIN".equals(type)){
					notifyClient(IThirdPartyUserClient.class, "onUpdateProfileError", error);
				} else if("TYPE_THIRD_ACCOUNT".equals(type)){
					notifyClient(IThirdPartyUserClient2.class, "onUpdateProfileError", error);
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				super.onSuccess(statusCode, obj);

				// Success needs a non-null parsed `ServiceResult` whose `isSuccess()` is true;
				// anything else takes the fail branch of the matching type.
				ServiceResult serviceResult = JsonUtils.fromJson(obj.toString(), ServiceResult.class);

				if ("profile_edit".equals(type)){
					if (null != serviceResult && serviceResult.isSuccess()) {
						notifyClient(IUpdateProfileClient.class, "onUpdateProfileSuc");
					} else {
						notifyClient(IUpdateProfileClient.class, "onUpdateProfileFail", serviceResult.getMsg());
					}
				} else if ("reg".equals(type)){
					// A "reg" update notifies both `IRegClient` and `IUpdateProfileClient`, so
					// profile listeners also hear about updates made during registration.
					if (null != serviceResult && serviceResult.isSuccess()) {
						notifyClient(IRegClient.class, "onUpdateUserInfoSuc");
						notifyClient(IUpdateProfileClient.class, "onUpdateProfileSuc");
					} else {
						notifyClient(IRegClient.class, "onUpdateUserInfoFail", serviceResult.getMsg());
						notifyClient(IUpdateProfileClient.class, "onUpdateProfileFail", serviceResult.getMsg());
					}
				} else if("TYPE_THIRD_LOGIN".equals(type)){
					if (null != serviceResult && serviceResult.isSuccess()) {
						notifyClient(IThirdPartyUserClient.class, "onUpdateProfileSuc");
					} else {
						// The two third-party failure events pass the server code along with the
						// message, while "profile_edit" and "reg" pass only the message.
						notifyClient(IThirdPartyUserClient.class, "onUpdateProfileFail", serviceResult.getCode(), serviceResult.getMsg());
					}
				} else if("TYPE_THIRD_ACCOUNT".equals(type)) {
					if (null != serviceResult && serviceResult.isSuccess()) {
						notifyClient(IThirdPartyUserClient2.class, "onUpdateProfileSuc");
					} else {
						notifyClient(IThirdPartyUserClient2.class, "onUpdateProfileFail", serviceResult.getCode(), serviceResult.getMsg());
					}
				}
			}
		});

	}

	@Override
	public void saveLocation(Double lng, Double lat, String imei, String pushId) {

		// `saveLocation` notifies no listener; its outcome is only logged.
		String url = UriConfig.getUpdateRegistLocationUrl();

		Map<String, String> params = new HashMap<String, String>();
		// `String.valueOf` on a null `Double` yields the text "null", so a missing coordinate is
		// posted as that string.
		params.put("lng", String.valueOf(lng));
		params.put("lat", String.valueOf(lat));
		params.put("imei", imei);
		params.put("pushId", pushId);

		Map<String, String> map = HeaderUtils.buildHeaders(getContext());

		MyOkHttp.getInstance().post().url(url).headers(map).params(params).tag(this).enqueue(new JsonResponseCallback() {

			@Override
			public void onFailure(int statusCode, String error) {

				Logger2.info("updataUserRegistLocation", "error.");
			}

			@Override
			public void onSuccess(int statusCode, JSONObject obj) {
				// A null body skips parsing and status logging but still reaches the debug log
				// below.
				if (obj != null) {

					ServiceResult serviceResult = JsonUtils.fromJson(obj.toString(), ServiceResult.class);
					if (serviceResult.isSuccess()) {
						Logger2.info("updataUserRegistLocation", "succeed.");

					} else {
						Logger2.info("updataUserRegistLocation", "fail.");
					}
				}

				Logger2.debug(this, "doPostJSON onSuccess JSONObject:" + obj);
			}
		});
	}
}
