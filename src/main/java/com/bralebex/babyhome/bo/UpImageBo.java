package com.bralebex.babyhome.bo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.common.Config;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

/**
 * Uploads a picture to the server, on the caller's (background) thread: the bitmap as JPEG in the
 * POST body, the owner in the query. The result goes to the handler: what 1 on success, otherwise
 * what 0 (refused) or -1 (failed) with the error text as obj.
 */
public class UpImageBo {

	public static UpImageBo newInstance(Context context) {
		return new UpImageBo();
	}

	/** The user's head picture; extra is unused (callers pass null). */
	public void uploadFile(String userId, Handler handler, Bitmap bitmap, Object extra) {
		post(Config.URL_UPLOAD_IMG + "?user_id=" + encode(userId), handler, bitmap);
	}

	/** Picture num of the article articleId. */
	public void uploadArticle(int articleId, int num, Handler handler, Bitmap bitmap) {
		post(Config.URL_UPLOAD_IMG_CONTENT + "?id=" + articleId + "&num=" + num, handler, bitmap);
	}

	private void post(String url, Handler handler, Bitmap bitmap) {
		int what;
		Object obj;
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			BaseResp answer = CommonTask.post(url, "image/jpeg", jpeg.toByteArray());
			what = answer.isSuccess() ? 1 : 0;
			obj = answer.isSuccess() ? JSONObject.parseObject(answer.getData()).getString("url") : answer.getDesc();
		} catch (Exception e) {
			what = -1;
			obj = "图片上传失败：" + e;
		}
		handler.sendMessage(Message.obtain(handler, what, obj));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
