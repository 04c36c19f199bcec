/*
 * Runs queued tasks one after another on the caller's thread. Each download goes to a ".tmp" file
 * that is renamed onto the target only after FileDownloader reports success; on failure the temp
 * file is deleted and no callback is made.
 */
package com.solvino.koudailicai.util.callback2;

import com.solvino.module.hybrid.zip.FileDownloader;

import java.io.File;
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
		// Every task runs once: failed tasks are dropped as well, so a retry needs addTask again.
		tasks.clear();
	}

	private boolean download(String address, File target) {
		File temp = new File(target.getPath() + ".tmp");
		if (FileDownloader.download(address, temp.getPath())) {
			return temp.renameTo(target);
		}
		temp.delete();
		return false;
	}
}
