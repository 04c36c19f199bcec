package com.solvino.koudailicai;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test only: the phone's web engine, which Robolectric's WebView lacks (it loads nothing and ends no load).
 * A page comes from its server (loadUrl a GET with the cookies the app set, postUrl a POST of its body; the
 * app's client may serve it first, shouldInterceptRequest), and its load ends as on a phone: onPageStarted,
 * onProgressChanged 100, onReceivedTitle (its title, else its address), onPageFinished. A page that refreshes
 * to an address goes there as a link in it does (shouldOverrideUrlLoading, else loaded); its form (the bank's
 * password page) takes what is typed into its fields and is posted by its submit button. The start command
 * (StartApp) names it in @Config(shadows=...).
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("(?s)<title>(.*?)</title>");
    private static final Pattern REFRESH = Pattern.compile("http-equiv=\"refresh\" content=\"\\d+;url=([^\"]*)\"");
    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");
    private static final Pattern INPUT = Pattern.compile("<input type=\"(\\w+)\" (?:name=\"([^\"]*)\")? ?(?:value=\"([^\"]*)\")?");

    @RealObject
    private WebView web;
    private String title;
    private int loads;
    /** The page's text, its form's fields (name -> value, as typed), the form's address and submit button. */
    private String text = "", action, submit;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Set<String> hidden = new HashSet<>();

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (!url.startsWith("javascript:")) {
            load(url, null);
        }
    }

    @Implementation
    protected void postUrl(String url, byte[] body) {
        super.loadUrl(url, null);
        load(url, body);
    }

    @Override
    @Implementation
    protected String getTitle() {
        return title;
    }

    private void load(String url, byte[] body) {
        int load = ++loads;
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (load != loads) {
                return; // another load came first, as a phone stops this one
            }
            client.onPageStarted(web, url, null);
            String html = "";
            try {
                WebResourceResponse offline = body == null ? client.shouldInterceptRequest(web, url) : null;
                html = offline != null ? read(offline.getData()) : url.startsWith("http") ? fetch(url, body) : "";
            } catch (IOException e) {
                client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            Matcher title = TITLE.matcher(html);
            this.title = title.find() ? title.group(1) : url;
            read(html);
            if (chrome != null) {
                chrome.onProgressChanged(web, 100);
                chrome.onReceivedTitle(web, this.title);
            }
            client.onPageFinished(web, url);
            Matcher refresh = REFRESH.matcher(html);
            if (refresh.find() && load == loads && !client.shouldOverrideUrlLoading(web, refresh.group(1))) {
                web.loadUrl(refresh.group(1));
            }
        });
    }

    private static String fetch(String url, byte[] body) throws IOException {
        StringBuilder ascii = new StringBuilder(); // a phone's engine escapes the address's other letters (realname=张三)
        url.codePoints().forEach(ch -> ascii.append(ch < 128 ? String.valueOf((char) ch) : URLEncoder.encode(new String(Character.toChars(ch)), StandardCharsets.UTF_8)));
        HttpURLConnection c = (HttpURLConnection) new URL(ascii.toString()).openConnection();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body);
        }
        return read(c.getInputStream());
    }

    private static String read(InputStream in) {
        Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return all.hasNext() ? all.next() : "";
    }

    /** Takes in the page's text and its form. */
    private void read(String html) {
        text = html.replaceAll("<a href=\"([^\"]*)\"[^>]*>([^<]*)</a>", "$2 ($1)") // a link, with the address it goes to
                .replaceAll("(?s)<head>.*</head>", "").replaceAll("</(p|h\\d|div|li)>|<br */?>", "\n").replaceAll("<[^>]*>", " ")
                .replaceAll("[ \t]+", " ").replaceAll(" *\n[\\s]*", "\n").trim();
        Matcher form = FORM.matcher(html);
        action = form.find() ? form.group(1) : null;
        submit = null;
        fields.clear();
        hidden.clear();
        for (Matcher input = INPUT.matcher(html); input.find(); ) {
            if (input.group(1).equals("submit")) {
                submit = input.group(3);
            } else if (input.group(2) != null) {
                fields.put(input.group(2), input.group(3) == null ? "" : input.group(3));
                if (input.group(1).equals("hidden")) {
                    hidden.add(input.group(2));
                }
            }
        }
    }

    /** What the page shows: its text, its form's fields to type into and its button. */
    public String shows() {
        StringBuilder out = new StringBuilder(text.isEmpty() ? "" : text + "\n");
        for (String name : fields.keySet()) {
            out.append(hidden.contains(name) ? "" : "[" + name + ": " + fields.get(name) + "]\n");
        }
        return submit == null ? out.toString() : out.append(submit).append("\n").toString();
    }

    /** Whether the page's form has a field so named to type into. */
    public boolean hasField(String name) {
        return action != null && fields.containsKey(name) && !hidden.contains(name);
    }

    /** The label of the form's button, or null. */
    public String button() {
        return action == null ? null : submit;
    }

    public void type(String name, String value) {
        fields.put(name, value);
    }

    /** Taps the form's button: posts the form as typed. */
    public void submit() {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        web.postUrl(action, form.toString().getBytes(StandardCharsets.UTF_8));
    }
}
