/*
 * Walks a user through resetting a forgotten password in three steps on one screen: requesting an
 * SMS code for a phone number, submitting that code, and entering a new password twice. Each step
 * posts a JSON body through NetConnection, passes the reply through DesUtils.decrypt and parses it
 * into a Response. An error code of 1 becomes a message to mHandler, which switches which of the
 * three step layouts is visible or, after the reset, opens LoginActivity. phoneNum is captured in
 * the first step and reused by later requests, so the steps must run in order, and the shared
 * LoadingDialog is shown before each request and dismissed in its callbacks.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.MD5Util;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class FindpassActivity extends Activity {

    private static final String TAG = FindpassActivity.class.getSimpleName();

    /**
     * Message codes read by the handler built in initHandler; network callbacks post the success
     * codes so every page change goes through that one place.
     */
    private static final int GET_CODE_SUCCESS = 100;
    private static final int VERIFY_SUCCESS = 102;
    private static final int RESET_SUCCESS = 104;
    private static final int REGISTED = 106;
    private static final int REQUEST_FAILED = 107;

    /**
     * Shared loading dialog shown while any of the three requests is in flight; each success and
     * failure callback dismisses it.
     */
    private LoadingDialog dialog;
    /**
     * The three step pages; only their visibility is switched, so text typed into an earlier page
     * stays in its fields.
     */
    private LinearLayout getVerifyLayout;
    private LinearLayout verifyLayout;
    private LinearLayout resetLayout;

    private Handler mHandler;
    /**
     * Set by getVerifyCode and read again by verifyCode and resetPass, so the code check and the
     * reset use the number the code was requested for.
     */
    private String phoneNum;
    /**
     * Sent as the "type" field of both the code request and the code check, so both calls carry
     * the same value.
     */
    private String find_pass = "1";
    /**
     * Kept as a field because goLogin saves it after the reset request succeeds, after resetPass
     * has returned.
     */
    private String repass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.findpass_activity);

        initTitleBar();
        initView();
        bindClick();
        // Requests start only from button clicks after onCreate returns, so mHandler exists before
        // any callback posts to it even though it is built last.
        initHandler();
    }

    /**
     * 显示TitleBar，包含后退按钮和标题
     */
    private void initTitleBar() {
        // TitleBar is built in code and added into this placeholder layout; setLeftBack gives it
        // the back button.
        RelativeLayout mLayout = (RelativeLayout)findViewById(R.id.findpass_titlebar);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("找回密码");
        titleBar.setLeftBack();
        mLayout.addView(titleBar);
    }

    /**
     * 初始化handler
     * handleMessage根据handler传递过来的消息类型进行分别的处理
     */
    private void initHandler() {
        // Built on the thread running onCreate, so page changes and toasts run there; returning
        // true marks every message as handled, and unknown codes are ignored.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case GET_CODE_SUCCESS:
                        goVerifyPage();
                        break;
                    case VERIFY_SUCCESS:
                        goResetPass();
                        break;
                    case RESET_SUCCESS:
                        goLogin();
                        break;
                    case REGISTED:
                        // Starts a new code request, showing the loading dialog again.
                        getVerifyCodeRequest();
                        break;
                    case REQUEST_FAILED:
                        // msg.obj must hold the text to show; it is cast to String.
                        Toast.makeText(FindpassActivity.this,(String) msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 跳转到验证码输入页面
     */
    private void goVerifyPage() {
        // Hides the phone page and shows the code page; reached through GET_CODE_SUCCESS after the
        // code request returns code 1.
        getVerifyLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        dialog = new LoadingDialog(this);
        // Touches outside do not close the dialog, so it stays until a request callback dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);

        getVerifyLayout = (LinearLayout)findViewById(R.id.get_verify_code_layout);
        verifyLayout = (LinearLayout)findViewById(R.id.verify_code_layout);
        resetLayout = (LinearLayout)findViewById(R.id.reset_pass_layout);

        SpannableString spannableString =  new SpannableString("    已发送验证码到该手机，收到之前请勿关闭此页面若5分钟还未收到短信，可以重新试试");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //提示文字的点击事件，回到获取验证码界面
                getVerifyLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
            }
        };
        // Offsets 39 to 43, end exclusive, cover the last four characters of the text, the retry
        // phrase; the four leading spaces take offsets 0 to 3, so any change to the sentence means
        // recounting these offsets.
        spannableString.setSpan(clickableSpan, 39, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView)findViewById(R.id.find_text);
        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 绑定几个Button的点击事件
     */
    private void bindClick() {
        // One listener shared by the three buttons, dispatching on the clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               switch (v.getId()) {
                    case R.id.get_verify_code:
                        getVerifyCode();
                        break;
                    case R.id.verify_code:
                        verifyCode();
                        break;
                    case R.id.reset_pass:
                        resetPass();
                        break;
                }
            }
        };
        // Each id registered here needs a matching case in the switch above, or the click does
        // nothing.
        findViewById(R.id.get_verify_code).setOnClickListener(clickListener);
        findViewById(R.id.verify_code).setOnClickListener(clickListener);
        findViewById(R.id.reset_pass).setOnClickListener(clickListener);
    }

    /**
     * 跳转到获取验证码页面
     */
    public void goGetVerifyCode() {
        // Restarts this activity and finishes the current one, which returns every step page and
        // field to its initial state.
        Intent getVerifyIntent = new Intent(FindpassActivity.this,FindpassActivity.class);
        startActivity(getVerifyIntent);
        finish();
    }


    /**
     * 获取验证码前的验证
     */
    private void getVerifyCode() {
        Log.e(TAG, "getVerifyCode");
        // Stored in phoneNum before validation, so the field holds the latest entry even when it
        // is rejected below.
        phoneNum = ((EditText)findViewById(R.id.user_phone)).getText().toString();
        if (phoneNum.equals("")) {
            Toast.makeText(FindpassActivity.this,"手机号不能为空" ,Toast.LENGTH_SHORT).show();
        } else {
            // Validation is by length alone: a 10-character entry is rejected, an 11-character one
            // goes to the request.
            if (phoneNum.length() != 11) {
                Toast.makeText(FindpassActivity.this,"请填入正确的手机号" ,Toast.LENGTH_SHORT).show();
            } else {
                getVerifyCodeRequest();
            }
        }
    }

    /**
     * 显示加载框并发送获取验证码的请求
     */
    private void getVerifyCodeRequest() {
        // Dialog first, then the request; the request's callbacks dismiss it.
        dialog.show();
        sendVerifyCode();
    }

    /**
     * 获取验证码的网络请求
     */
    private void sendVerifyCode() {

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", phoneNum);
            jsonParam.put("type", find_pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetConnection(
                "http://treasure.example/treasure/user/sendVerifyCode",
                HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply goes through DesUtils.decrypt before both logging and parsing
                        // into Response.
                        Log.d(TAG, DesUtils.decrypt(response));
                        Response mResponse = JSON.parseObject(
                                DesUtils.decrypt(response), Response.class);
                        // Code 1 moves to the code page through the handler, code 0 shows the
                        // server's message, and any other code changes nothing on screen.
                        switch (mResponse.getError().getCode()) {
                            case 0:
                                AppUtils.showShortToast(FindpassActivity.this, mResponse.getError().getMessage());
                                break;
                            case 1:
                                mHandler.sendEmptyMessage(GET_CODE_SUCCESS);
                                break;
                        }

                        // Here the dialog closes after the switch, whereas the other two requests
                        // dismiss it before parsing.
                        dialog.dismiss();
                    }
                },
                new NetConnection.FailCallBack() {
                    @Override
                    public void onFail() {
                        dialog.dismiss();
                        AppUtils.showShortToast(FindpassActivity.this, "网络连接失败");
                    }
                }, jsonParam);
    }

    /**
     *  用户输入验证码之后对验证码进行验证
      */
    private void verifyCode() {
        // The code is sent as typed; the server's answer decides whether the flow moves on.
        String verifyCode = ((EditText)findViewById(R.id.verify_code_text)).getText().toString();
        dialog.show();

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", phoneNum);
            jsonParam.put("type", find_pass);
            jsonParam.put("code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetConnection(
                "http://treasure.example/treasure/user/verifyCode",
                HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Dismissing before parsing closes the dialog even if decrypting or
                        // parsing the reply throws.
                        dialog.dismiss();
                        Log.d(TAG, DesUtils.decrypt(response));
                        Response mResponse = JSON.parseObject(
                                DesUtils.decrypt(response), Response.class);
                        // Only code 1 advances to the password page; code 0 shows the server's
                        // message.
                        switch (mResponse.getError().getCode()) {
                            case 0:
                                AppUtils.showShortToast(FindpassActivity.this, mResponse.getError().getMessage());
                                break;
                            case 1:
                                mHandler.sendEmptyMessage(VERIFY_SUCCESS);
                                break;
                        }
                    }
                },
                new NetConnection.FailCallBack() {
                    @Override
                    public void onFail() {
                        dialog.dismiss();
                        AppUtils.showShortToast(FindpassActivity.this, "网络连接失败");
                    }
                }, jsonParam);
    }


    /**
     * 跳转到密码重置界面
     */
    private void goResetPass() {
        // Reached through VERIFY_SUCCESS; hides the code page and shows the new-password page.
        verifyLayout.setVisibility(View.GONE);
        resetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 执行密码重置  用户需要输入两次新的密码
     * 对新密码的合法性进行检测  然后执行密码重置
     */
    private void resetPass() {
        String pass = ((EditText)findViewById(R.id.pass_new)).getText().toString();//新密码
        repass = ((EditText)findViewById(R.id.pass_renew)).getText().toString();//新密码确认
        // Checks run in order: empty, then mismatch, then length, so an empty pair reports
        // emptiness rather than a length error.
        if (pass.equals("")) {
            Toast.makeText(FindpassActivity.this,"密码不能为空！" ,Toast.LENGTH_SHORT).show();
        } else {
            if (!pass.equals(repass)) {
                Toast.makeText(FindpassActivity.this,"两次输入的密码不一致！" ,Toast.LENGTH_SHORT).show();
            } else {
                // Length must be 6 to 12 inclusive: 5 characters is rejected, 6 and 12 pass, 13 is
                // rejected.
                if (pass.length() < 6 || pass.length() > 12) {
                    Toast.makeText(FindpassActivity.this,"请输入6-12位密码 ！" ,Toast.LENGTH_SHORT).show();
                } else {
                    dialog.show();
                    // The server receives the MD5Util form of the password, paired with the phone
                    // number captured in the first step.
                    findPwd(phoneNum, MD5Util.encryptPwdByMd5(repass));
                }
            }
        }
    }


    /**
     * 重置密码的网络请求
     * @param phone 手机号
     * @param pwd 密码
     */
    private void findPwd(String phone, String pwd) {
        // Posts the phone and hashed password; code 1 posts RESET_SUCCESS, which leads to goLogin.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", phone);
            jsonParam.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetConnection(
                "http://treasure.example/treasure/user/findPwd",
                HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        Log.d(TAG, DesUtils.decrypt(response));
                        Response mResponse = JSON.parseObject(
                                DesUtils.decrypt(response), Response.class);
                        switch (mResponse.getError().getCode()) {
                            case 0:
                                AppUtils.showShortToast(FindpassActivity.this, mResponse.getError().getMessage());
                                break;
                            case 1:
                                mHandler.sendEmptyMessage(RESET_SUCCESS);
                                break;
                        }
                    }
                },
                new NetConnection.FailCallBack() {
                    @Override
                    public void onFail() {
                        dialog.dismiss();
                        AppUtils.showShortToast(FindpassActivity.this, "网络连接失败");
                    }
                }, jsonParam);
    }


    /**
     * 重置成功后跳转到登录界面
     */
    private void goLogin() {
        Toast.makeText(FindpassActivity.this,"密码重置成功，请登录" ,Toast.LENGTH_SHORT).show();
        ConfigSpUtil configSpUtil = new ConfigSpUtil(this);
        // Saves repass, the confirmed password as typed, through ConfigSpUtil before the login
        // screen opens.
        configSpUtil.setUserPass(repass);
        Intent loginIntent = new Intent(FindpassActivity.this,LoginActivity.class);
        startActivity(loginIntent);
        // finish removes this screen, so Back from the login screen does not return to the reset
        // flow.
        finish();
    }
}
