/*
 * Signs a user in or registers a new account from an email and password form, and opens the user
 * agreement and password-recovery screens. onClick checks the email with LoginUtils and requires
 * at least 8 password characters, then posts the form asynchronously through OkHttpClientManager
 * while the progress bar is shown. A JSON response with a non-empty "key" opens FDMainTabActivity
 * and saves the key and email with SPUtils. Any other response shows an error text read from the
 * JSON. The email is kept in a field because the response callback reads it after the request
 * returns.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fandianduoduo.R;
import com.squareup.okhttp.Request;

import http.okhttp.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.LanguageUtil;
import util.LogUtil;
import util.LoginUtils;
import util.SPUtils;

public class FDLoginActivity extends Activity implements View.OnClickListener {
	private Button bt_login;
	private Button bt_register;
	private EditText user_name;
	private ProgressBar pb_progressBar;//加载进度条
	private TextView find_password;//忘记密码
    private TextView aggrement;//用户协议

	/**
	 * Set on each login or register click; the success callbacks save this field's value under
	 * "email" when the response arrives.
	 */
	private  String email;

	private EditText et_password;
	private String password;
	/**
	 * Character count of the password field; both actions refuse anything below 8, so a
	 * 7-character password only shows a toast.
	 */
	private int passwordLength;
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    initView();
  }
  
  /**
   * Must run after setContentView, or findViewById finds nothing to bind; it routes the login,
   * register, agreement and find-password clicks to onClick.
   */
  private void initView() {
  	bt_login = (Button) findViewById(R.id.bt_login);
  	bt_register=(Button) findViewById(R.id.bt_register);

  	user_name = (EditText) findViewById(R.id.user_name);
  	et_password=(EditText) findViewById(R.id.et_password);
  	find_password=(TextView) findViewById(R.id.find_password);
  	aggrement=(TextView) findViewById(R.id.aggrement);
  	pb_progressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
  	find_password.setOnClickListener(this);
  	bt_login.setOnClickListener(this);
  	bt_register.setOnClickListener(this);
      aggrement.setOnClickListener(this);
  }
	/**
	 * The lint suppression covers toLowerCase being called without an explicit Locale, which then
	 * uses the device default.
	 */
	@SuppressLint("DefaultLocale")
	public void onClick(View v) {

	    switch(v.getId()){
	    case R.id.bt_login:
           String url="https://api.example/login/client/";
        email = user_name.getText().toString();
        email=email.toLowerCase();
	    password = et_password.getText().toString();
        passwordLength=et_password.length();

	      // Only one message is shown per click: a bad email is reported even when the password is
	      // also too short.
	      if(!LoginUtils.emailValidation(email)){
	  		Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
	  	}
	  	else if(passwordLength<8){
	  			Toast.makeText(getApplicationContext(), "密码数小于8位", Toast.LENGTH_SHORT).show();
	        }
        else {

            Map<String,String> params = new HashMap<String,String>();
            params.put("email", email);
            params.put("password", password);
           // Shown before the async post; both callbacks hide it again, so every finished request
           // clears it.
           pb_progressBar.setVisibility(View.VISIBLE);
            OkHttpClientManager.postAsyn(url, params,
                            new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                	// A failed request is only logged and the spinner hidden; the
                                	// user gets no toast.
                                	LogUtil.i(request.toString());
                                    pb_progressBar.setVisibility(View.GONE);
                                }
                                @Override
                                public void onResponse(String response) {
                                    pb_progressBar.setVisibility(View.GONE);
                                    String key = null;
                                    // Starts as an empty object so the error branch can still
                                    // query it when the response is not valid JSON; getString then
                                    // throws and toastStr stays null.
                                    JSONObject mJsonObject=new JSONObject();
                                    try {
                                        mJsonObject = new JSONObject(response);
                                        // getString throws when "key" is missing, leaving key
                                        // null, which sends control to the error branch below.
                                        key = mJsonObject.getString("key");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(key)) {

                                        Intent intent = new Intent(getApplicationContext(),FDMainTabActivity.class);
                                        startActivity(intent);
                                        SPUtils.put(getApplicationContext() , "key",key);
                                        SPUtils.put(getApplicationContext() , "email",email);
                                        // Finishing takes the login screen out of the back stack
                                        // once the session values are saved.
                                        finish();
                                    }else{
                                        String toastStr = null;
                                        try {
                                            toastStr = mJsonObject.getString("non_field_errors");
                                            // When the field is an array, getString returns its
                                            // JSON text; removing brackets and then quotes turns
                                            // ["a","b"] into a,b for the toast.
                                            toastStr = toastStr.replaceAll("[\\[\\]]", "");
                                            toastStr=toastStr.replaceAll("\"", "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, LanguageUtil.getLanguage(getApplicationContext()));
	        }
	      break;
	      // Repeats the login checks with string-resource messages, then posts to the registration
	      // endpoint.
	      case R.id.bt_register:
		        email = user_name.getText().toString();
	        	 email=email.toLowerCase();
	      	    password = et_password.getText().toString();
		        passwordLength=et_password.length();
	      	  if(!LoginUtils.emailValidation(email)){
	      		  Toast.makeText(getApplicationContext(), R.string.mailbox_not_correct, Toast.LENGTH_SHORT).show();
	      	  }

	      	 else if(passwordLength<8){
	      		  Toast.makeText(getApplicationContext(), R.string.Password_length_less, Toast.LENGTH_SHORT).show();
	      	  }
	      	  else{
        	  String urlReigster = "https://api.example/rest-auth/registration/";

        	  email = user_name.getText().toString();
	      	  password = et_password.getText().toString();
        	  // The username is generated rather than typed: "user+" followed by the current time
        	  // in milliseconds and random digits.
        	  String username="user+"+System.currentTimeMillis()+(int)(Math.random()*(1000-100))+(100);
        	  Map<String,String> params1 = new HashMap<String,String>();
    	      params1.put("email", email);
    	      // The single password field fills both password1 and password2.
    	      params1.put("password1", password);
    	      params1.put("password2", password);
    	      params1.put("username", username);
    	      pb_progressBar.setVisibility(View.VISIBLE);
              OkHttpClientManager.postAsyn(urlReigster, params1,
                              new OkHttpClientManager.ResultCallback<String>() {
                                  @Override
                                  public void onError(Request request, Exception e) {
                                      pb_progressBar.setVisibility(View.GONE);
                                  }
                                  @Override
                                  public void onResponse(String response) {
                                      pb_progressBar.setVisibility(View.GONE);
                                      String key = null;
                                      JSONObject mJsonObject=new JSONObject();
                                      try {
                                          mJsonObject = new JSONObject(response);
                                          // As in login, a missing "key" throws here and leaves
                                          // key null, choosing the error branch.
                                          key = mJsonObject.getString("key");
                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                      }
                                      if (!TextUtils.isEmpty(key)) {

                                          Intent intent = new Intent(getApplicationContext(),FDMainTabActivity.class);
                                          startActivity(intent);
                                          SPUtils.put(getApplicationContext() , "key" , key);
                                          SPUtils.put(getApplicationContext() , "email" , email);

                                      }else{
                                          String toastStr = null;
                                          try {
                                              // Registration errors are read only from the "email"
                                              // field; a response without it leaves toastStr null.
                                              toastStr = mJsonObject.getString("email");
                                              toastStr = toastStr.replaceAll("[\\[\\]]", "");
                                              toastStr=toastStr.replaceAll("\"", "");
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                          }
                                           Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
                                      }

                                  }
                              }, LanguageUtil.getLanguage(getApplicationContext()));
        	  }
          break;
          case R.id.aggrement:
              Intent intent = new Intent(getApplicationContext(),FDAgreementWebviewActivity.class);
              startActivity(intent);
              break;
          case R.id.find_password:
              Intent intent2 = new Intent(getApplicationContext(),FDFindPasswordActivity.class);
              startActivity(intent2);
              break;
	    }
}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
  }
}
