/*
 * Sends HTTP POST requests on a worker thread and reports the outcome through one registered
 * listener: a file or an in-memory bitmap as multipart/form-data, or a map of fields as a
 * URL-encoded form. Each public entry point checks its input on the caller's thread, then starts a
 * new Thread running the matching private do-method, which opens an HttpURLConnection, writes the
 * body and reads the reply. While bytes are written, progress goes to initUpload and
 * onUploadProcess, and results go through notifyResult to onUploadDone. The single shared instance
 * holds the listener, the timeouts and the boundary for all callers and concurrent requests.
 */
package com.solvino.koudailicai.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvovo.codec.JsonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>文件上传管理器</p>
 */
public class UploadManager {
    /** 提交成功 **/
    public static final int CODE_SUCCESS = 1;
    /** 参数错误 **/
    public static final int CODE_INVALID_INPUT = 2;
    /** 提交失败 **/
    public static final int CODE_FAILED = 3;
    
    /**
     * Generated once when the class loads, so the same boundary separates parts in every multipart
     * request for the life of the process; it appears both in the Content-Type header and in the
     * body, and the two must match for the server to split the parts.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成  
    private static final String TWO_HYPHENS = "--";  
    private static final String CRLF = "\r\n"; 
    private static final String MULTIPART_TYPE = "multipart/form-data"; // 内容类型
    private static final String CHARSET_UTF8 = "utf-8";
    
    /** 单例 **/
    private static UploadManager instance;
    
    /**
     * The only receiver of callbacks; because the manager is a singleton, setting it replaces the
     * receiver for all requests, and while it is null all progress and result callbacks are
     * dropped.
     */
    private UploadListener listener;
    
    /** 读取数据超时时间 **/
    private int readTimeout = 10 * 1000;
    /** 连接超时时间 **/
    private int connectTimeout = 10 * 1000;
    
    /**
     * Callbacks from the upload methods run on the worker thread that performs the request, except
     * input errors found before that thread starts, which arrive on the caller's thread.
     * initUpload gets the total byte count, onUploadProcess the running total written so far, and
     * onUploadDone the result code with either the response body or an error text.
     */
    public interface UploadListener {
        /**
         * 初始化上传
         * @param length
         */
        public void initUpload(int length);
        /**
         * 更新上传进度
         * @param current
         */
        public void onUploadProcess(int current);
        
        /**
         * 上传完成
         */
        public void onUploadDone(int code, String msg);
    }
    
    /**
     * Private so that the only instance comes from getInstance.
     */
    private UploadManager() {
        // No instance
    }
    
