/*
 * Downloads an APK on an AsyncTask worker and reports each result to the caller's Handler as
 * MSG_DOWNLOAD_PROGRESS messages, with arg1 holding a percent for progress and success, or
 * ERROR_CODE with a text in obj for failure. doInBackground opens an HTTP stream, reads its
 * content-length into totalBytes and saves the body in the external storage download folder; a
 * paused or short download is deleted. onPostExecute then chooses the final message from noFile,
 * running and the returned path. The static isDownloading flag is set when work starts and cleared
 * in sendResult, and UpdateDialog reads it to avoid a second download.
 */
package com.solvino.koudailicai.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
	private Activity activity;
	/**
	 * 10001 lies outside the 0–100 progress range, so the receiver can tell an error from a
	 * percent in arg1.
	 */
	public static final int ERROR_CODE = 10001;
	private Handler handler;
	String apkPath;
	private String downloadDir;
	private String msgNoFile = "服务器无文件";
	private String msgFailed = "文件下载失败";
	private String msgPaused = "下载暂停";
	long totalBytes = 0;
	long downloadedBytes = 0;
	private volatile int progress = 0;
	private boolean noFile = false;
	/**
	 * Set to false by pauseDownload from another thread and polled by the write loop; volatile
	 * makes that change visible to the worker.
	 */
	private volatile boolean running = true;
	public static boolean isDownloading = false;

	public ApkDownloadTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.downloadDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/kdlc/download";
		Logger.log("root" + downloadDir);
		this.handler = handler;

	}

	private String downloadApk(String url) {
		isDownloading = true;
		String fileFullName = null;
		if (!StringUtil.isEmpty(url)) {
			InputStream inputStream;
			inputStream = openStream(url);
			// A missing stream or zero length counts as no file on the server; noFile makes
			// onPostExecute skip its own message, since this one has already been sent.
			if (inputStream == null || totalBytes == 0) {
				Message msg = handler.obtainMessage();
				msg.what = MainActivity.MSG_DOWNLOAD_PROGRESS;
				msg.arg1 = ERROR_CODE;
				msg.obj = msgNoFile;
				noFile = true;
				sendResult(msg);
			} else {
				// The file is named after the last URL path segment plus .apk, so a URL ending in
				// /a/setup is saved as downloadDir/setup.apk.
				apkPath = downloadDir
						+ "/"
						+ url.split("/")[url.split("/").length - 1];
				apkPath = apkPath + ".apk";
				Logger.log("fileName" + apkPath);
				fileFullName = saveToFile(inputStream, apkPath);
			}

		}
		return fileFullName;
	}

	private String saveToFile(InputStream inputStream, String fileName) {
		ensureDirectory(downloadDir);
		File downloadFile = new File(fileName);
		if (downloadFile.exists()) {
			boolean deleted = downloadFile.delete();
			if (deleted) {
				Logger.log("文件成功删除");
			} else {
				Logger.log("文件删除失败");
			}
		}
		byte[] buf = new byte[1024];
		int len;
		FileOutputStream outputStream = null;
		try {
			// Called directly on the worker thread rather than through publishProgress; it only
			// posts a Message, which the Handler processes on its own thread.
			onProgressUpdate(0);

			outputStream = new FileOutputStream(downloadFile);

			while ((len = inputStream.read(buf)) > 0) {
				if (running) {
					outputStream.write(buf, 0, len);
					downloadedBytes += len;
					// totalBytes is nonzero here because downloadApk returns early when it is 0.
					int totalPro = (int) (downloadedBytes * 100 / totalBytes);
					// 进度增长超过3%才通知
					if (totalPro - progress > 3) {
						progress = totalPro;
						Logger.log("下载进度" + progress);
						onProgressUpdate(progress);
					}
				} else {
					Logger.log("停止下载");
					break;
				}

			}
			progress = 100;
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Logger.log("下载完成" + progress + " 实际下载大小" + downloadedBytes);
		// Covers both a pause and a short read: the partial file is deleted and null is returned,
		// and onPostExecute reports that as paused or failed.
		if (downloadedBytes != totalBytes) {
			Logger.log("文件没有下载完成");
			if (downloadFile.exists()) {
				downloadFile.delete();
			}
			fileName = null;
		}
		return fileName;
	}

	public InputStream openStream(String path) {

		URL u;
		try {
			u = new URL(path);
		} catch (Exception e) {
			e.printStackTrace();
			u = null;
		}
		try {

			HttpURLConnection ucon = (HttpURLConnection) u.openConnection();
			ucon.setDoInput(true);
			ucon.setRequestProperty("User-Agent", StringUtil.getUserAgent());
			ucon.connect();
			// A missing or non-numeric content-length throws here and the method returns null, as
			// it also does for a bad URL, which leaves u null.
			totalBytes = Long.parseLong(ucon.getHeaderField("content-length"));
			InputStream inputStream = ucon.getInputStream();
			Logger.log("fileSize" + totalBytes);
			return inputStream;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public boolean ensureDirectory(String path) {
		boolean fileExists = true;
		File file = new File(path);
		if (!file.exists()) {
			fileExists = file.mkdirs();
		}
		return fileExists;
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadApk(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String fileName) {
		super.onPostExecute(fileName);
		// The no-file error was already sent from downloadApk.
		if (noFile) {
			return;
		}
		if (!running) {
			Message msg = handler.obtainMessage();
			msg.what = MainActivity.MSG_DOWNLOAD_PROGRESS;
			msg.arg1 = ERROR_CODE;
			msg.obj = msgPaused;
			sendResult(msg);
		} else if (StringUtil.isEmpty(fileName) || totalBytes == 0) {
			Message msg = handler.obtainMessage();
			msg.what = MainActivity.MSG_DOWNLOAD_PROGRESS;
			msg.arg1 = ERROR_CODE;
			msg.obj = msgFailed;
			sendResult(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = MainActivity.MSG_DOWNLOAD_PROGRESS;
			// Success is reported as arg1 = 100 with the saved path in obj.
			msg.arg1 = 100;
			msg.obj = apkPath;
			sendResult(msg);
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Message msg = handler.obtainMessage();
		msg.what = MainActivity.MSG_DOWNLOAD_PROGRESS;
		msg.arg1 = values[0];
		// obj carries apkPath, which stays null until downloadApk has built it.
		msg.obj = apkPath;
		Logger.log("values" + msg.arg1);
		handler.sendMessage(msg);

	}

	public void pauseDownload() {
		// The write loop stops at its next buffer; the partial file is then deleted and a paused
		// message is sent.
		running = false;
	}

	private void sendResult(Message msg) {
		handler.sendMessage(msg);
		// Every final outcome goes through here, so isDownloading is cleared once the result is
		// posted.
		isDownloading = false;
	}
}
