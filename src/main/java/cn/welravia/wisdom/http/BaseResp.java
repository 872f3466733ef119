package cn.welravia.wisdom.http;

/**
 * A server answer {"status":..,"desc":..,"data":..}. Status "0" is success; data is the JSON text
 * of the data value ("" when absent).
 */
public class BaseResp {

	private final String status;
	private final String desc;
	private final String data;

	public BaseResp(String status, String desc, String data) {
		this.status = status == null ? "" : status;
		this.desc = desc == null ? "" : desc;
		this.data = data == null ? "" : data;
	}

	public boolean isSuccess() {
		return "0".equals(status);
	}

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public String getData() {
		return data;
	}
}
