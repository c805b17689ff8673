/*
 * Collects feedback text, device details and zipped log files, and uploads them as a multipart
 * form POST to the feedback URL. sendFeedback queues doSendFeedback on TaskExecutor. That method
 * records the application context, builds the nyy JSON field through FeedbackNyyValue, flushes the
 * logs and zips the current and previous log files through compressLogs and zipLogFiles, then
 * hands the map to postFeedback. postFeedback sends the request with the shared OkHttp client and
 * reports completion to ISuggestClient listeners through EventPoster, either at once or from the
 * response callback, depending on the dev URI setting.
 */
package com.alrelix.grouputil_core.setting;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.alrelix.grouputil_core.Env;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.LogManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.AppVersionUtil;
import com.alrelix.grouputil_framework.utils.ChannelUtils;
import com.alrelix.grouputil_framework.utils.DeviceUtil;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SuggestImpl extends BaseCoreClient implements SuggestService
{
	/**
	 * These evaluate to "imsdk-grouputil" and "yysdk-grouputil".
	 */
	public static final String imSdkTag = String.format("imsdk-%s","grouputil");
	public static final String yySdkTag = String.format("yysdk-%s","grouputil");
	/**
	 * Set by each doSendFeedback before FeedbackNyyValue is built, because the Data field
	 * initializers and getNetworkType read it. It is null until the first feedback is sent.
	 */
	private Context appContext;

	@Override
	public void sendFeedback(final Context context,final String content,final String custSource)
	{
		sendFeedbackAsync(context, content,custSource,null);
	}

	private void sendFeedbackAsync(final Context context,final String content,
			final String custSource, final String zipFilePath) {
		// The send runs on a TaskExecutor thread 100 ms later, so zipping and building the request
		// stay off the caller's thread.
		TaskExecutor.getInstance().executeDelayed(new Runnable() {
			@Override
			public void run() {
				doSendFeedback(context, content,custSource,zipFilePath);
			}
		}, 100L);
	}

	@Override
	public String compressLogs()
	{
		// Returns null when neither log file exists or any step throws. The exception is logged,
		// not rethrown.
		String zipFilePath = null;
		try {
			Logger2.LogPaths pathInfo = Logger2.getLogPaths();
			String logsPath = pathInfo.logsPath;
			String preLogsPath = pathInfo.preLogsPath;
			Logger2.info(this, "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);
			List<File> csroFiles = new ArrayList<File>();
			// A path is used only when it is non-empty and the file exists, so if only the current
			// log is present the zip has a single entry.
			if(logsPath != null && logsPath.length() > 0){
				File csroFile = new File(logsPath);
				if (csroFile.exists()){
					csroFiles.add(csroFile);
				}
			}
			if(preLogsPath != null && preLogsPath.length() > 0){
				File csroFile = new File(preLogsPath);
				if (csroFile.exists()){
					csroFiles.add(csroFile);
				}
			}
			zipFilePath = zipLogFiles(csroFiles);
		}
		catch (Exception e) {
			Logger2.error(this, "compress logs file error = " + e);
		}

		return zipFilePath;
	}

	private String zipLogFiles(List<File> files){

		String zipFilePath = null;
		// An empty list returns null without creating a zip.
		if(files.size() <= 0){
			return zipFilePath;
		}

		int size = 0;
		byte[] buf = new byte[1024];

		try {
			zipFilePath = getZipPath();
			Logger2.debug(this, "zipPath = " + zipFilePath);
			File zipFile = new File(zipFilePath);
			// The zip always goes to the fixed getZipPath location, so any earlier archive is
			// deleted and replaced.
			if(zipFile.exists()){
				zipFile.delete();
			}
			zipFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(zipFilePath);
			ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
			for(File logFile : files) {
				if(logFile == null || !logFile.exists()){
					continue;
				}
				// Entries are named by file name only. putNextEntry closes the previous entry, so
				// only the last entry needs the closeEntry after the loop.
				zipOutputStream.putNextEntry(new ZipEntry(logFile.getName()));
				FileInputStream inputStream = new FileInputStream(logFile);
				while ((size = inputStream.read(buf)) > 0) {
					zipOutputStream.write(buf, 0, size);
				}
				inputStream.close();
			}
			zipOutputStream.closeEntry();
			zipOutputStream.close();
			// On success the absolute path is returned. Any exception resets the result to null.
			zipFilePath = zipFile.getAbsolutePath();
		}
		catch (Exception e) {
			Logger2.error(this, "compress logs file error = " + e.getMessage());
			zipFilePath = null;
		}
		return zipFilePath;
	}

	@Override
	public String getZipPath()
	{
		Logger2.LogPaths pathInfo = Logger2.getLogPaths();
		return pathInfo.rootPath + File.separator + "logsZip.zip";
	}

	@Override
	public String getLogsPath()
	{
		return Logger2.getLogPaths().logsPath;
	}

	@Override
	public void onCrash()
	{
		// Only writes buffered logs to file; nothing is uploaded here.
		LogManager.flush();
	}

	private void doSendFeedback(final Context context,final String content,
			 final String custSource,String zipFilePath)
	{
		// This must run before FeedbackNyyValue is built, because its Data fields read appContext.
		appContext = context.getApplicationContext();
		final HashMap<String, Object> body = new HashMap<String, Object>();

		// nyy
		body.put("nyy", new FeedbackNyyValue(content, custSource).toString());
		LogManager.flush();
		// sendFeedback always passes null here, so the logs are compressed on every send. If
		// compressing yields null, the form carries only the nyy field.
		if (StringUtils.isEmpty(zipFilePath))
		{
			// logFile
			zipFilePath = compressLogs();
		}
		if (!StringUtils.isEmpty(zipFilePath))
		{
			body.put("file", new File(zipFilePath));
		}
		// Logs are flushed before zipping, so the newest lines are in this upload.
		String postUrl = UriConfig.getFeedbackUrl();

		postFeedback(context,postUrl, body);
	}

	/**
	 * Holds the nyy form value. The constructor serializes a Data snapshot into data, and toString
	 * wraps it as {"appId":"...","sign":"...","data":{...}}. data is inserted unquoted because
	 * JsonUtils already produced JSON, and sign stays empty.
	 */
	@DontProguardClass
	public class FeedbackNyyValue
	{
		String appId = "grouputil-android";

		String sign = "";

		String data = "";

		@DontProguardClass
		public class Data
		{
			String reportType = "UFB";

			String productVer = AppVersionUtil.getInstance(appContext).getVersionName(appContext);

			String uid = String.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid());

			String vendor = Build.MANUFACTURER;

			String phoneType = Build.MODEL;

			String osVer = Build.VERSION.RELEASE;

			String guid = DeviceUtil.getGuid(appContext);

			String networkState = getNetworkType(appContext);

			String marketChannel = ChannelUtils.getChannel(appContext);

			String serviceProvider = NetworkUtil.getServiceProvider(appContext);

			/**
			 * Stays "0" when no login user is available.
			 */
			String yyId = "0";

			String feedback = "";

			public Data(String content)
			{
				if (content != null)
				{
					feedback = content;
				}
				UserInfo info = CoreManager.getCore(UserInfoManager.class).getLoginUser();
				if (info != null)
				{
					yyId = String.valueOf(info.getUid());
				}
			}
		}

		public FeedbackNyyValue(String content, String appid)
		{
			// A non-empty custSource passed from sendFeedback replaces the default appId.
			if (!StringUtils.isEmpty(appid))
			{
				appId = appid;
			}
			Data feedbackData = new Data(content);
			this.data = JsonUtils.toJson(feedbackData);
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"appId\":" + "\"");
			sb.append(appId);
			sb.append("\"");
			sb.append(",\"sign\":");
			sb.append("\"");
			sb.append(sign);
			sb.append("\"");
			sb.append(",\"data\":");
			sb.append(data);
			sb.append("}");
			Logger2.verbose(this, "FeedbackNyyValue:" + sb.toString());
			return sb.toString();
		}

	}

	/**
	 * Maps NetworkUtil codes 1, 2, 3 and 4 to "wifi", "2g", "3g" and "4g". Any other value gives
	 * "unknown".
	 */
	private String getNetworkType(Context context)
	{
		String networkType = "unknown";
		int type = NetworkUtil.getNetworkType(context);
		if (type == 2)
		{
			networkType = "2g";
		}
		else if (type == 3)
		{
			networkType = "3g";
		}
		else if (type == 4)
		{
			networkType = "4g";
		}
		else if (type == 1)
		{
			networkType = "wifi";
		}
		return networkType;
	}

	public void postFeedback(final Context context,String url, HashMap<String, Object> mapBody){

		// Outside the dev URI setting, onSendFeedback is posted before the request is sent and the
		// callbacks stay silent. Inside it, each callback path shows a toast and posts instead, so
		// each call posts onSendFeedback exactly once.
		if(!Env.getInstance().isDevUriSetting()){
			CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
		}
		final MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		for (String key : mapBody.keySet())
		{
			Object object = mapBody.get(key);
			// File values become binary parts named after the file, typed
			// application/octet-stream. Any other value is sent as its toString text, so values
			// must be non-null.
			if (object instanceof File)
			{
				File file = (File) object;
				builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
			} else {
				builder.addFormDataPart(key, object.toString());
			}
		}

		final MultipartBody requestBody = builder.build();
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();

		MyOkHttp.getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger2.exception("上报崩溃日志", "onFailure :", e);
				if(Env.getInstance().isDevUriSetting()) {
					// The callbacks run on the HTTP client's thread, so the toast is shown on
					// the main thread.
					ToastUtils.show(context, "反馈失败");
					CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (response.isSuccessful()) {
					Logger2.info("上报崩溃日志", "onSuccess:" + response);
					if (Env.getInstance().isDevUriSetting()) {
						ToastUtils.show(context, "反馈成功，感谢您的支持");
						CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
					}
				} else {
					Logger2.error("onResponse fail status", response.code() + "");
					Logger2.error("上报崩溃日志", "onFailure  statusCode:%d, error_msg:%s", response.code(), response.message());
					try {
						// HTTP 413 means the request body was too large, so the previous log file
						// is deleted to shrink the zip for a later attempt. Errors here are logged
						// and ignored.
						if (response.code() == 413) {
							Logger2.LogPaths pathInfo = Logger2.getLogPaths();
							String preLogsPath = pathInfo.preLogsPath;
							File file = new File(preLogsPath);
							if (file != null) {
								file.delete();
							}
						}
					}
					catch (Exception e) {
						Logger2.exception(this, "sendFeedback remove oversize log error", e);
					}
					if (Env.getInstance().isDevUriSetting()) {
						ToastUtils.show(context, "反馈失败");
						CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
					}
				}
			}
		});
	}


	/**
	 * Orders files by lastModified, oldest first, and clamps the long difference into int range. A
	 * gap of 5,000,000,000 ms yields Integer.MAX_VALUE, while -5,000,000,000 yields
	 * -Integer.MAX_VALUE rather than Integer.MIN_VALUE.
	 */
	Comparator<File> lastModifiedComparator = new Comparator<File>()
	{
		@Override
		public int compare(File lhs, File rhs)
		{
			return compareFiles(lhs, rhs);
		}

		private int compareFiles(File file1, File file2)
		{
			long time1 = file1.lastModified();
			long time2 = file2.lastModified();
			long delta = time1 - time2;
			if (delta > Integer.MAX_VALUE)
			{
				return Integer.MAX_VALUE;
			}
			if (delta < -Integer.MAX_VALUE)
			{
				return -Integer.MAX_VALUE;
			}
			return (int) delta;
		}
	};

}
