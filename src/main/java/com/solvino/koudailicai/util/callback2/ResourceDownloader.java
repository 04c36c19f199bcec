package com.solvino.koudailicai.util.callback2;

import com.galvovo.codec.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 在调用线程上依次下载任务, 每个下载成功的任务回调一次 onFinished
 */
public class ResourceDownloader {

	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private OnFinishedListener listener;

	public void setOnFinishedListener(OnFinishedListener listener) {
		this.listener = listener;
	}

	public void addTask(DownloadTask task) {
		tasks.add(task);
	}

	public void start() {
		for (DownloadTask task : tasks) {
			if (download(task.getName(), new File(task.getPath())) && listener != null) {
				listener.onFinished(task.getPath());
			}
		}
		tasks.clear();
	}

	private boolean download(String address, File target) {
		HttpURLConnection conn = null;
		File temp = new File(target.getPath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(target);
		} catch (IOException e) {
			Logger.warn("ResourceDownloader", address + ": " + e);
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
