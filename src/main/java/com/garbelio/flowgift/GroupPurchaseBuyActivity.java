/*
 * Shows an order confirmation for one group-buy item and lets the user submit it. The POJOGroupon
 * comes from the launching intent, fills the name and price fields, and supplies the id for a
 * request whose reply fills a grid of other group-buy items. Tapping submit turns away user type
 * "1" with a message; otherwise a confirmation dialog leads to the order request, whose reply
 * message is shown before the activity finishes with result code 3.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.OtherGroupPurchaseBuyAdapter;
import com.garbelio.bean.POJOGroupon;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseBuyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = GroupPurchaseBuyActivity.class.getName();
    /**
     * Shown only while the order request from sendOrder is pending; the recommendation request
     * runs without it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set in initTitleBar and read by initView, initData and sendOrder, so initTitleBar must run
     * first, as onCreate does.
     */
    private POJOGroupon mPojoGroupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grouppurchasebuying);
        loadingDialog = new LoadingDialog(this);

        initTitleBar();

        initView();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        // The launching intent must carry a Bundle under "bunderid" holding the POJOGroupon under
        // "intentid".
        Bundle myBundle = getIntent().getBundleExtra("bunderid");
        mPojoGroupon = (POJOGroupon) myBundle.getSerializable("intentid");
        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.grouppurchase_buying_titlebar);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setLeftBack();
        titleBar.setTitle("订单详情");
        mLayout.addView(titleBar);
    }

    private void initView() {
        TextView name = (TextView) findViewById(R.id.grouppurchase_buying_name);
        TextView momey = (TextView) findViewById(R.id.grouppurchase_buying_momey);
        TextView phone = (TextView) findViewById(R.id.grouppurchase_buying_phone);
        Button sumbit = (Button) findViewById(R.id.grouppurchase_buying_submit);
        sumbit.setOnClickListener(this);

        name.setText(mPojoGroupon.getTitle());

        // Shown as "￥ " followed by the price exactly as String.valueOf writes it, with no
        // rounding or formatting.
        momey.setText("￥ " + String.valueOf(mPojoGroupon.getGroupon_price()));

        // The phone shown comes from ConfigSpUtil, the same source both requests read.
        phone.setText("手机号:"+new ConfigSpUtil(this).getUserPhone());
        // The recommendation request starts as soon as the fields are filled.
        initData();
    }

    private void initData() {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("id", mPojoGroupon.getId());
            jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new NetConnection(
                "http://treasure.example/treasure/groupon/recommand",
                HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Response myResponse = JSON.parseObject(
                                DesUtils.decrypt(response), Response.class);
                        // Code 1 fills the grid only when a groupons list is present; any other
                        // code shows the server's message.
                        switch (myResponse.getError().getCode()) {
                            case 1:
                                if (myResponse.getData().getGroupons() != null) {
                                    GridView mGridView = (GridView) findViewById(R.id.grouppurchase_buying_gridview);

                                    // Image loading keeps running during normal scrolling (second
                                    // argument false) and pauses while the grid flings (third
                                    // argument true).
                                    PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,true);
                                    mGridView.setOnScrollListener(listener);

                                    mGridView.setAdapter(new OtherGroupPurchaseBuyAdapter(GroupPurchaseBuyActivity.this, myResponse.getData().getGroupons()));
                                }
                                break;
                            default:
                                AppUtils.showShortToast(GroupPurchaseBuyActivity.this, myResponse.getError().getMessage());
                                break;
                        }
                    }
                },
                new NetConnection.FailCallBack() {
                    // A failed recommendation request leaves the grid without an adapter and shows
                    // nothing.
                    @Override
                    public void onFail() {

                    }
                }, jsonParam);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.grouppurchase_buying_submit:
                ConfigSpUtil configSpUtil = new ConfigSpUtil(this);
                // User type "1" gets a message and no dialog; any other value proceeds to
                // confirmation.
                if (configSpUtil.getUserType().equals("1")) {
                    Toast.makeText(this, "非电信用户无法购买", Toast.LENGTH_SHORT).show();
                } else {
                    // The order is sent only from the confirm button; cancel just closes the
                    // dialog.
                    new AlertDialog.Builder(GroupPurchaseBuyActivity.this)
                            .setMessage("确认要提交订单吗？")
                            .setTitle("提示")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    sendOrder();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();

                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }

    private void sendOrder() {
        loadingDialog.show();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("id", mPojoGroupon.getId());
            // Besides the group-buy id, the order carries the product id and the stored phone.
            jsonParam.put("product_id", mPojoGroupon.getProduct_id());
            jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new NetConnection(
                "http://treasure.example/treasure/groupon/order",
                HttpMethod.Post,
                new NetConnection.SuccessCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        Log.d(TAG, DesUtils.decrypt(response));
                        Response mResponse = JSON.parseObject(DesUtils.decrypt(response), Response.class);
                        // The server's message is shown whatever the error code, and every reply
                        // ends with result 3 and finish, so the result code alone does not tell
                        // the caller which code the reply held.
                        AppUtils.showLongToast(GroupPurchaseBuyActivity.this, mResponse.getError().getMessage());
                        setResult(3);
                        finish();
                    }
                },
                new NetConnection.FailCallBack() {
                    @Override
                    public void onFail() {
                        // On network failure only the dialog closes; the activity stays open so
                        // the user can submit again.
                        loadingDialog.dismiss();
                    }
                }, jsonParam);
    }



}
