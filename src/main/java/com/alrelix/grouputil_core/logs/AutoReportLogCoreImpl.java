/*
 * Retries a pending automatic log report once the network is back. A connectivity callback posts
 * reportCheckTask after one second; the task loads the pending ReportInfo, stored as JSON in
 * CommonPrefs, and hands it to reportLog. reportLog stores it back if the network is still down.
 * Otherwise it clears it, checks canReport and, if allowed, records the report time and sends
 * feedback tagged with the info's tag through SuggestService.
 */
package com.alrelix.grouputil_core.logs;

import android.os.SystemClock;

import com.alrelix.grouputil_core.setting.SuggestService;
import com.alrelix.grouputil_core.utils.IConnectivityClient;
import com.alrelix.grouputil_core.utils.IConnectivityCore;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.io.Serializable;

public class AutoReportLogCoreImpl extends BaseCoreClient implements AutoReportLogCore
{
	private Runnable reportCheckTask = new Runnable()
	{
		@Override
		public void run()
		{
			ReportInfo reportInfo = loadLastReportInfo();
			Logger2.info("AutoReportLog", "check last pending report " + reportInfo);
			if(reportInfo != null)
			{
				reportLog(reportInfo);
			}
		}
	};

	public AutoReportLogCoreImpl()
	{
		// Registers with CoreManager so @CoreMethod callbacks such as onConnectivityChange reach
		// this instance.
		CoreManager.addClient(this);
	}

	@CoreMethod(targetClass = IConnectivityClient.class)
	public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState)
	{
		Logger2.info("AutoReportLog", "onConnectivityChange previousState:" + previousState + ", currentState:" + currentState);
		// Any state except NetworkUnavailable schedules the pending-report check after 1000 ms.
		if(currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable)
			TaskExecutor.getInstance().postDelayed(reportCheckTask, 1000);
	}

	private void reportLog(ReportInfo reportInfo)
	{
		Logger2.info("AutoReportLog", "reportLog reportInfo timeStamp:%d, tag:%s", reportInfo.timeStamp, reportInfo.tag);
		if(!NetworkUtil.isNetworkAvailable(getContext()))
		{
			Logger2.info("AutoReportLog", "current net is not available, report when next time network available.");
			// Stored back so the next connectivity change retries it, since the network may have
			// dropped after the callback fired.
			saveLastReportInfo(reportInfo);
			return;
		}

		// Cleared before the allowance check, so a report refused by canReport is discarded rather
		// than retried later.
		saveLastReportInfo(null);
		if(!canReport())
		{
			Logger2.info("AutoReportLog", "allowReport false");
			return;
		}
		Logger2.info("AutoReportLog", "allowReport true");

		long reportTime = currentTime();
		// Saved before sendFeedback runs, so the once-a-day limit counts this attempt even if
		// sending fails.
		CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putLong("log_report_last_time", reportTime);
		Logger2.info("AutoReportLog", "auto report log. report timeStamp:%d", reportTime);
		SuggestService suggestService = CoreManager.getCore(SuggestService.class);
		suggestService.sendFeedback(getContext(), "自动上报-" + reportInfo.tag, null);
	}

	private boolean isWithinOneDay(long time, long anotherTime)
	{
		// E.g. last=1000 and now=3,601,000 gives true, while now <= last, a negative last, or a
		// gap of 86,400,000 ms or more gives false.
		return time > anotherTime && anotherTime >= 0 && time - anotherTime < 1000 * 60 * 60 * 24;
	}

	private boolean canReport()
	{
		long lastReportTime = CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getLong("log_report_last_time", 0);
		long nowTime = currentTime();
		// A stored 0 means never reported. Since elapsedRealtime restarts at boot, a saved time
		// above now also counts as not the same day.
		boolean isSameDay = lastReportTime > 0 && isWithinOneDay(nowTime, lastReportTime);
		boolean isAllowByServer = isAllowedByServer();
		Logger2.info("AutoReportLog", "allowReport isSameDay:%b lastTime:%d nowTime:%d isAllowByServer:%b",
				isSameDay, lastReportTime, nowTime, isAllowByServer);
		return !isSameDay && isAllowByServer;
	}

	private boolean isAllowedByServer()
	{
		return false;
	}

	private synchronized void saveLastReportInfo(ReportInfo reportInfo)
	{
		if(reportInfo == null)
			CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).remove("log_report_last_report_info");
		else
			CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).putString("log_report_last_report_info", JsonUtils.toJson(reportInfo));
	}

	private synchronized ReportInfo loadLastReportInfo()
	{
		String reportInfoStr = CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getString("log_report_last_report_info");
		// An empty or missing string gives null, which reportCheckTask takes as nothing pending.
		return StringUtils.isEmpty(reportInfoStr) ? null : JsonUtils.fromJson(reportInfoStr, ReportInfo.class);
	}


	@DontProguardClass
	public static class ReportInfo implements Serializable
	{
		long timeStamp;
		String tag;

		public ReportInfo(long timeStamp, String tag)
		{
			this.timeStamp = timeStamp;
			this.tag = tag;
		}

		@Override
		public String toString()
		{
			return "ReportInfo{" + "timeStamp=" + timeStamp + ", tag='" + tag + '\'' + '}';
		}
	}

	private long currentTime()
	{
		// Milliseconds since boot, including deep sleep, not wall-clock time.
		return SystemClock.elapsedRealtime();
	}
}
