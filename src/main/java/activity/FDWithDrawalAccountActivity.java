/*
 * Lists the user's saved withdrawal bank accounts in a swipe list; each row reveals an edit action
 * and a delete action. initView builds the authorization string kept in key, which both the list
 * GET and the DELETE reuse, so it runs before either. Network callbacks post messages to mHandler,
 * which builds the adapter, drops deleted rows and hides the spinner. Edit opens
 * FDUpdateWithDrawalAccountActivity with the chosen card, and the add button opens
 * FDAddWithDrawalAccountActivity. onResume fetches again, so accounts changed on those screens
 * show up when the user returns.
 */
package activity;

import adapter.CreditCarddapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import http.okhttp.OKHttpClientUtil;

import java.io.IOException;
import java.util.List;

import model.CreditCardInfo;

import util.GsonTools;
import util.IntegerConstants;
import util.LanguageUtil;
import util.SPUtils;

public class FDWithDrawalAccountActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ImageButton back;
	private ProgressBar circleProgressBar;
	private SwipeMenuListView lv_credit_card;
	private Button bt_add_withdrawal_account;
	private List<CreditCardInfo> mCreditCardList;
	/**
	 * Kept as a field so the delete path can call notifyDataSetChanged on the adapter the list is
	 * showing.
	 */
	private CreditCarddapter mCreditCarddapter;
	private String key;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the screen comes back to the front, for example after adding
		// or editing an account.
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_account);
		initView();
		// Needs lv_credit_card from initView; getData also needs key, which initView sets.
		initSwipMenuListView();
		getData();
	}

	private void initSwipMenuListView() {
		// The order in which items are added fixes the index that onMenuItemClick gets: the edit
		// item is 0 and the delete item is 1.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle(getString(R.string.edit));
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_credit_card.setMenuCreator(creator);
		lv_credit_card.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the item's place in the menu built by the creator above, not a view id.
				switch (index) {
				case 0:
					udateCreditCard(position);
					break;
				case 1:
					// The spinner is shown before the request; mHandler hides it on both the
					// delete-success and the failure message.
					circleProgressBar.setVisibility(View.VISIBLE);
					deleteCreditCard(position);
					break;
				}
			}
		});
	}

	private void udateCreditCard(int position) {
		Intent intent = new Intent(getApplicationContext(), FDUpdateWithDrawalAccountActivity.class);
		// The whole card object goes as an extra, so the edit screen gets its id and fields
		// without a new request.
		intent.putExtra("creditCardInfo", mCreditCardList.get(position));
		startActivity(intent);
	}

	/**
	 * Sends DELETE to /banks/{id}/ using the token built in initView. A 2xx answer posts message 6
	 * with the deleted card, so that row is removed; any other answer, or none, posts 10000.
	 */
	private void deleteCreditCard(int position) {
		// Declared final so the callback can pass this same object back to mHandler, which removes
		// it from the list.
		final CreditCardInfo card = mCreditCardList.get(position);
		Integer cardId = card.getId();
		// For a card with id 42 this builds ".../banks/42/".
		String deleteCreditCardUrl = "https://www.service.example/banks/" + cardId.toString() + "/";
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(deleteCreditCardUrl).addHeader("Authorization", key).delete()
				.build();
		client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed unread; only the status decides which message is posted.
				response.body().close();
				mHandler.obtainMessage(response.isSuccessful() ? IntegerConstants.GET_DELETE_CREDIT_CARD_SUCESS : IntegerConstants.GET_FAILED, card).sendToTarget();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
			}
		});
	}

	private void getData() {
		String url = "https://www.service.example/banks/";
		OKHttpClientUtil mOkHttpClientUtil = new OKHttpClientUtil();
		mOkHttpClientUtil.getAsyn(key, url, LanguageUtil.getLanguage(getApplicationContext()));
		mOkHttpClientUtil.setRequestCallBack(new OKHttpClientUtil.RequestCallBack() {
			@Override
			public void onSuccess(String json) {
				// Each successful fetch replaces the whole list; mHandler then wraps it in a new
				// adapter.
				mCreditCardList = GsonTools.getList(json, CreditCardInfo.class);
				mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
			}

			@Override
			public void onFailure(Exception error, String msg) {
				Toast.makeText(getApplicationContext(), R.string.load_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private int dp2px(int dp) {
		// applyDimension multiplies by the screen density and the cast drops the fraction: 90 dp
		// at density 1.5 gives 135.0, so 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Created on the activity's thread, so adapter and view updates posted from the network
	 * callbacks run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IntegerConstants.GET_SUCCESS:
				mCreditCarddapter = new CreditCarddapter(getApplicationContext(), mCreditCardList);
				lv_credit_card.setAdapter(mCreditCarddapter);
				break;
			case IntegerConstants.GET_DELETE_CREDIT_CARD_SUCESS:
				// Removes the deleted card's row locally instead of refetching.
				mCreditCardList.remove(msg.obj);
				// Makes the list view redraw its rows through the adapter.
				mCreditCarddapter.notifyDataSetChanged();
				circleProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				break;
			// Only deleteCreditCard posts this message, so the toast uses the delete_failure text.
			case IntegerConstants.GET_FAILED:
				circleProgressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.delete_failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void initView() {
		// Built once here; getData and deleteCreditCard both send this same value.
		key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		back = (ImageButton) findViewById(R.id.back);
		back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
		lv_credit_card = (SwipeMenuListView) findViewById(R.id.lv_credit_card);
		bt_add_withdrawal_account = (Button) findViewById(R.id.bt_add_withdrawal_account);
		bt_add_withdrawal_account.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaves the screen the same way as the system back key.
			super.onBackPressed();
			break;
		case R.id.bt_add_withdrawal_account:
			Intent intent = new Intent(getApplicationContext(), FDAddWithDrawalAccountActivity.class);
			startActivity(intent);
			break;
		}
	}
}
