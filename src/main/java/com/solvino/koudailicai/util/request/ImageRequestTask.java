package com.solvino.koudailicai.util.request;

import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.ImageResponse;
import com.solvino.koudailicai.lib.http.AbstractService;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UrlUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad endpoint (launch image, home ad, banner ad) for its current picture. The stored
 * version goes along as confVersion, and the answer (the fields of ImageResponse, at the top level
 * or under "data") is new when it names a picture of another version. Runs the request on the
 * calling thread.
 */
public class ImageRequestTask extends AbstractService {

	private final String url;
	private final String version;
	private final int type;

	public ImageRequestTask(String url, String version, int type) {
		this.url = url;
		this.version = version;
		this.type = type;
	}

	@Override
	public Response execute() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.appendQuery(url,
				"confVersion=" + URLEncoder.encode(StringUtil.orEmpty(version), "UTF-8"))).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestProperty("User-Agent", StringUtil.getUserAgent());
		InputStream in = null;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
		JSONObject json = new JSONObject(body.toString("UTF-8"));
		JSONObject data = json.optJSONObject("data") == null ? json : json.optJSONObject("data");
		ImageResponse response = JsonUtil.fromJson(data.toString(), ImageResponse.class);
		response.setType(type);
		response.setNew(!StringUtil.isEmpty(response.getUrl()) && !StringUtil.isEmpty(response.getVersion())
				&& !response.getVersion().equals(version));
		return response;
	}
}