    /**
     * 获取实例
     */
    public static UploadManager getInstance() {
        // Created lazily on the first call; later calls return the same object, so listener and
        // timeout settings made by one caller apply to every caller.
        if(instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }
    
    /**
     * 上传文件
     * @param path  文件路径
     * @param field  表单字段名，为空时使用文件名（不含后缀）
     * @param url   上传服务器地址
     * @param cookie  用户cookie
     * @param formData  请求参数
     */
    public void uploadFile(String path, String field, String url, String cookie, Map<String, String> formData) {
        // A null path is rejected on the caller's thread with CODE_INVALID_INPUT and no thread is
        // started.
        if(path == null) {
            notifyResult(CODE_INVALID_INPUT, "文件不存在");
            return;
        }
        try {
            File file = new File(path);
            // With no field given, the part name is the file name up to its first dot: "photo.jpg"
            // gives "photo", "a.b.jpg" gives "a". A name without any dot makes indexOf return -1,
            // so substring throws and the catch below reports CODE_INVALID_INPUT.
            String type = TextUtils.isEmpty(field) ? file.getName().substring(0, file.getName().indexOf('.')) : field;
            uploadFile(file, type, url, cookie, formData);
        } catch (Exception e) {
            notifyResult(CODE_INVALID_INPUT, "文件不存在");
            e.printStackTrace();
        }
    }
    
    /**
     * 上传文件
     * @param file
     * @param field  表单字段名
     * @param url   上传服务器地址
     * @param cookie  用户cookie
     * @param formData  请求参数
     */
    public void uploadFile(File file, String field, String url, String cookie, Map<String, String> formData) {
        // The file is passed through JsonUtil.resolveFile first; a null result or a file that does
        // not exist stops here with CODE_INVALID_INPUT on the caller's thread, before any thread
        // starts.
        final File resolved = JsonUtil.resolveFile(file);
        if(resolved == null || !resolved.exists()) {
            notifyResult(CODE_INVALID_INPUT, "文件不存在");
            return;
        }
        final String fileField = field;
        final String serverUrl = url;
        final String ck = cookie;
        final Map<String, String> params = formData;
        // The request runs on a new thread so this method returns at once; the outcome is known
        // only through the listener.
        new Thread(new Runnable() {
            public void run() {
                doUploadFile(resolved, fileField, serverUrl, ck, params);
            }
        }).start();
    }
    
    /**
     * 执行文件上传
     */
    private void doUploadFile(File file, String field, String url, String cookie, Map<String, String> formData) {
        // Builds the multipart body by hand: one text part per formData entry, then a file part
        // headed with the given field name and the file's name, the raw file bytes, a CRLF and the
        // closing boundary. The response body is read only for HTTP 200; any other status, and any
        // IOException, becomes CODE_FAILED.
        DataOutputStream ds = null;
        BufferedReader reader = null;
        try {
            // 统一资源
            URL uploadUrl = new URL(url);
            // 连接类的实例
            HttpURLConnection httpURLConnection = (HttpURLConnection) uploadUrl.openConnection();
            // 设置连接的超时
            httpURLConnection.setReadTimeout(readTimeout);
            // Both timeouts are in milliseconds and are read from the fields when each connection
            // is set up, so changes through the setters affect only requests started afterwards.
            httpURLConnection.setConnectTimeout(connectTimeout);
            // 设置连接是否可读取
            httpURLConnection.setDoInput(true);
            // 设置连接是否可写入
            httpURLConnection.setDoOutput(true);
            // 设置缓存
            httpURLConnection.setUseCaches(false);
            // 设置请求的方法
            httpURLConnection.setRequestMethod("POST");
            // 设置字节编码
            httpURLConnection.setRequestProperty("Charset", CHARSET_UTF8);
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            // 设置内容的格式
            httpURLConnection.setRequestProperty("Content-Type", MULTIPART_TYPE + ";boundary=" + BOUNDARY);
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip,deflate");
            httpURLConnection.setRequestProperty("User-Agent", StringUtil.getUserAgent());
            // The Cookie header is sent only when the cookie string is non-empty.
            if(!StringUtil.isEmpty(cookie)) {
                // 设置用户cookie
                httpURLConnection.setRequestProperty("Cookie", cookie);
            }
            // 数据输出流
            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            // 输出表单字段
            StringBuffer buffer = new StringBuffer();
            // With a null map no text parts are written and the body holds only the file part.
            // Each entry becomes the boundary line, a Content-Disposition line naming the key, a
            // blank line and the value, each ended by CRLF; keys and values are written as given,
            // without escaping.
            if (formData != null) {
                for (Map.Entry<String, String> entry : formData.entrySet()) {
                    buffer.append(TWO_HYPHENS).append(BOUNDARY).append(CRLF);
                    buffer.append("Content-Disposition:form-data; name=\"" + entry.getKey() + "\"" + CRLF);
                    buffer.append(CRLF);
                    buffer.append(entry.getValue()).append(CRLF);
                }
            }
            buffer.append(TWO_HYPHENS).append(BOUNDARY).append(CRLF);  
            buffer.append("Content-Disposition:form-data; name=\""+ field +"\"; filename=\"" + file.getName() + "\"" + CRLF);
            // The part's Content-Type is fixed to image/jpeg whatever the file holds.
            buffer.append("Content-Type:image/jpeg" + CRLF);
            // This blank line ends the part headers; the file bytes follow directly after it.
            buffer.append(CRLF);
            // getBytes() without a charset encodes the headers, field names and values with the
            // platform default encoding.
            ds.write(buffer.toString().getBytes());
            
            // 输出文件内容
            InputStream is = new FileInputStream(file);
            // The finally closes the file stream even when a write to the connection throws.
            try {
            if(listener != null) {
                // The total reported is the file size in bytes as known before reading starts.
                listener.initUpload((int) file.length());
            }
            byte[] bufferOut = new byte[1024];
            int total = 0;
            int length = 0;
            // Reads in 1 KB blocks and reports the running total after each write, so a 2500-byte
            // file reports 1024, 2048 and then 2500.
            while ((length = is.read(bufferOut)) != -1) {
                total += length;
                ds.write(bufferOut, 0, length);
                if(listener != null) {
                    listener.onUploadProcess(total); // 回调
                }
            }
            } finally {
            if (is != null) {
                is.close();
            }
            }
            // The CRLF ends the file data; the closing boundary with its trailing two hyphens
            // tells the server that no parts follow.
            ds.write(CRLF.getBytes());
            // 写入结尾流
            byte[] end_data = (TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF).getBytes();
            ds.write(end_data);
            ds.flush();
            // getResponseCode completes sending the body and waits for the status line, bounded by
            // the read timeout.
            int code = httpURLConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) { // 正常响应
                reader  = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), CHARSET_UTF8));
                StringBuffer result = new StringBuffer();
                String str;
                // readLine drops line endings, so a multi-line reply reaches onUploadDone joined
                // into a single line.
                while ((str = reader.readLine()) != null) {
                    result.append(str);
                }
                notifyResult(CODE_SUCCESS, result.toString());
            } else {
                notifyResult(CODE_FAILED, "上传失败：code=" + code);
            }
        } catch (MalformedURLException e) {
            // A malformed URL is reported like other I/O errors, with CODE_FAILED and the
            // exception message.
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether the request succeeded or not; reader is
            // non-null only when a 200 reply was being read.
            if (ds != null) {
                // 输出完成后关闭流连接
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 上传图片
     * @param bitmap 图片
     * @param field 表单字段名
     * @param url   上传服务器地址
     * @param cookie 用户cookie
     * @param sizeLimit 图片大小上限（KB）
     */
    public void uploadBitmap(Bitmap bitmap, String field, String url, String cookie, int sizeLimit) {
        // A null bitmap is rejected on the caller's thread and no thread is started.
        if(bitmap == null) {
            notifyResult(CODE_INVALID_INPUT, "请选中有效图片");
            return;
        }
        final Bitmap uploadBitmap = bitmap;
        final String imageField = field;
        final String serverUrl = url;
        final String ck = cookie;
        final int bmpSizeLimit = sizeLimit;
        // 开启线程上传
        new Thread(new Runnable() {
            public void run() {
                doUploadBitmap(uploadBitmap, imageField, serverUrl, ck, bmpSizeLimit);
            }
        }).start();
    }
    
    /**
     * 执行图片上传
     */
    private void doUploadBitmap(Bitmap bitmap, String field, String url, String cookie, int sizeLimit) {
        // Follows the same request layout as doUploadFile, but the body has no text fields and a
        // single part built from the bitmap compressed to JPEG in memory.
        DataOutputStream ds = null;
        BufferedReader reader = null;
        try {
            // 统一资源
            URL uploadUrl = new URL(url);
            // 连接类的实例
            HttpURLConnection httpURLConnection = (HttpURLConnection) uploadUrl.openConnection();
            // 设置连接的超时
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setConnectTimeout(connectTimeout);
            // 设置连接是否可读取
            httpURLConnection.setDoInput(true);
            // 设置连接是否可写入
            httpURLConnection.setDoOutput(true);
            // 设置缓存
            httpURLConnection.setUseCaches(false);
            // 设置请求的方法
            httpURLConnection.setRequestMethod("POST");
            // 设置字节编码
            httpURLConnection.setRequestProperty("Charset", CHARSET_UTF8);
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            // 设置内容的格式
            httpURLConnection.setRequestProperty("Content-Type", MULTIPART_TYPE + ";boundary=" + BOUNDARY);
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip,deflate");
            httpURLConnection.setRequestProperty("User-Agent", StringUtil.getUserAgent());
            if(!StringUtil.isEmpty(cookie)) {
                // 设置用户cookie
                httpURLConnection.setRequestProperty("Cookie", cookie);
            }
            // 数据输出流
            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            // 输出表单字段
            StringBuffer buffer = new StringBuffer();
            buffer.append(TWO_HYPHENS).append(BOUNDARY).append(CRLF);  
            // The part always carries the fixed file name shown, whatever the bitmap.
            buffer.append("Content-Disposition:form-data; name=\""+ field +"\"; filename=\"" + "android_image.png" + "\"" + CRLF);
            buffer.append("Content-Type:image/jpeg" + CRLF);
            buffer.append(CRLF);
            ds.write(buffer.toString().getBytes());
            
            // 将Bitmap转化为二进制数据
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            // Compresses at full quality first; if the size in whole KB exceeds sizeLimit, the
            // loop recompresses at 100, 90, 80 and so on down to 0, stopping at the first result
            // that fits. Sizes are compared after integer division by 1024, so 205,000 bytes
            // counts as 200 KB and passes a limit of 200. If quality 0 is still too large, the
            // loop ends with quality at -10 and the quality-0 data is sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // 如果图片大小超过sizeLimit（KB），循环压缩，直到满足图片要求大小或质量降到0
            while(baos.toByteArray().length / 1024 > sizeLimit && quality >= 0) {
                // 重置baos即清空baos
                baos.reset();
                // 按quality压缩，把压缩后的数据存放到baos中，然后降低quality
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            if(listener != null) {
                // The total reported is the size of the compressed JPEG data, which is exactly
                // what the loop below sends.
                listener.initUpload(baos.toByteArray().length);
            }
            
            byte[] data = baos.toByteArray();
            int current = 0;
            int total = data.length;
            int pageSize = 1024; // 每批上传1k
            // Sends the data in 1024-byte slices with the last slice holding the remainder; for
            // 3000 bytes the writes are 1024, 1024 and 952, and progress reports 1024, 2048 and
            // 3000. An empty array sends nothing and reports no progress.
            while(current < total) {
                // 分批次上传
                if(current + pageSize <= total) { // 不是最后一部分
                    ds.write(data, current, pageSize);
                    current += pageSize;
                } else {                          // 剩下最后一部分数据
                    ds.write(data, current, total - current);
                    current = total;
                }
                if(listener != null) {
                    listener.onUploadProcess(current); // 回调
                }
            }
            if (baos != null) {
                baos.close();
            }
            ds.write(CRLF.getBytes());
            // 写入结尾流
            byte[] end_data = (TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF).getBytes();
            ds.write(end_data);
            ds.flush();
            
            // Only HTTP 200 counts as success; any other status, including other 2xx codes, is
            // reported as CODE_FAILED with the code in the message.
            int code = httpURLConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                reader  = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), CHARSET_UTF8));
                StringBuffer result = new StringBuffer();
                String str;
                while ((str = reader.readLine()) != null) {
                    result.append(str);
                }
                notifyResult(CODE_SUCCESS, result.toString());
            } else {
                notifyResult(CODE_FAILED, "上传失败：code=" + code);
            }
        } catch (MalformedURLException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 向服务器提交表单
     * @param url
     * @param cookie
     * @param formData
     */
    public void postForm(String url, String cookie, Map<String, String> formData) {
        final String serverUrl = url;
        final String ck = cookie;
        final Map<String, String> params = formData;
        new Thread(new Runnable() {
            public void run() {
                doPostForm(serverUrl, ck, params);
            }
        }).start();
    }
    
    /**
     * 执行表单提交
     */
    private void doPostForm(String url, String cookie, Map<String, String> formData) {
        // Sends formData as application/x-www-form-urlencoded. Keys are written as given and
        // values are URL-encoded as UTF-8, joined with "&" in the map's iteration order: {a="x y",
        // b="1"} gives "a=x+y&b=1".
        BufferedReader reader = null;
        try {
            URL uploadUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) uploadUrl.openConnection();
            httpURLConnection.setReadTimeout(readTimeout);
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "utf-8");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("User-Agent", StringUtil.getUserAgent());
            if(!StringUtil.isEmpty(cookie)) {
                // 设置用户cookie
                httpURLConnection.setRequestProperty("Cookie", cookie);
            }
            
            StringBuilder parmaBuilder = new StringBuilder();
            if (formData != null) {
                for (Map.Entry<String, String> entry : formData.entrySet()) {
                    parmaBuilder.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"utf-8") + "&");
                }
                // 去掉末尾的"&"
                if (parmaBuilder.length() > 0) {
                    // Removes the trailing "&" left by the loop; the length check keeps an empty
                    // map from deleting at index -1.
                    parmaBuilder.delete(parmaBuilder.length() - 1, parmaBuilder.length());
                }
            }
            // With a null or empty map nothing is printed, so the POST goes out with an empty
            // body.
            PrintStream ps = new PrintStream(httpURLConnection.getOutputStream());
            if (parmaBuilder.length() > 0) {
                ps.print(parmaBuilder.toString());
            }
            ps.flush();
            if (ps != null) {
                // Closing the output stream finishes the request body before the status is read.
                ps.close();
            }
            
            int code = httpURLConnection.getResponseCode();
            // Any status other than 200 ends with CODE_FAILED and the reply body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                notifyResult(CODE_FAILED, "上传失败：code=" + code);
                return;
            }
            reader  = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
            StringBuffer result = new StringBuffer();
            String str;
            while ((str = reader.readLine()) != null) {
                result.append(str);
            }
            notifyResult(CODE_SUCCESS, result.toString());
        } catch (MalformedURLException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 使用HttpClient提交表单
     */
    private void doHttpClientPost(String url, String cookie, Map<String, String> formData) {
        if (formData == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("User-Agent", StringUtil.getUserAgent());
            httpPost.addHeader("Cookie", cookie);
            List<NameValuePair> list = new ArrayList<NameValuePair>(formData.size());
            for (Map.Entry<String, String> entry : formData.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                    notifyResult(CODE_FAILED, "上传失败：code=" + response.getStatusLine().getStatusCode());
                    return;
                }
                reader  = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
                StringBuffer result = new StringBuffer();
                String str;
                while ((str = reader.readLine()) != null) {
                    result.append(str);
                }
                notifyResult(CODE_SUCCESS, result.toString());
            }
        } catch (MalformedURLException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            notifyResult(CODE_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求完成通知
     * @param code
     * @param msg
     */
    private void notifyResult(int code, String msg) {
        // Without a listener the result is discarded; every onUploadDone call in this class goes
        // through here.
        if(listener != null) {
            listener.onUploadDone(code, msg);
        }
    }
    
    /**
     * The worker threads read this field at each callback, so a change also affects requests
     * already running.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setUploadListener(UploadListener listener) {
        setListener(listener);
    }

    /**
     * Same as uploadFile with a path, including its rules for an empty field name.
     */
    public void upload(String path, String field, String url, String cookie, Map<String, String> formData) {
        uploadFile(path, field, url, cookie, formData);
    }

    /**
     * Same as postForm.
     */
    public void upload(String url, String cookie, Map<String, String> formData) {
        postForm(url, cookie, formData);
    }

    /**
     * In milliseconds; 10,000 by default.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Only connections set up after this call use the new value.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Same rule as setReadTimeout; also 10,000 ms by default.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
