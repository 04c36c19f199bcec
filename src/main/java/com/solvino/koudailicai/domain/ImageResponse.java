/*
 * Holds one ad description for three placements (splash, home, banner) and keeps it in application
 * preferences between runs. loadSplashImage runs an ImageRequestTask with a placement's stored
 * version and saves the returned text fields through saveSession. When the response is marked new,
 * it downloads the image into local storage and marks it ready in preferences. shouldShow and
 * hasCached later combine those flags, global config labels and the files under
 * KDLCApplication.instance.storagePath to decide whether a placement is shown. getFromSession
 * rebuilds the saved text fields.
 */
package com.solvino.koudailicai.domain;

import android.content.Intent;

import com.solvino.koudailicai.lib.http.AbstractService;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.callback2.DownloadTask;
import com.solvino.koudailicai.util.callback2.OnFinishedListener;
import com.solvino.koudailicai.util.callback2.ResourceDownloader;
import com.solvino.koudailicai.util.request.ImageRequestTask;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.HomeAdFragment;
import com.solvino.module.auxiliary.event.SuccessEvent;
import com.galvovo.codec.Logger;
import de.greenrobot.event.EventBus;

import java.io.File;

public class ImageResponse extends AbstractService.Response {

	/**
	 * Preference key for the banner closed flag. shouldShow treats "1" as closed, and a finished
	 * banner download resets it to "0".
	 */
	public final static String KEY_BANNER_AD_CLOSE="bannerAdClosed";
	/**
	 * Preference key for the close moment, stored as epoch-millisecond text. shouldShow parses it
	 * with Long.parseLong and compares only its yyyy-MM-dd day with today's.
	 */
	public final static String KEY_BANNER_AD_CLOSE_TIME="bannerAdClosedTime";

	/**
	 * Placement codes used as the type argument throughout this class. Any other value saves
	 * nothing, restores an empty response and makes shouldShow return false.
	 */
	public static class AD_TYPE{
		public static final int SPLASH=0;
		public static final int HOME=1;
		public static final int BANNER=2;
	}


	

	/**
	 * Banner download flag: "0" while a new image is being fetched and "1" once it has finished.
	 * hasCached requires "1".
	 */
	private static String KEY_BANNER_AD_DOWNLOAD_FINISHED = "bannerAdDownloadFinshed";//是否下载完成

	private static String  KEY_BANNER_AD_ABSTRACT="bannerAdAbstract";
	private static String  KEY_HOME_AD_ABSTRACT="homeAdAbstract";
	private static String  KEY_SPALSH_AD_ABSTRACT="splashAdAbstract";
	private static String  KEY_SPALSH_AD_TIME="splashAdAbTime";
	
	private String imgUrl;
	/**
	 * Config version from the request, read through getVersion. It is saved under the caller's
	 * versionKey only after a download finishes.
	 */
	private String curConfVersion;
	private String to_url;
	private String title;
	private String time;
	private String abstruct;
	private String background_is_deep;

	private int type = -1;
	/**
	 * Decides in loadSplashImage whether the image is downloaded again. It is false by default and
	 * set through setNew.
	 */
	private boolean isNew = false;
	/**
	 * Read only in the no-download branch of loadSplashImage: a splash response with false here
	 * posts no SuccessEvent.
	 */
	public boolean isShow = true;

	public ImageResponse() {
		super();
	}

	public String getAbstruct() {
		return abstruct;
	}

	public void setAbstruct(String abstruct) {
		this.abstruct = abstruct;
	}

	public String getBackground_is_deep() {
		return background_is_deep;
	}

