/*
 * Manages offline H5 packages on a background IntentService, where each incoming intent carries a
 * function number that onHandleIntent dispatches. A check-update request sends the stored
 * bid-to-pid versions to a remote endpoint. The listener turns the response into a second intent
 * that downloads, unzips and registers each package. Registration reads a package's config.json
 * and verify.json and writes one PackageDbBean row per listed file. loadData either extracts a
 * bundled zip or caches the stored rows and asks for an update check, and a decompression failure
 * deletes the stored rows for that bid.
 */
package com.solvino.module.hybrid.hyService;

import android.app.IntentService;
import android.content.Intent;

import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.hybrid.bean.UpdateH5Request;
import com.solvino.module.hybrid.bean.UpdateH5Response;
import com.solvino.module.hybrid.bean.UpdatePackages;
import com.solvino.module.hybrid.exception.HybridDataException;
import com.solvino.module.hybrid.exception.HybridMessageException;
import com.solvino.module.hybrid.mergefile.ConfigBean.ConfigBean;
import com.solvino.module.hybrid.mergefile.ConfigBean.PackageDbBean;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.solvino.module.hybrid.zip.FileDownloader;
import com.solvino.koudailicai.util.NetworkUtil;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HybridControlService extends IntentService implements Thread.UncaughtExceptionHandler {
    /**
     * Intent extra keys: the function number selects the branch in onHandleIntent, ARGS_1 and
     * ARGS_2 carry the bid and type for the update check, and AR carries the serialized package
     * list.
     */
    public static final String EXTRA_FUNCTION_NUM = "extra_function_num";
    public static final String EXTRA_FUNCTION_ARGS_1 = "extra_function_args_1";
    public static final String EXTRA_FUNCTION_ARGS_2 = "extra_function_args_2";
    public static final String EXTRA_FUNCTION_AR = "extra_function_ar";

    public static final int FUNCTION_INVALID = -1;

    public static final int FUNCTION_CHECK_UPDATE = 1;
    public static final int FUNCTION_UPDATE_PACKAGES = 2;
    public static final int FUNCTION_RESERVED_3 = 3;
    public static final int FUNCTION_LOAD_DATA = 4;

    private String packageCheckUrl;
    private UpdateH5Response updateResponse;
    /**
     * Parses the check response and, when it is non-null, restarts this service with
     * FUNCTION_UPDATE_PACKAGES, so the downloads are handled by onHandleIntent rather than inside
     * the callback. The package list must be Serializable for the cast to succeed. A failure is
     * only logged.
     */
    private HttpResponseListener updateListener=new HttpResponseListener() {
        @Override
        public void onSuccess(String s) {
            Logger.log("onSuccess", Thread.currentThread().getName());
            Logger.log("updateLilkstener", s);
            updateResponse = JsonUtil.fromJson(s, UpdateH5Response.class);
            if (updateResponse != null) {

                Intent intent = new Intent(HybridControlService.this, HybridControlService.class);
                intent.putExtra(EXTRA_FUNCTION_NUM, FUNCTION_UPDATE_PACKAGES);
                intent.putExtra(EXTRA_FUNCTION_AR, (Serializable) updateResponse.getUpdate_packages());
                startService(intent);
            }
        }

        @Override
        public void onFailure(HttpError error) {
            Logger.log("updateListener", error.getErrorMessage());
        }
    };

    public HybridControlService() {
        super("HybridControlService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Logger.log("HybridControlService", "intent==null");
            return;
        }
        // Intents are handled one at a time on the IntentService worker thread, and a missing or
        // unknown function number reaches default and does nothing. When no bid extra is given it
        // defaults to 0.
        switch (intent.getIntExtra(EXTRA_FUNCTION_NUM, FUNCTION_INVALID)) {
            case FUNCTION_CHECK_UPDATE:
                int bid = intent.getIntExtra(EXTRA_FUNCTION_ARGS_1, 0);
                int type = intent.getIntExtra(EXTRA_FUNCTION_ARGS_2, 0);
                String package_versions = buildPackageVersions(bid);
                Logger.log("package_versions", package_versions);
                checkUpdate(bid, type, package_versions);
                break;
            case FUNCTION_UPDATE_PACKAGES:
                List<UpdatePackages> updatePackages = (List<UpdatePackages>) intent.getSerializableExtra(EXTRA_FUNCTION_AR);
                try {
                    updatePackages(updatePackages);
                } catch (HybridDataException e) {
                    e.printStackTrace();
                    // The exception detail is the bid of the package that failed to unzip, so this
                    // removes every stored row for that bid. Packages after the failing one in the
                    // list are not processed.
                    OrmManager.deleteWhere(PackageDbBean.class, "bid=" + e.getDetail());
                }
                break;
            case FUNCTION_LOAD_DATA:
                // Falls through into default, which only breaks.
                loadData();
            default:
                break;
        }
    }

    private void loadData() {
        Logger.log("loadData", "准备加载数据");
        // Nothing is extracted or loaded unless H5 use is switched on.
        if(!AppConstants.isUSEH5){
            Logger.log("isUSEH5","G.isUSEH5"+AppConstants.isUSEH5);
            return;
        }
        PreferenceHelper.getInstance().putBoolean("isLoadData", true);

        // Only the first row of the dbversion-ordered query is compared with the app's version
        // code. With no rows, or a lower dbversion, the packaged zip is extracted again.
        List<PackageDbBean> db = OrmManager.queryOrdered(PackageDbBean.class, "dbversion");
        if (db.size() == 0 || db.get(0).getDbversion() < DeviceInfo.getAppVersionCode()) {
            Logger.log("loadData", "版本过低，准备解压缩apk里的zip包");
            // isZipPrepared stays false while the bundled package is copied and unzipped. It is
            // set back to true afterwards even if unzipping throws, since that exception is caught
            // and only printed.
            AppConstants.isZipPrepared=false;
            // The asset name matches the bid_pid.zip name that unzipPackages builds from bid 1 and
            // pid "13" below.
            FileDownloader.copyAssetZip(HybridControlService.this, "1_13.zip");
            UpdatePackages ups=new UpdatePackages();
            ups.setBid(1);
            ups.setPid("13");
            ups.setConfig_path("h5.lender.example/lib");
            List<UpdatePackages> upss=new ArrayList<UpdatePackages>();
            upss.add(ups);
            try {
                unzipPackages(upss);
            } catch (HybridDataException e) {
                e.printStackTrace();
            }
            AppConstants.isZipPrepared=true;
        } else {
            Logger.log("loadData", "数据加载完成");
            // The stored rows are current, so they are cached on the application and an update
            // check is requested with bid 0 and type 1.
            KDLCApplication.instance.packageDbList = OrmManager.queryAll(PackageDbBean.class);
            Logger.log("loadData", "准备检查更新");
            AppConstants.isZipPrepared=true;
            HybridUpdateHelper.checkUpdate(HybridControlService.this, 0, 1);
        }
    }

    private void checkUpdate(int bid, int type, String package_versions) {

        // 根据配置确定具体的联网接口
        packageCheckUrl = KDLCApplication.instance.getGlobalConfigValue(286);
        //拿不到配置中的值时 给个默认接口
        if (StringUtil.isEmpty(packageCheckUrl)) {
            packageCheckUrl = "https://deposit.lender.example/hybrid/package-check";
        }

        UpdateH5Request request = new UpdateH5Request();
        request.setBid("" + bid);
        // For bid 0 the caller's type is sent, e.g. bid 0 with type 1 gives "1", while any other
        // bid sends type "3".
        request.setType(bid == 0 ? "" + type : "3");
        request.setNettype(NetworkUtil.getNetType(this));
        request.setPackage_versions(package_versions);
        Logger.log("checkUpdateH5", request.toString());

        // The response arrives at updateListener, which stores it in updateResponse and schedules
        // the package update.
        KDLCApplication.getApiClient().sendRequest(packageCheckUrl,request,updateListener);
    }

    private void unzipPackages(List<UpdatePackages> updatePackages) throws HybridDataException {
        // Processes packages in order and stops at the first decompression failure by throwing
        // with that package's bid as detail. Earlier packages stay extracted and registered.
        for (UpdatePackages updatePackage : updatePackages) {
            // The retry policy is built with a 30000 ms initial timeout, 3 retries and a backoff
            // multiplier of 1.0.
            if (!HybridUpdateHelper.decompressZip(AppConstants.HYBRID_DIR_PATH + updatePackage.getBid() + "_" + updatePackage.getPid() + ".zip",
                    AppConstants.HYBRID_DIR_PATH, new DefaultRetryPolicy(30000, 3, 1.0f))) {
                Logger.log("downLoadZip", "解压缩失败  bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                throw new HybridDataException("解压缩异常 去除本地的缓存信息", "" + updatePackage.getBid());
            } else {
                Logger.log("downLoadZip", "解压缩成功  bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                // The zip is deleted only after a successful unzip. Then config.json and
                // verify.json under the package's config path are merged into the database.
                FileDownloader.deleteFile(AppConstants.HYBRID_DIR_PATH + updatePackage.getBid() + "_" + updatePackage.getPid() + ".zip");
                mergeConfig(AppConstants.HYBRID_DIR_PATH + updatePackage.getConfig_path() + "/config.json", AppConstants.HYBRID_DIR_PATH + updatePackage.getConfig_path() + "/verify.json");
            }
        }
    }

    private void updatePackages(List<UpdatePackages> updatePackages) throws HybridDataException {
        if (updatePackages == null || updatePackages.size() == 0) {
            Logger.log("downLoadZip", "UpdatePackages ==null 或者size 为0");
            return;
        }
        // A package is fetched when force_update is 1 or when its update_nets contains the current
        // network type. Other packages are skipped without error.
        for (UpdatePackages updatePackage : updatePackages) {
            if(1 == updatePackage.getForce_update() || updatePackage.getUpdate_nets().contains(NetworkUtil.getNetType(this))){
                Logger.log("downLoadZip", "updatePackage 下载" + " bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                if (!HybridUpdateHelper.downloadZip(HybridControlService.this, updatePackage, new DefaultRetryPolicy(30000, 3, 1.0f))) {
                    Logger.log("downLoadZip", "下载失败  bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                    // A download failure returns without throwing, so the remaining packages are
                    // skipped and no stored rows are deleted.
                    return;
                } else {
                    if (!HybridUpdateHelper.decompressZip(AppConstants.HYBRID_DIR_PATH + updatePackage.getBid() + "_" + updatePackage.getPid() + ".zip",
                            AppConstants.HYBRID_DIR_PATH, new DefaultRetryPolicy(30000, 3, 1.0f))) {
                        Logger.log("downLoadZip", "解压缩失败  bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                        throw new HybridDataException("解压缩异常 去除本地的缓存信息", "" + updatePackage.getBid());
                    } else {
                        Logger.log("downLoadZip", "解压缩成功  bid=" + updatePackage.getBid() + "pid" + updatePackage.getPid());
                        FileDownloader.deleteFile(AppConstants.HYBRID_DIR_PATH + updatePackage.getBid() + "_" + updatePackage.getPid() + ".zip");
                        mergeConfig(AppConstants.HYBRID_DIR_PATH + updatePackage.getConfig_path() + "/config.json", AppConstants.HYBRID_DIR_PATH + updatePackage.getConfig_path() + "/verify.json");
                        // Drops the cached entry keyed by this config path so nothing cached for
                        // the previous package contents remains under it.
                        KDLCApplication.instance.cacheMap.remove(updatePackage.getConfig_path());
                    }
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

    }


    /**
     * Builds one PackageDbBean per file-name key in verify.json, each carrying the lib path, bid
     * and pid from config.json. Nothing is written when either file cannot be read or when
     * verify.json has no entries. A row that cannot be saved is printed and the loop continues
     * with the next file.
     */
    public static void mergeConfig(String configpath, String verifypath) {
        Logger.log("merge", "configpath=" + configpath + "verifypath=" + verifypath);
        ConfigBean config = HybridUpdateHelper.readConfig(configpath);
        HashMap<String, String> verify = HybridUpdateHelper.readVerifyJson(verifypath);
        if (config != null && verify != null &&!verify.isEmpty()) {
            PackageDbBean packageDbBean = null;
            for (String filename : verify.keySet()) {
                packageDbBean = new PackageDbBean();
                packageDbBean.setFilename(filename);
                packageDbBean.setLibpath(config.getPackage_info().getPath());
                packageDbBean.setBid(config.getBid());
                packageDbBean.setPid(config.getPackage_info().getPid());
                Logger.log("getPackageDbBean", "" + packageDbBean.getFilename());
                try {
                    savePackageDbBean(packageDbBean);
                } catch (HybridMessageException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upserts by file name after scanning all rows for an equal one, where null matches null.
     * Exactly one match has its pid, bid and lib path overwritten and is written back with insert.
     * No match saves the new bean, and two or more matches throw and leave the table unchanged.
     * For example, a later package listing index.html moves that single row to the new pid.
     */
    public static void savePackageDbBean(PackageDbBean packageDbBean) throws HybridMessageException {
        String filename = packageDbBean.getFilename();
        List<PackageDbBean> pdbs = new ArrayList<PackageDbBean>();
        for (PackageDbBean pdb : OrmManager.<PackageDbBean>queryAll(PackageDbBean.class)) {
            if (filename == null ? pdb.getFilename() == null : filename.equals(pdb.getFilename())) {
                pdbs.add(pdb);
            }
        }
        if (pdbs.size() == 1) {
            pdbs.get(0).setPid(packageDbBean.getPid());
            pdbs.get(0).setBid(packageDbBean.getBid());
            pdbs.get(0).setLibpath(packageDbBean.getLibpath());
            OrmManager.insert(pdbs.get(0));
        } else if (pdbs.size() == 0) {
            OrmManager.save(packageDbBean);
        } else {
            throw new HybridMessageException("数据库有脏数据");
        }
    }


    /**
     * Saves each bean through savePackageDbBean. A bean whose file name already has duplicate rows
     * is printed and skipped.
     */
    public void saveDbBeans(List<PackageDbBean> packageDbBeans) {
        for (PackageDbBean packageDbBean : packageDbBeans) {
            try {
                HybridControlService.savePackageDbBean(packageDbBean);
            } catch (HybridMessageException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each stored bid to its pid and returns the map as JSON, e.g. rows (1, "13") and (2,
     * "5") give {"1":"13","2":"5"}. When several rows share a bid, the last one in query order
     * wins.
     */
    private String buildPackageVersions(int bid) {
        List<PackageDbBean> pdbs = OrmManager.queryOrdered(PackageDbBean.class, "bid");
        Map<String, String> pid = new HashMap<String, String>();
        for (PackageDbBean pdb : pdbs) {
            pid.put("" + pdb.getBid(), pdb.getPid());
        }
        return JsonUtil.toJson((Object) pid);

    }


}
