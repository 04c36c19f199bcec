/*
 * Static helpers for an offline cache of H5 resources: they download and unzip update packages
 * under a Volley RetryPolicy, start the update-check service, and serve cached files to a WebView
 * after signature and MD5 checks. checkUpdate and checkBidUpdate both require the offlineEnabled
 * preference not to be "0" and AppConstants.isUSEH5 to be set, then start HybridControlService
 * with the check-update function number and a bid. buildOfflineResponse reduces a URL to host plus
 * path and finds its database record. It verifies that package's verify.json signature once and
 * caches the parsed map in KDLCApplication.instance.verifyCache, then checks the file's MD5 on
 * every request before streaming the file. Shared static state is AppConstants.lastRefreshTime,
 * AppConstants.isZipPrepared and that application-wide cache.
 */
package com.solvino.module.hybrid.offline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.hybrid.bean.UpdatePackages;
import com.solvino.module.hybrid.mergefile.ConfigBean.ConfigBean;
import com.solvino.module.hybrid.mergefile.ConfigBean.PackageDbBean;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.module.hybrid.zip.ZipUtils;
import com.solvino.module.hybrid.hyService.HybridControlService;
import com.solvino.module.hybrid.mergefile.TextFileUtils;
import com.solvino.module.hybrid.zip.FileDownloader;
import com.solvino.module.hybrid.crypto.SignatureVerifier;
import com.solvino.module.hybrid.hybrid.Md5Utils;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridUpdateHelper {
    /**
     * 下载zip包，返回是否下载成功
     */
    public static boolean downloadZip(Context context, UpdatePackages packagesBean, RetryPolicy retryPolicy) {
        // Downloads a package zip to a name built from bid and pid, retrying until a download
        // succeeds or the policy runs out. It blocks the calling thread. Example: bid 3 and pid
        // "a1" save to HYBRID_DIR_PATH + "3_a1.zip".
        String url = packagesBean.getUrl();
        String localFilePath = AppConstants.HYBRID_DIR_PATH + packagesBean.getBid() + "_" + packagesBean.getPid()
                + ".zip";
        boolean isDownLoadSuccess = false;
        int downRetryCount = 0;
        do {
            Logger.info("downZip", "准备下载zip包 url= " + url + "localFilePath=" + localFilePath + "downRetryCount="
                    + downRetryCount);
            // Only the first pass skips the 20 s pause; an interrupt during the sleep is swallowed
            // and the attempt goes ahead.
            if (downRetryCount != 0) {
                try {
                    Logger.info("downZip", "20s开始重试");
                    Thread.sleep(20000L);
                } catch (Exception e) {
                }
            }
            // 强制更新或当前网络在允许更新的网络中才下载
            if (1 == packagesBean.getForce_update()
                    || packagesBean.getUpdate_nets().contains(NetworkUtil.getNetworkType(context))) {
                // When force_update is not 1 and the network type is not in update_nets, no
                // download is tried. The pass still counts and still consumes a retry, so the loop
                // waits out the whole policy and returns false.
                isDownLoadSuccess = FileDownloader.download(url, localFilePath);
            }
            downRetryCount = downRetryCount + 1;
        } while (!isDownLoadSuccess && canRetry(retryPolicy));
        // 不成功就删除文件
        if (!isDownLoadSuccess) {
            // After the last failed attempt, any file at the target path is deleted, so a false
            // result does not leave a zip at that name.
            File mFile = new File(localFilePath);
            if (mFile.exists())
                mFile.delete();
        }
        return isDownLoadSuccess;
    }

    /**
     * 解压缩zip
     * 
     * @param zipFilePath
     * @param saveFileDir
     * @param retryPolicy
     * @return 是否解压成功
     */
    public static boolean decompressZip(String zipFilePath, String saveFileDir, RetryPolicy retryPolicy) {
        boolean isDecompressSuccess = false;
        int decompressZipRetryCount = 0;
        do {
            Logger.info("decompressZip", "准备解压缩zip包 zipFilePath= " + zipFilePath + "saveFileDir=" + saveFileDir
                    + "decompressZipRetryCount=" + decompressZipRetryCount);
            // Unzip is retried at once with no pause. Each failure consumes one retry, so a policy
            // object already used by downloadZip keeps only its remaining count.
            isDecompressSuccess = ZipUtils.unzip(zipFilePath, saveFileDir);

            decompressZipRetryCount = decompressZipRetryCount + 1;
        } while (!isDecompressSuccess && canRetry(retryPolicy));
        return isDecompressSuccess;
    }

    /** Uses up one of the policy's retries: false once none is left. */
    private static boolean canRetry(RetryPolicy retryPolicy) {
        // retry() returns normally while attempts remain and throws once they are exhausted; the
        // new VolleyError only drives that count.
        try {
            retryPolicy.retry(new VolleyError());
            return true;
        } catch (VolleyError e) {
            return false;
        }
    }

    /**
     * Applies the offline-mode gate, then allows at most one check per 7,200,000 ms (2 hours).
     */
    public static void checkUpdate(Context context, int bid, int type) {
        if (!"0".equals(PreferenceHelper.getInstance().getString("offlineEnabled"))
                && AppConstants.isUSEH5) {// 没有被后台关闭
            // 两次检查的间隔大于2小时才启动检测服务
            if (System.currentTimeMillis() - AppConstants.lastRefreshTime > 7200000L) {
                Logger.info("checkUpdate", "间隔时间超过2小时 准备check检查" + bid + "type" + type);
                // The timestamp is static and shared by every bid, so after a check for bid 3, a
                // call for bid 5 within two hours is skipped. It is set before the service starts,
                // so later calls see the new time at once.
                AppConstants.lastRefreshTime = System.currentTimeMillis();
                startUpdateService(context, bid, type);
            } else {
                Logger.info("checkUpdate", "离上次检查不足2小时");
            }
        }
    }

    /**
     * 启动检测服务
     * 
     * @param bid
     */
    public static void startUpdateService(Context context, int bid, int type) {
        // Packs the check-update function number, the bid and the type into the keyed extras that
        // HybridControlService is started with.
        Intent startService = new Intent(context, HybridControlService.class);
        startService.putExtra("extra_function_num", HybridControlService.FUNCTION_CHECK_UPDATE);
        startService.putExtra("extra_function_args_1", bid);
        startService.putExtra("extra_function_args_2", type);
        context.startService(startService);
    }

    /**
     * 获取path
     * 
     * @param url
     * @return
     */
    public static String getUrlPath(String url) {
        // Reduces a URL to host plus path, dropping scheme, port, query and fragment. For example,
        // host h, path /a/b.js and query v=2 give "h/a/b.js". This string is both the database key
        // and the file location under HYBRID_DIR_PATH.
        Logger.info("getPath", "getPath" + url);
        // A URL without "https" is only logged, not rejected.
        if (!url.contains("https"))
            Logger.warn("the url is not https", url);
        // Stays "" when the URL is malformed.
        String path = "";
        try {
            URL mURL = new URL(url);
            path = mURL.getHost() + mURL.getPath();
        } catch (MalformedURLException e) {
            Logger.info("getPath", "getPath" + url);
        }
        return path;
    }

    /*
     * 判断本地是不是存在 本地存在且签名验证通过，返回本地的文件，否则返回 null
     */
    public static WebResourceResponse buildOfflineResponse(Context context, String url) {
        // Returns a response streaming the cached copy of url, or null on every failure. Failures
        // are offline mode off, zips not prepared, no record, a bad signature, an unreadable
        // verify.json, an MD5 mismatch or a missing file.
        if (!"0".equals(PreferenceHelper.getInstance().getString("offlineEnabled"))
                && AppConstants.isUSEH5) {// 没有被后台关闭
            if (AppConstants.isZipPrepared) {
                WebResourceResponse response = null;
                String path = getUrlPath(url);
                Logger.info("getResponse", "url path" + path);
                // 获得本地已经下载的文件
                List<PackageDbBean> packageDbBeens = OrmManager.queryList(PackageDbBean.class, "filename=" + path);
                // Only the first matching record is used; its libpath names the package directory
                // that holds verify.json and verify.signature.
                if (packageDbBeens == null || packageDbBeens.size() == 0) {
                    Logger.info("getResponse", "本地没有缓存这个" + path);
                    return null;
                }
                // The cache is keyed by libpath and lives on the application instance, so the
                // signature is checked once per package per process.
                HashMap<String, String> verifyConfig = KDLCApplication.instance.verifyCache
                        .get(packageDbBeens.get(0).getLibpath());
                // 内存中没有校验配置时先验证签名
                if (verifyConfig == null || verifyConfig.size() == 0) {
                    Logger.info("getResponse", "verifyConfig不在内存中");
                    // Example: libpath "p1" checks HYBRID_DIR_PATH + "p1/verify.signature" against
                    // the bytes of HYBRID_DIR_PATH + "p1/verify.json".
                    if (!checkSignature(AppConstants.HYBRID_DIR_PATH + packageDbBeens.get(0).getLibpath()
                            + "/verify.signature", AppConstants.HYBRID_DIR_PATH + packageDbBeens.get(0).getLibpath()
                            + "/verify.json")) {
                        Logger.info("getResponse", "验证签名不通过");
                        return null;
                    }
                    // 读取verify json文件
                    verifyConfig = readVerifyJson(AppConstants.HYBRID_DIR_PATH + packageDbBeens.get(0).getLibpath()
                            + "/verify.json");
                    if (verifyConfig == null) {
                        Logger.info("getResponse", "verify.json不存在或者格式出错");
                        return null;
                    }
                    // 缓存校验配置，签名只需验证一次
                    KDLCApplication.instance.verifyCache.put(packageDbBeens.get(0).getLibpath(), verifyConfig);
                }

                // The file's MD5 is recomputed from disk on every request, so a file changed after
                // the map was cached still fails here.
                if (!verifyMd5(packageDbBeens.get(0), verifyConfig)) {
                    Logger.info("getResponse", "MD5不通过");
                    return null;
                }
                File mFile = new File(AppConstants.HYBRID_DIR_PATH + path);
                FileInputStream mFileInputStream;
                try {
                    // The open stream is handed to the WebResourceResponse and is not closed in
                    // this method.
                    mFileInputStream = new FileInputStream(mFile);

                    Logger.info("getResponse", "返回本地的" + path);
                    // The MIME type comes from the path's extension, and the charset is always
                    // reported as UTF-8, images included.
                    response = new WebResourceResponse(getMimeType(path), "UTF-8", mFileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Logger.info("getResponse", "文件不存在" + AppConstants.HYBRID_DIR_PATH + path);
                    return null;
                }
                return response;
            } else {
                Logger.info("geBtResponse", "isZipPrepared" + AppConstants.isZipPrepared);
                return null;
            }
        }
        return null;
    }

    /**
     * 验证签名
     * 
     * @param signaturePath
     * @param contentPath
     * @return
     */
    public static boolean checkSignature(String signaturePath, String contentPath) {
        Logger.info("checkSignature", "开始读取签名做签名校验");
        Logger.info("checkSignature", "读取内容" + contentPath);
        // Both files are read whole as bytes, and the content is checked against the signature
        // with the public key embedded in the call below.
        byte[] verififystr = FileDownloader.readBytes(contentPath);
        Logger.info("checkSignature", "读取签名" + signaturePath);
        boolean isCheck = SignatureVerifier.verifyBytes(verififystr, FileDownloader.readBytes(signaturePath),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZ+NH+CCwxoDdf2IKSATyenG8M\n18aCDcXSzuTQXDKNlfXT1wvgTydvNxyQw5fLSvLQk5ozH+rUscDEsk55NwiAi7cz\n2pyJ/n3QmQg03lf1QiziOOfYGy7P4GkOO4gxswOPuV3hQla5rRbQn1bMU3USeF0K\n6tv+NycLxK5HDgNerQIDAQAB");
        Logger.info("checkSignature", "isCheck" + isCheck);
        return isCheck;
    }

    /**
     * 读取config.json
     * 
     * @return
     */
    public static ConfigBean readConfig(String filePath) {
        // Parses the file with Gson into ConfigBean and returns null when the file is missing.
        // Gson also yields null for empty content, and malformed JSON makes Gson throw to the
        // caller.
        Logger.info("readfile", "开始读取config.json文件");
        File mFile = new File(filePath);
        ConfigBean mConfigBean;
        if (mFile.exists()) {
            String content = TextFileUtils.readFile(mFile);
            Logger.info("readfile", "config.json文件" + content);
            mConfigBean = new Gson().fromJson(content, ConfigBean.class);
        } else {
            Logger.info("readfile", "config.json文件不存在");
            mConfigBean = null;
        }
        return mConfigBean;
    }

    /**
     * 读签名
     * 
     * @return
     */
    public static HashMap<String, String> readVerifyJson(String filePath) {
        Logger.info("readfile", "开始读取verify.json文件");
        File mFile = new File(filePath);
        HashMap<String, String> verifyConfig;
        // The map pairs file names with expected MD5 strings, which verifyMd5 looks up by the
        // record's filename. Null is returned when the file does not exist; a parse error is only
        // logged.
        if (mFile.exists()) {
            String content = TextFileUtils.readFile(mFile);
            Logger.info("readfile", "verify.json文件" + content);
            JSONObject mJsonObject = null;
            try {
                mJsonObject = new JSONObject(content);
                Logger.info("readfile", "verify.json文件" + mJsonObject.length());
            } catch (JSONException e) {
                Logger.info("readfile", "verify.json的json转换异常");
                e.printStackTrace();
            }
            verifyConfig = StringUtil.jsonToMap(mJsonObject);
        } else {
            Logger.info("readfile", "verify.json文件不存在");
            verifyConfig = null;
        }
        return verifyConfig;
    }

    /**
     * 验证MD5值
     * 
     * @param packageDbBean
     * @param verifyConfig
     * @return
     */
    public static boolean verifyMd5(PackageDbBean packageDbBean, HashMap<String, String> verifyConfig) {
        // Hashes HYBRID_DIR_PATH + filename with Md5Utils and compares it by exact string equality
        // with the map entry for the same filename. A missing entry, a difference in letter case
        // or an IOException all give false.
        boolean result = false;
        File targetFile = new File(AppConstants.HYBRID_DIR_PATH + packageDbBean.getFilename());
        try {
            if (Md5Utils.computeMd5(targetFile).equals(verifyConfig.get(packageDbBean.getFilename()))) {
                Logger.info("getResponse", packageDbBean.getFilename() + "md5验证通过");
                result = true;
            } else {
                Logger.info("getResponse", packageDbBean.getFilename() + "md5验证不通过");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("getResponse", packageDbBean.getFilename() + "md5验证不通过");
        }
        return result;
    }

    /**
     * 获取mime
     * 
     * @param url
     * @return
     */
    public static String getMimeType(String url) {
        // Picks a type from the text after the last dot, matched case-sensitively; empty input and
        // unknown extensions fall back to text/css. Example: "h/a/logo.png" ends in "png" and
        // gives image/png. "h/a/page" has no dot, so the whole string is the postfix and text/css
        // is returned.
        String mime = "text/css";
        if (TextUtils.isEmpty(url)) {
            return mime;
        }
        String[] split = url.split("\\.");
        String postfix = split[split.length - 1];
        Logger.info("getMIMEType", "postfix" + postfix);
        if ("css".equals(postfix)) {
            mime = "text/css";
        } else if ("js".equals(postfix)) {
            mime = "text/java******";
        } else if ("png".equals(postfix)) {
            mime = "image/png";
        }else if ("html".equals(postfix)){
            mime = "text/html";
        }
        return mime;
    }

    /**
     * 从webview中获得bid进行触发文件更新
     * 
     * @param context
     * @param bids
     * @param url
     */
    public static void checkBidUpdate(Context context, List<String> bids, String url) {
        // Starts an update check for the _bid query parameter of a page URL, at most once per bid
        // per list. No two-hour throttle applies, and unlike startUpdateService no type extra is
        // sent.
        if (!"0".equals(PreferenceHelper.getInstance().getString("offlineEnabled"))
                && AppConstants.isUSEH5) {// 没有被后台关闭
            // The substring test is only a quick filter; the value actually used comes from the
            // parsed query parameter.
            if (url.contains("_bid")) {
                Logger.info("", "此url有bid" + url);
                Uri uri = Uri.parse(url);
                String bid = uri.getQueryParameter("_bid");
                if (!StringUtil.isEmpty(bid)) {
                    // The caller owns bids and uses it as its set of checked bids. A bid is added
                    // before it is parsed, so a non-numeric value such as "x1" is remembered and
                    // never retried, and no service start is made for it.
                    if (!bids.contains(bid)) {// 生命周期内是否已经检查过
                        bids.add(bid);
                        // 去检查下此bid
                        Intent startService = new Intent(context, HybridControlService.class);
                        startService.putExtra("extra_function_num", HybridControlService.FUNCTION_CHECK_UPDATE);
                        try {
                            // Example: a query of _bid=12 adds "12" to the list and starts the
                            // service with the int extra 12.
                            startService.putExtra("extra_function_args_1", Integer.valueOf(bid));
                        } catch (NumberFormatException e) {
                            Logger.info("", "bid格式错误" + bid);
                            return;
                        }
                        context.startService(startService);
                    } else {
                        Logger.info("", "生命周期内已经检查过此bi" + bid + "的更新");
                    }
                }
            }
        }
    }
}
