/*
 * Sends authorized GET and form POST calls on the client shared with OkHttpClientManager, and
 * hands the results to whichever of two callback kinds is set. Both paths go through enqueue.
 * RequestCallBack gets the body text, with successes split from HTTP errors.
 * RequestCallBackResponse gets the Response for every reply.
 */
package http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Calls that carry the "Token ..." value in Authorization, on OkHttpClientManager's client. Callers set their callbacks after the
 * call starts, so results are posted through the main looper and read the callbacks only then.
 */
public class OKHttpClientUtil {
	/**
	 * The field is static, so every instance shares the manager's single client and its connection
	 * pool.
	 */
	private static final OkHttpClient mOkHttpClient = OkHttpClientManager.getInstance().mOkHttpClient;
	/**
	 * Each instance posts to the main looper, so callbacks may update views.
	 */
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private RequestCallBack mRequestCallBack;
	private RequestCallBackResponse mRequestCallBackResponse;

	public void getAsyn(String token, String url, String language) {
		enqueue(new Request.Builder().url(url).addHeader("Authorization", token)
				.addHeader("Accept-Language", language).build());
	}

	public void postAsyn(String token, String url, String language, Map<String, String> params) {
		enqueue(new Request.Builder().url(url).addHeader("Authorization", token)
				.addHeader("Accept-Language", language).post(OkHttpClientManager.formBody(params)).build());
	}

	private void enqueue(Request request) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, final IOException e) {
				mDelivery.post(new Runnable() {
					public void run() {
						if (mRequestCallBack != null) {
							mRequestCallBack.onFailure(e, e.getMessage());
						}
						if (mRequestCallBackResponse != null) {
							mRequestCallBackResponse.onFailure(e, e.getMessage());
						}
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// The body is read here, on the network thread, because reading it blocks on the
				// connection.
				final String body = response.body().string();
				mDelivery.post(new Runnable() {
					public void run() {
						if (mRequestCallBack != null) {
							if (response.isSuccessful()) {
								mRequestCallBack.onSuccess(body);
							} else {
								// A non-2xx reply reaches onFailure with an IOException naming the
								// code, such as "HTTP 404", and with the body as msg.
								mRequestCallBack.onFailure(new IOException("HTTP " + response.code()), body);
							}
						}
						if (mRequestCallBackResponse != null) {
							// This callback receives every reply, 2xx or not, so callers check
							// isSuccessful.
							mRequestCallBackResponse.onSuccess(response);
						}
					}
				});
			}
		});
	}

	public void setRequestCallBack(RequestCallBack requestCallBack) {
		mRequestCallBack = requestCallBack;
	}

	public void setmRequestCallBackResponse(RequestCallBackResponse requestCallBackResponse) {
		mRequestCallBackResponse = requestCallBackResponse;
	}

	public interface RequestCallBack {
		void onSuccess(String response);

		void onFailure(Exception error, String msg);
	}

	public interface RequestCallBackResponse {
		void onSuccess(Response response);

		void onFailure(Exception error, String msg);
	}
}
