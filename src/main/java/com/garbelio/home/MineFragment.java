/*
 * Builds the "mine" tab: a user label, a once-per-day sign-in row, and rows that open other
 * screens or start network calls, all routed through the single click listener by view id. The
 * settings object `cf` is created in onCreateView before initView, because initView, onResume and
 * the network callbacks all read or write it. Signing in posts the phone number, immediately
 * stores today's day number and hides the row, and only the fail callback undoes that. Inviting
 * posts the phone number, and on success stores the returned identify string and opens
 * InviteFriendActivity with a URL built from it.
 */
package com.garbelio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.BuyHistoryActivity;
import com.garbelio.flowgift.InviteFriendActivity;
import com.garbelio.flowgift.MineUpdataCall;
import com.garbelio.flowgift.MyGroupPurchaseActivity;
import com.garbelio.flowgift.MyScoreIndexActivity;
import com.garbelio.flowgift.SettingActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment extends Fragment {
    public static final String TAG = "MineFragment";
    /**
     * Settings store shared by the label, the sign-in day and the identify value; it must exist
     * before initView runs.
     */
    private ConfigSpUtil cf;
    TextView name;
    private View rootView;
    /**
     * Kept as a field because both the click handler and the sign fail callback change its
     * visibility.
     */
    private RelativeLayout signLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Created before initView, which reads getSignTime to decide whether the sign row is
        // shown.
        cf = new ConfigSpUtil(getActivity());
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every resume, so the label changes after returning from MineUpdataCall; the
        // stored call name wins unless it is the empty string, in which case the phone number is
        // shown.
        if (cf.getUserCallImg().equals("")) {
            name.setText("用户:" + cf.getUserPhone());
        } else {
            name.setText("用户:" + cf.getUserCallImg());
        }
    }

    private void initView() {
        // Every clickable row in this fragment shares mOnClickListener, which tells them apart by
        // view id.
        RelativeLayout nameLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_name_layout);
        nameLayout.setOnClickListener(mOnClickListener);

        RelativeLayout purchaseHistory = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_purchase_history_layout);
        purchaseHistory.setOnClickListener(mOnClickListener);

        RelativeLayout groupPurchaseLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_group_purchase_layout);
        groupPurchaseLayout.setOnClickListener(mOnClickListener);

        RelativeLayout inviteLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_invite_layout);
        inviteLayout.setOnClickListener(mOnClickListener);

        name = (TextView) rootView.findViewById(R.id.fragment_mine_name);

        signLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_sign_layout);
        signLayout.setOnClickListener(mOnClickListener);
        // The row is shown whenever the stored day differs from today's number, so a stored 0 (set
        // after a failed sign) never matches and the row appears again.
        if (cf.getSignTime() != getCurrentDay()) {
            Log.d("MineFragment", "getSignTime = {" +  cf.getSignTime() + "}  , getCurrentDay ={ " + getCurrentDay() + "}");
            signLayout.setVisibility(View.VISIBLE);

        }else {
            Log.d("MineFragment", "cf.getSignTime() == getCurrentDay()");
            signLayout.setVisibility(View.GONE);
        }

        RelativeLayout myScores = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_scores_layout);
        myScores.setOnClickListener(mOnClickListener);

        ImageView settingIcon = (ImageView) rootView.findViewById(R.id.title_bar_setting);
        settingIcon.setOnClickListener(mOnClickListener);


    }

    /**
     * Asks the server for this user's identify string, then stores it and opens the invite page.
     */
    private void getIdentify() {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", new ConfigSpUtil(getActivity()).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection netConnection = new NetConnection("http://api.example/treasure/user/identify",
                HttpMethod.Post, new NetConnection.SuccessCallBack() {

            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment is detached; without this return, the
                // toast and the activity start would run with a null Activity.
                if (getActivity() == null) {
                    return;
                }
                Response response = JSON.parseObject(
                        DesUtils.decrypt(result), Response.class);
                // Code 1 is treated as success; any other code only shows the server's message.
                if (response.getError().getCode() == 1) {

                    String identifyStr = response.getData().getIdentify();
                    // A successful reply without an identify value does nothing: no toast and no
                    // navigation.
                    if (identifyStr != null) {
                        cf.setIndentity(identifyStr);
                        ToInviteFriendActivity(identifyStr);
                    }
                } else {
                    AppUtils.showShortToast(getActivity(), response.getError()
                            .getMessage());
                }// if (response.getError().getCode() == 1)

            }
        }, new NetConnection.FailCallBack() {

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    AppUtils.showShortToast(getActivity(), "网络连接失败");
                }
            }
        }, jsonParam);
    }

    /**
     * Sends the sign-in request; the day is recorded and the row hidden by the caller before this
     * reply arrives.
     */
    private void sign() {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone", new ConfigSpUtil(getActivity()).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection netConnection = new NetConnection("http://api.example/treasure/integral/sign",
                HttpMethod.Post, new NetConnection.SuccessCallBack() {

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                Response response = JSON.parseObject(
                        DesUtils.decrypt(result), Response.class);
                Log.d("MineFragment", DesUtils.decrypt(result) + "");
                // The server's message is toasted for every reply, whatever its error code; the
                // row stays hidden either way.
                AppUtils.showShortToast(getActivity(), response.getError()
                        .getMessage());

            }
        }, new NetConnection.FailCallBack() {

            @Override
            public void onFail() {
                // not signed: the sign button comes back
                cf.setSignTime(0);
                // Undoes the click handler's recordSignTime and hide, so the user can try again.
                signLayout.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    AppUtils.showShortToast(getActivity(), "网络连接失败");
                }
            }
        }, jsonParam);
    }

    /**
     * The identify string is appended unchanged as the identify query value, and the whole URL is
     * passed under the "url" extra.
     */
    private void ToInviteFriendActivity(String identifyStr) {
        /*跳转**/
        String url = "http://api.example/treasure/invitation/index.html?identify=" + identifyStr;
        Log.d("MineFragment", "URL = " + url);
        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /*记录签到*/
    private void recordSignTime() {
        // Saving today's number makes initView hide the sign row on later creations until the day
        // changes.
        int currentDay = getCurrentDay();
        cf.setSignTime(currentDay);
    }

    /**
     * Date.getYear counts from 1900 and getMonth from 0, hence the offsets; the result is a
     * yyyymmdd number, e.g. month 12 and day 31 add 1200 + 31 = 1231 to year × 10000.
     */
    private int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return (date.getYear() + 1900) * 10000 + (date.getMonth() + 1) * 100 + date.getDate();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_setting:
                    Intent settingIntent = new Intent(getActivity(),
                            SettingActivity.class);
                    startActivity(settingIntent);
                    break;
                case R.id.fragment_mine_name_layout:

                    startActivity(new Intent(getActivity(), MineUpdataCall.class));
                    break;
                case R.id.fragment_mine_purchase_history_layout:
                    startActivity(new Intent(getActivity(), BuyHistoryActivity.class));
                    break;
                case R.id.fragment_mine_group_purchase_layout:
                    startActivity(new Intent(getActivity(), MyGroupPurchaseActivity.class));
                    break;
                case R.id.fragment_mine_scores_layout:
                    startActivity(new Intent(getActivity(), MyScoreIndexActivity.class));
                    break;
                case R.id.fragment_mine_sign_layout:
                    // sign() only starts the request, so the day is recorded and the row hidden
                    // right away; only a network failure brings the row back.
                    sign();
                    recordSignTime();
                    signLayout.setVisibility(View.GONE);
                    break;
                case R.id.fragment_mine_invite_layout:
                    // Nothing opens until the identify request succeeds.
                    getIdentify();
                    break;
                default:
                    break;
            }
        }
    };
}
