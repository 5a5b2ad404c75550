/*
 * A lazily created singleton holding the app's one OkHttpClient and a main-looper Handler. The
 * static getAsyn and postAsyn build requests, some with Accept-Language, and pass them to deliver.
 * deliver enqueues the call and posts its outcome to the main thread. OKHttpClientUtil reuses the
 * client and formBody.
 */
package http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * One shared OkHttpClient. The body of any reply, whatever its status, goes to onResponse on the
 * main thread; a failed call goes to onError there.
 */
public class OkHttpClientManager {
	private static OkHttpClientManager mInstance;
	/**
	 * The field is package-private so OKHttpClientUtil, in this package, can share the client.
	 */
	final OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * The method is synchronized so that two threads calling it first at the same time still
	 * create only one instance.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static void getAsyn(String url, ResultCallback<String> callback, String language) {
		Request request = new Request.Builder().url(url).addHeader("Accept-Language", language).build();
		getInstance().deliver(request, callback);
	}

	/**
	 * This overload sends no Accept-Language header.
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
		getInstance().deliver(buildPost(url, params).build(), callback);
	}

	public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback,
			String language) {
		getInstance().deliver(buildPost(url, params).addHeader("Accept-Language", language).build(), callback);
	}

	private static Request.Builder buildPost(String url, Map<String, String> params) {
		return new Request.Builder().url(url).post(formBody(params));
	}

	/** The params as a form body; OKHttpClientUtil posts its forms with it too. */
	static RequestBody formBody(Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Entries are added in the map's iteration order, and an empty map yields an empty form.
		// For example, a=1 and b=2 encode as a=1&b=2.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	private void deliver(Request request, final ResultCallback<String> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				mDelivery.post(new Runnable() {
					public void run() {
						callback.onError(request, e);
					}
				});
			}

			@Override
			public void onResponse(Response response) {
				// Reading the body can throw; that IOException goes to onFailure, so the caller
				// gets onError instead of onResponse.
				try {
					final String body = response.body().string();
					mDelivery.post(new Runnable() {
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					// onFailure itself posts to the main thread, so onError still runs there.
					onFailure(response.request(), e);
				}
			}
		});
	}

	/**
	 * T is the type passed to onResponse; every caller here uses String, the body text.
	 */
	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
