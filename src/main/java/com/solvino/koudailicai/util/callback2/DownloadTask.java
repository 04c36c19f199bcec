/*
 * Plain mutable holder. ResourceDownloader downloads from getName into getPath and never reads
 * url.
 */
package com.solvino.koudailicai.util.callback2;

/**
 * 一个下载任务: name 是资源地址, path 是本地保存路径, url 记录资源版本
 */
public class DownloadTask {

	private String name;
	private String path;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
