/*
 * Shows a group-purchase detail screen for the POJOGroupon passed in the launching intent. It
 * posts that groupon's id and the stored user phone to the groupon info endpoint, then fills a
 * list: a header with title, price, stock, description, image and countdown, and the comments as
 * rows. The countdown runs in timeHandler, which reposts itself every second while before the
 * start or before the end, and then switches to an ended state. isFrash separates the first load,
 * which builds the views, from reloads after the buy screen returns, which only update the
 * remaining count. A successful comment post reopens this screen.
 */
package com.garbelio.flowgift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.abstracts.FActivity;
import com.garbelio.adapter.ActiviCommentListAdapter;
import com.garbelio.app.OpenActivityManager;
import com.garbelio.bean.POJOGroupon;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DateUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.TimeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseDetaliActivity extends FActivity implements View.OnClickListener {
    private static final String TAG = GroupPurchaseDetaliActivity.class.getName();
    /**
     * One listener for all image loads, so each groupon image fades in only the first time its URI
     * is displayed.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private POJOGroupon mPojoGroupon;
    private LoadingDialog loadingDialog;
    /**
     * Stays false until the buy screen returns with request code 3; after that, info results only
     * refresh the stock text instead of calling initView, which would add another header view to
     * the list.
     */
    private boolean isFrash = false;
    private LinearLayout submit_layout;
    private TextView remaining_number;
    /**
     * Latest groupon returned by the server; mPojoGroupon remains the copy from the intent and is
     * what later requests, the link and the buy button read.
     */
    private POJOGroupon groupon;
    /**
     * Raw start and end date strings, kept so timeHandler can reparse them on every tick.
     */
    private String startTime;
    private String end_time;
    private long now_time;
    private TimeTextView updatatime;
    private LinearLayout ly_time;
    /**
     * Last remaining-time array from DateUtils.parseDataLong; indexes 0 to 3 are read as days,
     * hours, minutes and seconds.
     */
    private long[] times;
    private TextView tv_day, tv_hour, tv_min, tv_second;
    private long mday, mhour, mmin, msecond;
    private TextView time_pre_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the layout is set and is dismissed only by the success or
        // fail callback of getGroupInfo.
        loadingDialog.show();
        setContentView(R.layout.grouppurchase_detali);
        initData();
    }

    private void initData() {
        submit_layout = (LinearLayout) findViewById(R.id.fragment_grouppurchase_comment_submit_layout);
        // Expects a Bundle extra under "bunderid" holding the Serializable groupon under
        // "intentid"; sendComment and the buy button build their intents with the same two keys.
        mPojoGroupon = (POJOGroupon) this.getIntent().getBundleExtra("bunderid").getSerializable("intentid");
        getGroupInfo();
    }

    private void getGroupInfo() {
        JSONObject jsonParam = new JSONObject();
        try {
            // A JSONException from put is only printed, so the request is still sent with whatever
            // fields were set.
            jsonParam.put("id", mPojoGroupon.getId());
            jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection grouppurchase = new NetConnection("http://api.flowgift.example/treasure/groupon/info", HttpMethod.Post, new NetConnection.SuccessCallBack() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // The response body goes through DesUtils.decrypt before fastjson maps it to
                // Response, so the error code and data are read from the decrypted text.
                Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
                // Code 1 means success here; any other code shows the server's message and leaves
                // the views unchanged. A success without a groupon does nothing either.
                if (response.getError().getCode() != 1) {
                    AppUtils.showShortToast(GroupPurchaseDetaliActivity.this, response.getError().getMessage());
                } else {
                    if (response.getData().getGroupon() != null) {
                        groupon = response.getData().getGroupon();
                        if (!isFrash) {
                            initView(groupon);
                        }
                        if (isFrash) {
                            refreshData(groupon);
                        }
                    }
                }
            }
        }, new NetConnection.FailCallBack() {
            @Override
            public void onFail() {
                loadingDialog.dismiss();
            }
        }, jsonParam);
    }

    private void refreshData(POJOGroupon groupon) {
        Log.i(TAG, "///refreshData  mPojoGroupon = " + groupon.toString());
        // Zero stock shows "已抢完"; otherwise a count of 5, for example, shows "剩余5个".
        if (groupon.getNum() == 0) {
            remaining_number.setText("已抢完");
        } else {
            remaining_number.setText("剩余" + String.valueOf(groupon.getNum()) + "个");
        }
    }

    /**
     * Displays basic information about groupon
     */
    private void initView(POJOGroupon pojoGroupon) {
        // The comment input bar is revealed only once groupon data has arrived.
        submit_layout.setVisibility(View.VISIBLE);
        ListView listview = (ListView) findViewById(R.id.grouppurchase_detali_listview);
        boolean pauseOnScroll = false; // or true
        boolean pauseOnFling = true; // or false
        // With pauseOnScroll false and pauseOnFling true, images keep loading during a normal
        // scroll and pause only during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        listview.setOnScrollListener(listener);
        // The header is added before setAdapter, as older Android releases require.
        listview.addHeaderView(initHeaderView(pojoGroupon));
        listview.setAdapter(new ActiviCommentListAdapter(this, pojoGroupon.getComments()));
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private View initHeaderView(POJOGroupon pojoGroupon) {
        Log.i(TAG, "mPojoGroupon = " + pojoGroupon.toString());

        View view = LayoutInflater.from(this).inflate(R.layout.grouppurchase_detali_header, null);

        TextView title = (TextView) view.findViewById(R.id.grouppurchase_detali_header_title);
        TextView url = (TextView) view.findViewById(R.id.grouppurchase_detali_header_url);
        TextView time = (TextView) view.findViewById(R.id.grouppurchase_detali_header_time);
        TextView des = (TextView) view.findViewById(R.id.grouppurchase_detali_header_des);
        // Kept in a field so refreshData can update the count after a purchase without rebuilding
        // the header.
        remaining_number = (TextView) view.findViewById(R.id.grouppurchase_detali_remaining_number);//剩余数量

        updatatime = (TimeTextView) view.findViewById(R.id.grouppurchase_detali_header_updatatime);//时间显示分变化的时候
        // Both countdown views start hidden; the first timeHandler message decides which one
        // becomes visible.
        updatatime.setVisibility(View.GONE);
        ly_time = (LinearLayout) view.findViewById(R.id.ly_time);//常规时间显示的时候
        ly_time.setVisibility(View.GONE);

        TextView product_price = (TextView) view.findViewById(R.id.product_price);

        tv_day = (TextView) view.findViewById(R.id.day);
        tv_hour = (TextView) view.findViewById(R.id.hour);
        tv_min = (TextView) view.findViewById(R.id.min);
        tv_second = (TextView) view.findViewById(R.id.second);
        time_pre_des = (TextView) view.findViewById(R.id.time_pre_des);

        TextView buyProduct = (TextView) view.findViewById(R.id.tv_buy);
        ImageView icon = (ImageView) view.findViewById(R.id.grouppurchase_detali_header_icon);
        if (pojoGroupon.getNum() == 0) {
            remaining_number.setText("已抢完");
        } else {
            remaining_number.setText("剩余" + String.valueOf(pojoGroupon.getNum()) + "个");
        }
        product_price.setText(String.valueOf(pojoGroupon.getGroupon_price()));
        buyProduct.setOnClickListener(this);
        title.setText(pojoGroupon.getTitle());
        // Shows the first 11 characters of the start time, so start_time must be at least 11
        // characters long.
        time.setText(pojoGroupon.getStart_time().substring(0, 11));
        des.setText(pojoGroupon.getDes());
        ImageLoader.getInstance().displayImage(pojoGroupon.getPic_url(), icon, animateFirstListener);

        now_time = System.currentTimeMillis();//系统当前时间
        Log.d(TAG, "  " + pojoGroupon.getStart_time());
        startTime = pojoGroupon.getStart_time();
        end_time = pojoGroupon.getEnd_time();
        // Picks the countdown state: end already passed sends 3, a start still ahead sends 2, and
        // a start passed with the end still ahead sends 1. For example, a start 10 s ahead ticks
        // message 2 down to zero, then message 1 runs until the end, then message 3.
        if (now_time >= DateUtils.parseData(end_time)) {
            timeHandler.sendEmptyMessage(3);
        }
        if (DateUtils.parseData(startTime) - now_time > 0) {
            timeHandler.sendEmptyMessage(2);
        }
        if (DateUtils.parseData(startTime) - now_time < 0 && DateUtils.parseData(end_time) - now_time > 0) {
            timeHandler.sendEmptyMessage(1);
        }

        // Only a non-null real_url shows the link; the same field also makes the buy button open a
        // browser instead of the buy screen.
        if (pojoGroupon.getReal_url() != null) {
            url.setVisibility(View.VISIBLE);
            url.setText(pojoGroupon.getReal_url());
            url.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Empty input shows a toast; non-empty text is sent only when checkfast() returns true.
     */
    public void submitComment(View view) {
        EditText editText = (EditText) findViewById(R.id.fragment_grouppurchase_comment_input);
        String comment = editText.getText().toString();
        if (comment != null && !comment.equals("")) {
            if (checkfast())
                sendComment(comment);
        } else {
            Toast.makeText(this, "请填写正确内容", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendComment(String comment) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("id", mPojoGroupon.getId());
            jsonParam.put("comment", comment);
            jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection grouppurchase = new NetConnection("http://api.flowgift.example/treasure/groupon/comment", HttpMethod.Post, new NetConnection.SuccessCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, DesUtils.decrypt(result));
                Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
                // Code 1 shows the message, finishes this screen and opens a fresh copy with the
                // original groupon, whose getGroupInfo call reloads the header and the comment
                // list.
                if (response.getError().getCode() == 1) {
                    Log.d(TAG, "//////SDSFS = " + response.getError().getMessage());
                    AppUtils.showLongToast(GroupPurchaseDetaliActivity.this, response.getError().getMessage());
                    GroupPurchaseDetaliActivity.this.finish();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intentid", mPojoGroupon);
                    OpenActivityManager.openActivity(GroupPurchaseDetaliActivity.this, GroupPurchaseDetaliActivity.class, bundle, "bunderid");
                }
                // Code 0 only shows the message, so the typed comment stays in the input.
                if (response.getError().getCode() == 0) {
                    Log.d(TAG, "//////aaaaaa = " + response.getError().getMessage());
                    AppUtils.showLongToast(GroupPurchaseDetaliActivity.this, response.getError().getMessage());
                }
            }
        }, new NetConnection.FailCallBack() {
            @Override
            public void onFail() {
                AppUtils.showLongToast(GroupPurchaseDetaliActivity.this, "网络连接失败");
            }
        }, jsonParam);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so one list is shared by every listener for the life of the
         * process; an image already faded in on an earlier visit then appears without the
         * animation.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so a later successful load of the same URI still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Three separate switches each handle one view id; a click reaches only the case matching
        // its id.
        switch (v.getId()) {
            case R.id.grouppurchase_detali_header_url:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the intent copy's real_url with an ACTION_VIEW intent; if starting it
                // throws, for example because no app handles the URI, the click is dropped.
                Uri content_url = Uri.parse(mPojoGroupon.getReal_url());
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    return;
                }

        }
        switch (v.getId()) {
            case R.id.tv_buy:
                Bundle bundle = new Bundle();
                bundle.putSerializable("intentid", mPojoGroupon);
                // With a real_url the purchase happens in a browser and no result comes back.
                // Otherwise the buy screen starts with request code 3, whose return triggers the
                // refresh in onActivityResult.
                if (mPojoGroupon.getReal_url() != null) {
                    startLiuLanQi(mPojoGroupon.getReal_url());
                    return;
                }
                Intent intent = new Intent(GroupPurchaseDetaliActivity.this, GroupPurchaseBuyActivity.class);
                intent.putExtra("bunderid", bundle);
                startActivityForResult(intent, 3);
                break;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //控制页面回调数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 3, including a cancel, reloads the groupon in refresh mode.
        if (requestCode == 3) {
            isFrash = true;
            getGroupInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tick messages so the self-reposting countdown stops once the activity is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }

    //打开浏览器返回购买地址
    private void startLiuLanQi(String string) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(string);
        intent.setData(content_url);
        // A failed browser launch is swallowed, so the buy tap then has no visible effect.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    //日期更新操作
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long nowTime = System.currentTimeMillis();
            // Message 1 counts down to the end and message 2 counts down to the start, each
            // reposting itself after 1000 ms; once its target passes, message 2 hands off to 1 and
            // message 1 hands off to 3.
            switch (msg.what) {
                case 1:
                    long date1 = DateUtils.parseData(end_time);
                    if (date1 <= nowTime) {
                        // Message 3 never reposts, so ticking stops here.
                        timeHandler.sendEmptyMessage(3);
                    } else {
                        time_pre_des.setText("距离结束还剩");
                        ly_time.setVisibility(View.VISIBLE);
                        updatatime.setVisibility(View.GONE);
                        times = DateUtils.parseDataLong(nowTime, end_time);//解析日期
                        mday = times[0];
                        mhour = times[1];
                        mmin = times[2];
                        msecond = times[3];
                        tv_day.setText(String.valueOf(mday));
                        tv_hour.setText(String.valueOf(mhour));
                        tv_min.setText(String.valueOf(mmin));
                        tv_second.setText(String.valueOf(msecond));
                        timeHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    long data = DateUtils.parseData(startTime) - nowTime;
                    if (data <= 0) {
                        // When the start time is reached, message 1 takes over at once with no
                        // one-second gap.
                        timeHandler.sendEmptyMessage(1);
                    } else {
                        time_pre_des.setText("距离开始还剩");
                        ly_time.setVisibility(View.VISIBLE);
                        updatatime.setVisibility(View.GONE);
                        long[] tmes = DateUtils.parseDataStartLong(nowTime, startTime);//解析日期
                        mday = tmes[0];
                        mhour = tmes[1];
                        mmin = tmes[2];
                        msecond = tmes[3];
                        tv_day.setText(String.valueOf(mday));
                        tv_hour.setText(String.valueOf(mhour));
                        tv_min.setText(String.valueOf(mmin));
                        tv_second.setText(String.valueOf(msecond));
                        timeHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    ly_time.setVisibility(View.GONE);
                    updatatime.setVisibility(View.VISIBLE);
                    updatatime.setText("团购已结束");
                    break;
            }
        }
    };

}
