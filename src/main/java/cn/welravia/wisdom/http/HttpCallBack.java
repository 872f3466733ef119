package cn.welravia.wisdom.http;

/**
 * Receives the answer of one request on the main thread.
 */
public interface HttpCallBack<T> {

	void call(T resp);

	void progress(Object... obj);

	void onNetWorkError();
}
