/*
 * Takes the withdrawal password for a chosen card and amount and submits the withdrawal. onCreate
 * reads the card, amount and unit from the launching Intent, and initView shows the card number
 * and the formatted amount. Tapping next disables the button, shows the spinner and posts a
 * multipart form to the withdraws endpoint, with the stored token as the Authorization header. The
 * OkHttp callback runs off the UI thread and reports only through mHandler, which re-enables the
 * button and either opens FDWithDrawalCompleteActivity or shows a toast; back and cancel close the
 * screen.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import font.CustomFontIcons;

import java.io.IOException;

import model.CreditCardInfo;

import util.IntegerConstants;
import util.SPUtils;
import util.String_utils;

/**
 * 提现输入密码界面
 */
public class FDWithDrawalPasswordctivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageButton back;
    private EditText et_password;
    private Button bt_next;
    private Button bt_cancel;
    private TextView tv_credit_card_number;
    /**
     * Read from the launching Intent in onCreate; initView dereferences it with no null check, so
     * this screen needs the "creditCardInfo" extra.
     */
    private CreditCardInfo mCreditCardInfo;
    private TextView tv_amount;
    /**
     * Boxed from getFloatExtra, which yields 0f when the extra is absent; amount.toString() later
     * sends, for example, 12.5f as "12.5" in the form.
     */
    private Float amount;
    private int credidListPosition;
    private String unit;
    private ProgressBar circleProgressBar;
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_password);
        mCreditCardInfo = (CreditCardInfo) getIntent().getSerializableExtra("creditCardInfo");
        amount = getIntent().getFloatExtra("amount", 0f);
        // The unit formats the amount on screen, and the request below posts it with the amount.
        unit = getIntent().getStringExtra("unit");
        initView();
    }

    private void initView() {
        circleProgressBar= (ProgressBar) findViewById(R.id.circleProgressBar);
        tv_credit_card_number = (TextView) findViewById(R.id.tv_credit_card_number);
        tv_credit_card_number.setText(getString(R.string.withdrawal_account) + mCreditCardInfo.getCard_number());

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText(String_utils.get_localized_number(unit, amount));

        et_password = (EditText) findViewById(R.id.et_password);
        back = (ImageButton) findViewById(R.id.back);
        back.setImageDrawable(new IconDrawable(this, CustomFontIcons.icon_back));
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_next.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false consumes nothing, so a touch goes on to the view's normal handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Takes the normal back path, closing the screen as the system back key would.
                super.onBackPressed();
                break;
            case R.id.bt_next:

                // The spinner is hidden and the button enabled again only by mHandler, after the
                // request ends.
                circleProgressBar.setVisibility(View.VISIBLE);
                bt_next.setEnabled(false);
                String url = "https://www.rebates.example/withdraws/";
                String bankInfo = mCreditCardInfo.getId() + "";
                String client = mCreditCardInfo.getClient() + "";
                String password = et_password.getText().toString();

                // The saved token is prefixed with "Token "; the third argument is the default
                // handed to SPUtils.get for a missing entry.
                String key = "Token " + (String) SPUtils.get(getApplicationContext(), "key", "key");
                // A new client and request are built on each tap, holding only the password and
                // values read at this moment.
                OkHttpClient mOkHttpclient = new OkHttpClient();
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                builder.addFormDataPart("bankInfo", bankInfo)
                        .addFormDataPart("amount", amount.toString())
                        .addFormDataPart("client", client)
                        .addFormDataPart("password", password)
                        .addFormDataPart("unit", unit);
                RequestBody requestBody = builder.build();
                Request request = new Request.Builder().url(url).addHeader("Authorization", key).post(requestBody
                ).build();
                // enqueue returns at once and runs the call on an OkHttp worker thread, so the
                // callbacks below only post messages and never touch views.
                mOkHttpclient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        mHandler.sendEmptyMessage(10001);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // string() reads the whole body; it is only logged, so the outcome rests
                        // on the status code alone.
                        Log.i("a", response.body().string() + "============");
                        int code = response.code();
                        // Any 2xx code counts as accepted: 201 opens the completion screen, while
                        // 400 or 500 both show the password-error toast.
                        if (200 <= code && code < 300) {
                            mHandler.sendEmptyMessage(IntegerConstants.GET_SUCCESS);
                        }else{
                            mHandler.sendEmptyMessage(IntegerConstants.GET_FAILED);
                        }
                    }
                });
                break;
            case R.id.bt_cancel:
                // finish() closes the screen directly; a request already enqueued still posts its
                // message to mHandler afterwards.
                finish();
                break;

        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * handleMessage may touch views. 100 means the withdrawal was accepted; 10000 means any other
     * status; 10001 means no answer came.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled before the switch, so every message, including an unknown one, lets the
            // user tap again; only the three known codes hide the spinner.
            bt_next.setEnabled(true);
            switch (msg.what) {
                case IntegerConstants.GET_SUCCESS:
                    circleProgressBar.setVisibility(View.GONE);
                    // Nothing finishes this screen here; the completion screen is simply started
                    // on top.
                    Intent intent = new Intent(getApplicationContext(), FDWithDrawalCompleteActivity.class);

                    startActivity(intent);
                    break;
                case IntegerConstants.GET_FAILED:
                    circleProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),R.string.password_error,Toast.LENGTH_SHORT).show();
                    break;
                case 10001:
                    circleProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),R.string.send_failure,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


}
