/*
 * Thin wrappers: fastjson serializes maps and parses into typed objects, while org.json builds a
 * JSONObject and throws JSONException on malformed text.
 */
package cn.welravia.wisdom.tools;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

	public static String toJson(Map<String, String> map) {
		return JSON.toJSONString(map);
	}

	public static <T> T toObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static JSONObject parseJSON(String json) throws JSONException {
		return new JSONObject(json);
	}
}
