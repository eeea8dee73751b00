/*
 * Builds the shop tab, which switches between two lists: a pull-to-refresh list of flow packages
 * loaded when the view is created, and an app list with four categories, each fetched from its own
 * endpoint. Both loaders post page 1 with the stored phone number and show a LoadingDialog. They
 * decrypt the reply with DesUtils, parse it as Response, and on code 1 replace the list's adapter;
 * on network failure they show no_data_text instead. The loadingDialog field is shared by both
 * loaders and by onDestroy, so each dismiss acts on whichever dialog was created last. onClick
 * switches tabs and categories, recolours the labels and starts the matching load.
 */
package com.garbelio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.AppAdapter;
import com.garbelio.adapter.FlowAdapter;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.RefreshListView;
import com.garbelio.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the log tag in getAppData.
     */
    public static final String TAG = ShoppingFragment.class.getSimpleName();
    private View rootView;
    /**
     * Pull-to-refresh list of flow packages; its adapter is rebuilt on each successful load.
     */
    private RefreshListView flowLsitView = null;
    private FlowAdapter flowAdapter;
    private ListView appListView = null;
    private AppAdapter appAdapter;


    /**
     * Replaced by each load, so the callbacks and onDestroy dismiss the most recently created
     * dialog.
     */
    private LoadingDialog loadingDialog;
    //请检查网络
    private TextView no_data_text;
    //流量包
    private TextView tvFlow;
    //应用
    private TextView tvApp;

    //主题下面的分类
    private LinearLayout lyAppCategory;
    /**
     * Divider shown and hidden together with the category row when switching tabs.
     */
    private View line;
    //受欢迎的应用
    private TextView tvNecessary;
    //生活辅助
    private TextView tvDownfit;
    //  游戏推荐
    private TextView tvGame;
    //发现精品
    private TextView tvDiscovery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_shop, container, false);
        // initView must come first, because the load's callbacks use no_data_text and
        // flowLsitView.
        initView();
        getFlowDataFromServer();
        return rootView;
    }

    /**
     * Adds a TitleBar titled "特惠商店" to the shopping_top container.
     */
    private void initTitleBar() {
        RelativeLayout topLayout = (RelativeLayout) rootView
                .findViewById(R.id.shopping_top);
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("特惠商店");
        topLayout.addView(titleBar);

    }

    /**
     * Loads the flow-package list; it is called on creation and again on each pull-to-refresh.
     */
    private void getFlowDataFromServer() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        JSONObject jsonParam = new JSONObject();
        try {
            // Only page 1 is requested; onLoadMore does nothing, so no later pages are fetched.
            jsonParam.put("pageNumber", 1);
            jsonParam.put("phone", new ConfigSpUtil(getActivity()).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection netConnection = new NetConnection(
                "http://api.example/treasure/shopping/flow", HttpMethod.Post, new NetConnection.SuccessCallBack() {

            @Override
            public void onSuccess(String result) {
                // Returning here skips the dismiss; onDestroy dismisses the dialog later.
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();

                Response response = JSON.parseObject(
                        DesUtils.decrypt(result), Response.class);
                // A null parse result only closes the dialog; nothing else changes.
                if (response != null
                        && response.getError().getCode() == 1) {
                    no_data_text.setVisibility(View.GONE);

                    // A new adapter replaces the whole list rather than appending to it.
                    flowAdapter = new FlowAdapter(getActivity(),
                            response.getData().getProducts());
                    flowLsitView.setAdapter(flowAdapter);

                } else if (response != null) {
                    AppUtils.showShortToast(getActivity(),
                            response.getError().getMessage());
                }

            }
        }, new NetConnection.FailCallBack() {

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                // Shown only on network failure; the list's existing adapter is left in place.
                no_data_text.setVisibility(View.VISIBLE);
            }
        }, jsonParam);
    }

    /**
     * 获取应用数据：必备应用、生活辅助、游戏推荐、发现精品
     */
    public void getAppData(String url) {
        // Same request and handling as the flow load, but `url` selects the app category and the
        // result fills appListView.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("pageNumber", 1);
            jsonParam.put("phone", new ConfigSpUtil(getActivity()).getUserPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetConnection netConnection = new NetConnection(
                url, HttpMethod.Post, new NetConnection.SuccessCallBack() {

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();

                Response response = JSON.parseObject(
                        DesUtils.decrypt(result), Response.class);
                if (response != null
                        && response.getError().getCode() == 1) {
                    no_data_text.setVisibility(View.GONE);
                    // Logs how many apps the reply holds.
                    Log.d(TAG, "****************" + response.getData().getApps().size());
                    appAdapter = new AppAdapter(getActivity(),
                            response.getData().getApps());
                    appListView.setAdapter(appAdapter);

                } else if (response != null) {
                    AppUtils.showShortToast(getActivity(),
                            response.getError().getMessage());
                }

            }
        }, new NetConnection.FailCallBack() {

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                no_data_text.setVisibility(View.VISIBLE);
            }
        }, jsonParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing when the fragment is destroyed, including
        // one skipped by a detached callback.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        tvApp = (TextView) rootView
                .findViewById(R.id.tv_app);
        tvApp.setOnClickListener(this);

        tvFlow = (TextView) rootView
                .findViewById(R.id.tv_flow_package);
        tvFlow.setOnClickListener(this);

        no_data_text = (TextView) rootView
                .findViewById(R.id.no_data_text);
        no_data_text.setVisibility(View.GONE);

        flowLsitView = (RefreshListView) rootView
                .findViewById(R.id.flow_listView);
        // A fixed label; it is never updated after a refresh.
        flowLsitView.setRefreshTime("刚刚");

        flowLsitView
                .setRefreshListViewListener(new RefreshListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        getFlowDataFromServer();
                        // Called right after the request starts, so the refresh header closes
                        // while the loading dialog is still showing.
                        flowLsitView.stopRefresh();
                    }

                    @Override
                    public void onLoadMore() {

                    }
                });

        appListView = (ListView) rootView
                .findViewById(R.id.app_gridView);
        //使图片加载 不影响滑动效果
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        // One listener is shared by both lists; the arguments false and true keep images loading
        // while scrolling but pause them during a fling.
        appListView.setOnScrollListener(listener);
        flowLsitView.setOnScrollListener(listener);

        // Both adapters are still null on first creation; the load callbacks set the real ones.
        flowLsitView.setAdapter(flowAdapter);
        appListView.setAdapter(appAdapter);


        // Category row shown only in app mode by selectAppUI.
        lyAppCategory = (LinearLayout) rootView.findViewById(R.id.ly_app_category);

        LinearLayout lynecessary = (LinearLayout) rootView.findViewById(R.id.ly_necessary);
        lynecessary.setOnClickListener(this);
        LinearLayout lydowngift = (LinearLayout) rootView.findViewById(R.id.ly_downgift);
        lydowngift.setOnClickListener(this);
        LinearLayout lygame = (LinearLayout) rootView.findViewById(R.id.ly_game);
        lygame.setOnClickListener(this);
        LinearLayout lydiscovery = (LinearLayout) rootView.findViewById(R.id.ly_discovery);
        lydiscovery.setOnClickListener(this);

        line = rootView.findViewById(R.id.line);

        tvNecessary = (TextView) rootView.findViewById(R.id.tv_necessary);
        tvDownfit = (TextView) rootView.findViewById(R.id.tv_downgift);
        tvGame = (TextView) rootView.findViewById(R.id.tv_game);
        tvDiscovery = (TextView) rootView.findViewById(R.id.tv_discovery);


    }

    @Override
    public void onClick(View v) {
        // The flow tab only switches views and does not reload; the app tab always opens on the
        // "necessary" category, which selectAppUI also highlights.
        switch (v.getId()) {
            case R.id.tv_flow_package:

                selectFlowPackageUI();
                break;
            case R.id.tv_app:
                selectAppUI();
                getAppData("http://api.example/treasure/shopping/necessary");
                break;
            case R.id.ly_necessary://受欢迎的应用

                // Each category case highlights its own label in title_bar colour, resets the
                // other three to the content colour, then fetches that category.
                tvNecessary.setTextColor(getResources().getColor(R.color.title_bar));
                tvDownfit.setTextColor(getResources().getColor(R.color.text_content_color));
                tvGame.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDiscovery.setTextColor(getResources().getColor(R.color.text_content_color));
                getAppData("http://api.example/treasure/shopping/necessary");
                break;
            case R.id.ly_downgift:
                tvDownfit.setTextColor(getResources().getColor(R.color.title_bar));
                tvNecessary.setTextColor(getResources().getColor(R.color.text_content_color));
                tvGame.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDiscovery.setTextColor(getResources().getColor(R.color.text_content_color));
                getAppData("http://api.example/treasure/shopping/downgift");
                break;
            case R.id.ly_game:
                tvNecessary.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDownfit.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDiscovery.setTextColor(getResources().getColor(R.color.text_content_color));
                tvGame.setTextColor(getResources().getColor(R.color.title_bar));
                getAppData("http://api.example/treasure/shopping/game");
                break;
            case R.id.ly_discovery:
                tvNecessary.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDownfit.setTextColor(getResources().getColor(R.color.text_content_color));
                tvGame.setTextColor(getResources().getColor(R.color.text_content_color));
                tvDiscovery.setTextColor(getResources().getColor(R.color.title_bar));
                getAppData("http://api.example/treasure/shopping/discovery");
                break;
        }
    }


    /**
     * 选择 应用
     */
    private void selectAppUI() {
        // Shows the category row and app list, hides the flow list, swaps the two tabs' colours
        // and backgrounds, and resets the category labels to "necessary" selected.
        lyAppCategory.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        flowLsitView.setVisibility(View.GONE);
        appListView.setVisibility(View.VISIBLE);

        tvFlow.setTextColor(getResources().getColor(R.color.white));
        tvFlow.setBackgroundResource(R.drawable.hot_activity);
        tvApp.setTextColor(getResources().getColor(R.color.bar_top_text_color));
        tvApp.setBackgroundResource(R.drawable.group_purchase_click);

        tvNecessary.setTextColor(getResources().getColor(R.color.title_bar));
        tvDownfit.setTextColor(getResources().getColor(R.color.text_content_color));
        tvGame.setTextColor(getResources().getColor(R.color.text_content_color));
        tvDiscovery.setTextColor(getResources().getColor(R.color.text_content_color));

    }

    /**
     * 选择 流量包
     */
    private void selectFlowPackageUI() {
        // Reverses selectAppUI's visibility and tab styling; the flow list keeps its last loaded
        // adapter.
        lyAppCategory.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        flowLsitView.setVisibility(View.VISIBLE);
        appListView.setVisibility(View.GONE);

        tvFlow.setTextColor(getResources().getColor(R.color.bar_top_text_color));
        tvFlow.setBackgroundResource(R.drawable.hot_activity_click);
        tvApp.setTextColor(getResources().getColor(R.color.white));
        tvApp.setBackgroundResource(R.drawable.group_purchase);
    }


}
