package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: posts the params as a UTF-8 form to the url on a background thread and hands
 * the answer, parsed into a BaseResp, to the callback on the main thread. A failed request calls
 * onNetWorkError() instead. The callback may be null.
 */
public class CommonTask {

	private final HttpCallBack<BaseResp> callBack;
	private Map<String, String> params;
	private String url;

	private CommonTask(HttpCallBack<BaseResp> callBack) {
		this.callBack = callBack;
	}

	public static CommonTask newInstance(HttpCallBack<BaseResp> callBack, Context context, Object extra) {
		return new CommonTask(callBack);
	}

	public void setParams(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	public void execute() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				BaseResp resp = null;
				try {
					resp = post(url, "application/x-www-form-urlencoded; charset=UTF-8", form().getBytes("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(resp);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private String form() throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	/** Posts the body to the url and returns the server's answer as a BaseResp (UpImageBo posts pictures with it). */
	public static BaseResp post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject jo = JSONObject.parseObject(buf.toString("UTF-8"));
			return new BaseResp(jo.getString("status"), jo.getString("desc"), jo.getString("data"));
		} finally {
			conn.disconnect();
		}
	}

	private void deliver(final BaseResp resp) {
		if (callBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (resp == null) {
					callBack.onNetWorkError();
				} else {
					callBack.call(resp);
				}
			}
		});
	}
}