	public void setBackground_is_deep(String background_is_deep) {
		this.background_is_deep = background_is_deep;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getUrl() {
		return imgUrl;
	}

	public String getVersion() {
		return curConfVersion;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setCurConfVersion(String curConfVersion) {
		this.curConfVersion = curConfVersion;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getTo_url() {
		return to_url;
	}

	public void setTo_url(String to_url) {
		this.to_url = to_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	// TYpe 0=启动页 1=首页 2= 产品里面
	public void saveSession(int type) {

		// Each placement writes to its own preference keys, so the three ads never overwrite one
		// another. Only splash also keeps time, and an unknown type writes nothing.
		if(type==AD_TYPE.SPLASH){
			Logger.log("保存启动页面广告信息");
			KDLCApplication.instance.setPreference("splashToUrl", to_url);
			KDLCApplication.instance.setPreference("splashTitle", title);
			KDLCApplication.instance.setPreference(KEY_SPALSH_AD_ABSTRACT, abstruct);
			KDLCApplication.instance.setPreference(KEY_SPALSH_AD_TIME, time);
		}else if(type==AD_TYPE.HOME){
			Logger.log("保存首页广告信息");
			KDLCApplication.instance.setPreference("advToUrl", to_url);
			KDLCApplication.instance.setPreference("advTitle", title);
			KDLCApplication.instance.setPreference(KEY_HOME_AD_ABSTRACT, abstruct);

		}else if(type==AD_TYPE.BANNER){
			Logger.log("保存产品列表广告信息");
			KDLCApplication.instance.setPreference("bannerAdvToUrl", to_url);
			KDLCApplication.instance.setPreference("bannerAdvTitle", title);
			KDLCApplication.instance.setPreference(KEY_BANNER_AD_ABSTRACT, abstruct);

		}

	}

	// TYpe 0=启动页 1=首页 2= 产品里面
	public static  ImageResponse getFromSession(int type) {

		// The key set read for each type mirrors saveSession. For an unknown type the response
		// keeps type -1 and every text field null.
		ImageResponse response=new ImageResponse();
		if(type== AD_TYPE.SPLASH){
			response.setType(AD_TYPE.SPLASH);
			response.setTo_url(KDLCApplication.instance.getPreference("splashToUrl"));
			response.setTitle(KDLCApplication.instance.getPreference("splashTitle"));

			response.setAbstruct(KDLCApplication.instance.getPreference(KEY_SPALSH_AD_ABSTRACT));
			response.setTime(KDLCApplication.instance.getPreference(KEY_SPALSH_AD_TIME));
		}else if(type == AD_TYPE.HOME){
			response.setType(AD_TYPE.HOME);
			response.setTo_url(KDLCApplication.instance.getPreference("advToUrl"));
			response.setTitle(KDLCApplication.instance.getPreference("advTitle"));

			response.setAbstruct(KDLCApplication.instance.getPreference(KEY_HOME_AD_ABSTRACT));
		}else if(type == AD_TYPE.BANNER){
			response.setType(AD_TYPE.BANNER);
			response.setTo_url(KDLCApplication.instance.getPreference("bannerAdvToUrl"));
			response.setTitle(KDLCApplication.instance.getPreference("bannerAdvTitle"));
			response.setAbstruct(KDLCApplication.instance.getPreference(KEY_BANNER_AD_ABSTRACT));
		}

		return response;
	}

	/**
	 * Tests only to_url, so an ad with a title but no target link counts as empty.
	 */
	public boolean isEmpty() {
		return StringUtil.isEmpty(getTo_url());
	}

	//保存广告信息,有新版本时下载并缓存图片
	public static void loadSplashImage(final int type, String imgUrl,final String versionKey,final String name) {

		// The version saved after the last finished download; sending it lets the request report
		// whether a newer ad exists.
		final String storedVersion= KDLCApplication.instance.getPreferenceOrZero(versionKey);

		final ImageRequestTask task = new ImageRequestTask(imgUrl, storedVersion,type);
		try {
			// Any exception here or in the steps below falls to the catch, which only prints the
			// stack trace and returns normally.
			final ImageResponse response = (ImageResponse) task.execute();
			// Text fields are saved before the image, so they are stored even when no new image
			// follows.
			response.saveSession(type);

			if (response.isNew()) {
				// 做缓存
				final String localPath = KDLCApplication.instance.storagePath
						+ "/" + name;
				final File localFile = new File(localPath);

				// Clearing the finished flag before deleting the old file keeps the ready checks
				// from reporting an image while it is being replaced. Splash has no such flag.
				switch (type) {
				case AD_TYPE.HOME:
					KDLCApplication.instance.getPreferences().putString(HomeAdFragment.downloadFinishedKey, "0");
					break;
				case AD_TYPE.BANNER:
					KDLCApplication.instance.getPreferences().putString(KEY_BANNER_AD_DOWNLOAD_FINISHED, "0");
					break;
				default:
					break;
				}
				// 删除旧的
				localFile.delete();

				final DownloadTask splashResource = new DownloadTask();
				splashResource.setName(response.getUrl());
				splashResource.setPath(localPath);
				splashResource.setUrl(response.getVersion());

				ResourceDownloader downloader = new ResourceDownloader();
				// This listener is the only place the version key is updated. If a download never
				// finishes, the old version stays stored, and the next call sends it again and
				// gets another chance.
				downloader.setOnFinishedListener(new OnFinishedListener() {
					@Override
					public void onFinished(String path) {
						//缓存完成后刷新版本
						KDLCApplication.instance.savePreferenceEntry(versionKey,response.getVersion());
						Logger.log("缓存图片成功:"+type+"  url:"+splashResource.getName()+"本地路径"+splashResource.getPath());

						File file=new File(splashResource.getPath());
						if(file.exists()){
							Logger.log("文件大小"+file.length());
						}
						// Splash posts a SuccessEvent and home sets its finished flag to "1".
						// Banner also reopens a closed banner and broadcasts banner_ad_downloaded.
						switch (type) {
							case  AD_TYPE.SPLASH:
								// 启动页
								EventBus.getDefault().post(
										new SuccessEvent());
								Logger.logTag("loadSplashImage", "suc");
								break;
							case AD_TYPE.HOME:
								KDLCApplication.instance.getPreferences().putString(HomeAdFragment.downloadFinishedKey, "1");
								break;
							case AD_TYPE.BANNER:
								// Resetting the closed flag lets a freshly downloaded banner show
								// even on a day the user closed the old one.
								KDLCApplication.instance.getPreferences().putString(KEY_BANNER_AD_CLOSE,"0");
								KDLCApplication.instance.getPreferences().putString(KEY_BANNER_AD_DOWNLOAD_FINISHED, "1");

								//广播通知banner图片已下载
								KDLCApplication.instance.sendBroadcast(new Intent("banner_ad_downloaded"));
								break;
							default:
								break;
						}

					}
				});
				downloader.addTask(splashResource);
				downloader.start();
			} else {
				// With no new image, a splash response still posts success, so code waiting on
				// SuccessEvent is notified without a download.
				if(type == AD_TYPE.SPLASH && response.isShow){
					// 启动页
					EventBus.getDefault().post(new SuccessEvent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//是否展示广告
	public static boolean shouldShow(int type) {

		// Unknown types return false. Each known type also needs its global config label to be "1"
		// and its own image to be ready: the splash file (it has no finished flag), the home ad as
		// HomeAdFragment decides it (config 88, its file and its finished flag), the banner by hasCached.
		boolean shouldShow = true;

		// Example: if the banner closed flag is "1" and the close time is earlier today, the
		// result is false at once. If it was closed yesterday, control falls through to the config
		// 96 and hasCached checks.
		switch (type) {
			case AD_TYPE.SPLASH:
				shouldShow = "1".equals(KDLCApplication.instance.getGlobalConfigLabel(86))
						&& new File(KDLCApplication.instance.storagePath + "/splash.9.png").exists();
				break;
			case  AD_TYPE.HOME:
				shouldShow = HomeAdFragment.shouldShowAd();
				break;
			case  AD_TYPE.BANNER:
				//当天关闭后不再显示
				String closedTime=KDLCApplication.instance.getPreferences().getString(KEY_BANNER_AD_CLOSE_TIME);

				// The same-day rule needs both a close time and a closed flag of "1". A
				// non-numeric stored time makes Long.parseLong throw NumberFormatException out of
				// this method.
				if(!StringUtil.isEmpty(closedTime) && "1".equals(KDLCApplication.instance.getPreferences().getString(KEY_BANNER_AD_CLOSE))){
					if(StringUtil.formatTime(Long.parseLong(closedTime),"yyyy-MM-dd").equals(
							StringUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"))) {
						Logger.log("banner关闭当日 无法打开" + StringUtil.formatTime(Long.parseLong(closedTime), "yyyy-MM-dd"));
						shouldShow = false;
						// This break leaves the whole switch and skips the config and cache
						// checks.
						break;
					}
				}

				shouldShow = "1".equals(KDLCApplication.instance.getGlobalConfigLabel(96))
						&& hasCached("adv_banner.png");

				// These lines only log the inputs of the decision and do not change shouldShow.
				Logger.log("GCK_VAL_SHOW_BANNER_ADV_IMG"+"1".equals(KDLCApplication.instance
						.getGlobalConfigLabel(96)));
				Logger.log("hasCached(G.BANNER_ADV_FILENAME)"+hasCached("adv_banner.png"));
				Logger.log("KEY_BANNER_AD_CLOSE"+KDLCApplication.instance
						.getPreferences().getString(KEY_BANNER_AD_CLOSE));

				if(shouldShow) {
					Logger.log("显示产品列表广告");
				}else {
					Logger.log("不显示产品列表广告");
				}

				break;
			default:
				shouldShow = false;
				break;
		}

		return shouldShow;
	}

	//本地图片存在且下载完成标记为1时视为已缓存
	public static boolean  hasCached(String name) {
		// The file name must match the name passed to loadSplashImage for that placement. The flag
		// checked is the banner one, so shouldShow uses it for the banner only.
		String fileName = KDLCApplication.instance.storagePath + "/" + name;
		File file = new File(fileName);
		boolean ret=false;
		if (file.exists() && "1".equals(KDLCApplication.instance.getPreferences().getString(KEY_BANNER_AD_DOWNLOAD_FINISHED ) ) ) {
			Logger.log("banner图片缓存完成");
			ret = true;
		} else {
			Logger.log("banner图片未找到");
			ret =  false;
		}

		return ret;
	}
}
