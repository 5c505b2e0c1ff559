/*
 * Uploads cached statistics and crash records to the "/cpi/crash" endpoint from a single
 * background thread. create builds and stores a static instance, and start schedules that
 * instance's run method. run checks the network and the Wi-Fi-only setting, sends statistics and
 * then crashes, and calls stop, which cancels the schedule, so a completed pass does not repeat.
 * Each batch is marked uploaded when the server answers with "en" equal to 0, and marked failed
 * otherwise. A static reentrant lock guards scheduling, cancelling and the upload pass.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.model.JsonEntry;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.ExceptionCache;
import com.testin.agent.storage.StatisticCache;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.Logger;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.SystemUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存异常记录上传类
 */
public class CacheUploader implements Runnable {
	/**
	 * Set by schedule and cleared by cancelSchedule. run does nothing while it is false.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);

	private ScheduledFuture uploadTask;
	/**
	 * Holds the most recent object from create. start, stop, cancelSchedule and run work through
	 * this field rather than through this.
	 */
	private static CacheUploader instance;
	private ScheduledExecutorService executor;
	private Context context;
	/**
	 * Reentrant, because run holds it while calling stop, which takes it again inside
	 * cancelSchedule.
	 */
	private static ReentrantLock lock = new ReentrantLock();

	/**
	 * 创建本地缓存异常信息上传任务
	 */
	public static CacheUploader create(Context context) {
		// Each call replaces the stored instance; an earlier instance stays reachable only through
		// its own executor.
		lock.lock();
		try {
			instance = new CacheUploader(context);
		} finally {
			lock.unlock();
		}
		return instance;
	}
	/**
	 * 上传暂缓异常记录
	 */
	public static void uploadCachedExceptions(Context context)
			throws JSONException {
		ExceptionCache cache = new ExceptionCache(context);
		// 上传暂缓记录中的异常记录
		List<CrashRecord> deferredCrashRecordList = cache.getExceptionRecords();
		// An empty cache sends nothing and leaves the cache marks unchanged.
		if (deferredCrashRecordList.size() > 0) {
			JSONArray array = new JSONArray();
			for (CrashRecord record : deferredCrashRecordList) {
				String et = CrashUtils.formatException(record);
				JsonEntry je = new JsonEntry();
				je.setType("exception");
				je.setContent(et);
				// Every cached record is sent as an "exception" entry, whatever its stored report
				// type.
				array.put(je.toJson());
			}
			String param = array.toString();
			if (!TextUtils.isEmpty(param)) {
				if (upload(param)) {
					cache.markExceptionsUploaded();
					Logger.info("Upload exception cache succeed.");
				} else {
					cache.markExceptionsFailed();
					Logger.info("Upload exception cache failed.");
				}
			}
		}
	}

	/**
	 * Does nothing if create was never called, or if the instance is not running.
	 */
	public static void stop() {
		if (instance != null) {
			instance.cancelSchedule(true);
		}
	}

	/**
	 * Returns true only for a non-empty response whose "en" field is 0. An empty response or any
	 * other code gives false. A malformed response, or one without "en", throws JSONException to
	 * the caller.
	 */
	private static boolean upload(String body) throws JSONException {
		String uri = NetworkUtils.buildUrl("/cpi/crash");
		String keyword = "submore";
		// A fixed 30-second timeout is used, unlike CrashHandler.submitRecord, which asks
		// DeviceUtils for its timeout.
		int timeout = 30000;
		String result = HttpHelper
				.post(uri, body, keyword, timeout);
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			switch (jsonObject.getInt("en")) {
			case 0:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	public CacheUploader(Context context) {
		this.context = context;
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	private void cancelSchedule(boolean shouldInterrupt) {
		if (running.get()) {
			lock.lock();
			try {
				// The running check above is read before the lock is taken; the flag is then
				// cleared and the future cancelled while the lock is held.
				instance.running.set(false);
				instance.uploadTask.cancel(shouldInterrupt);
			} finally {
				lock.unlock();
			}
		}
	}

	private void schedule() {
		if (!running.get()) {
			running.set(true);
			// The first run starts right away and repeats every 3000 ms until cancelled. Because
			// run calls stop, one pass normally ends the schedule.
			uploadTask = executor.scheduleAtFixedRate(this,
					0L,
					3000L, TimeUnit.MILLISECONDS);
		}

	}

	/**
	 * 上传暂缓异常崩溃记录
	 */
	private void uploadCrashCache() throws JSONException {
		ExceptionCache cache = new ExceptionCache(context);
		// 上传崩溃和异常记录
		List<CrashRecord> crashRecordList = cache.getCrashRecords();
		if (crashRecordList.size() > 0) {
			JSONArray array = new JSONArray();
			for (CrashRecord record : crashRecordList) {
				// Report type 10 is sent as "submit" with crash formatting, and 11 as "exception"
				// with exception formatting. Any other type still adds an entry, with empty type
				// and content.
				Integer type = Integer.valueOf(record.getReportType());
				String et = "";
				String code = "";
				switch (type) {
				case 10:
					code = "submit";
					et = CrashUtils.formatCrash(record);
					break;
				case 11:
					code = "exception";
					et = CrashUtils.formatException(record);
					break;
				default:
					break;
				}
				JsonEntry je = new JsonEntry();
				je.setType(code);
				je.setContent(et);
				array.put(je.toJson());
			}
			String param = array.toString();
			if (!TextUtils.isEmpty(param)) {
				if (upload(param)) {
					cache.markCrashesUploaded();
					Logger.info("Upload crash cache succeed.");
				} else {
					cache.markCrashesFailed();
					Logger.info("Upload crash cache failed.");
				}
			}
		}
	}

	/**
	 * 上传缓存统计信息
	 */
	private void uploadStatistics() throws JSONException {
		// Sends cached start-up statistic entries as they are, one JSON object per entry.
		StatisticCache cache = new StatisticCache(context);
		// 上传启动信息
		List<JsonEntry> staResultList = cache.getEntries();
		if (staResultList.size() > 0) {
			JSONArray array = new JSONArray();
			for (JsonEntry entry : staResultList) {
				array.put(entry.toJson());
			}
			String param = array.toString();
			if (!TextUtils.isEmpty(param)) {
				if (upload(param)) {
					cache.markEntriesUploaded();
					Logger.info("Upload start statistic cache succeed.");
				} else {
					cache.markEntriesFailed();
					Logger.info("Upload start statistic cache failed.");
				}
			}
		}
		
	}

	/**
	 * Schedules the stored instance, not necessarily this object; it does nothing before create.
	 */
	public void start() {
		if (instance != null) {
			lock.lock();
			try {
				instance.schedule();
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public void run() {
		// Skips the pass once running has been cleared, for example by a stop that came earlier.
		if (instance.running.get()) {
			lock.lock();
			try {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// Uploads only on Wi-Fi, or on any network when the config does not restrict
					// reporting to Wi-Fi.
					if (SystemUtils.isWifi() || !AgentRuntime.config.isReportOnlyWifi()) {
						try {
							// Each upload has its own try block, so a statistics failure is
							// reported and the crash upload still runs.
							uploadStatistics();
						} catch (Exception e) {
							CrashHandler.reportException(e);
						}
						try {
							uploadCrashCache();
						} catch (Exception e) {
							CrashHandler.reportException(e);
						}
						// Every branch calls stop, so the fixed-rate task ends after one pass
						// whether it uploaded or not.
						stop();
					} else {
						stop();
					}
				} else {
					Logger.warn("Current network is disconnected or disabled");
					stop();
				}
			} finally {
				lock.unlock();
			}
		}
	}
}
