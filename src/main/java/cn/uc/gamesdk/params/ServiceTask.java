/*
 * AsyncTask that runs one ApiClient.request on a background thread and passes the resulting
 * SdkResponse to the callback in onPostExecute on the UI thread. Arguments given to execute are
 * ignored; url, service and data come from the constructor.
 */
package cn.uc.gamesdk.params;

import android.os.AsyncTask;

import cn.uc.gamesdk.common.RequestData;

/**
 * api异步请求task
 * 
 */
@SuppressWarnings("rawtypes")
public class ServiceTask extends AsyncTask {

	private ResponseCallback listener;
	private String url;
	private String service;
	private RequestData data;

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SdkResponse) result);
	}

	public ServiceTask(ResponseCallback l, String url, String service, RequestData data) {
		this.listener = l;
		this.url = url;
		this.service = service;
		this.data = data;
	}

	protected SdkResponse runRequest(Object... param) {

		return ApiClient.request(url, service, data);
	}

	protected void deliverResult(SdkResponse ret) {
		super.onPostExecute(ret);
		listener.onResponse(ret);
	}
}
