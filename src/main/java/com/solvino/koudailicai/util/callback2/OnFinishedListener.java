package com.solvino.koudailicai.util.callback2;

public interface OnFinishedListener {
	/**
	 * @param path 下载完成的文件路径
	 */
	void onFinished(String path);
}
