/*
 * Lists exchangeable products with a title, points cost and an exchange button. A button click
 * reads the row position from the button's tag and applies a click throttle from Util. It then
 * posts the saved phone number and product id to the exchange endpoint. The reply is decrypted,
 * parsed into a Response and its message shown as a toast. setData must supply the list before the
 * adapter is used.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.POJOExchangeProduct;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeScoreAdapter extends BaseAdapter implements View.OnClickListener{

    private static final String TAG = "ExchangeScoreAdapter";
    private Context context;
    /**
     * Null until setData is called. getCount reads it without a check, so setData must come before
     * the adapter is attached.
     */
    private List<POJOExchangeProduct> products;

    /**
     * Overwritten with each row's item as it is bound, so it holds the last bound item. onClick
     * therefore finds its product through the button tag instead.
     */
    private POJOExchangeProduct pojoExchangeProduct;

    public ExchangeScoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so a list already on screen updates only when the caller
     * refreshes it.
     */
    public void setData(List<POJOExchangeProduct> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int p, View v, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        pojoExchangeProduct = products.get(p);
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_exchange_score, null);
            //初始化获取组件
            viewHolder.tv_size = (TextView) v.findViewById(R.id.tv_title);
            viewHolder.tv_score = (TextView) v.findViewById(R.id.tv_score);
            viewHolder.bt_change = (Button) v.findViewById(R.id.btn_score_exChange);
            v.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) v.getTag();
            viewHolder.bt_change.getTag();
        }

        // The button stores its row position for the shared onClick. It is rewritten on every bind
        // because rows are recycled.
        viewHolder.bt_change.setTag(p);
        viewHolder.tv_size.setText(pojoExchangeProduct.getTitle());
        viewHolder.tv_score.setText(pojoExchangeProduct.getIntegral()+"积分");
        viewHolder.bt_change.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_score_exChange){ //点击兑换商品按钮，用已保存的手机号提交兑换
            // The tag was set as an Integer in getView and is unboxed here.
            int pos = (int) v.getTag();
            int pid = products.get(pos).getId();
            Log.d(TAG, "share id = " + pid);
            // A true result from Util.checkfast is treated as too fast and only logged. Otherwise
            // the exchange uses the phone number saved through ConfigSpUtil.
            boolean fastClick = Util.checkfast(context);
            if(fastClick) {
                Log.d(TAG, "checkfast ");
            }else{
                ConfigSpUtil  configSpUtil = new ConfigSpUtil(context);
                String phone = configSpUtil.getUserPhone();
                exChangeScore(phone, String.valueOf(pid));
            }
        }
    }

    private void exChangeScore(String aPhone, String aProductId) {
        JSONObject json = new JSONObject();
        // A JSONException only prints its stack trace, so the request is still sent with whatever
        // fields were put.
        try {
            json.put("phone", aPhone);
            json.put("product_id", aProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The product id goes as a string. The JSON is posted, and the reply arrives through the
        // success or fail callback.
        new NetConnection("http://server.example/treasure/integral/exchange", HttpMethod.Post,
                new NetConnection.SuccessCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        // The reply is decrypted with DesUtils before parsing. The message from
                        // Response's error is then toasted whatever its code.
                        result = DesUtils.decrypt(result);
                        Log.d(TAG, "content" + result);
                        Response response = JSON.parseObject(result, Response.class);
                        response.getError().getCode();
                        String message = response.getError().getMessage();
                        AppUtils.showShortToast(context, message);
                    }
                }, new NetConnection.FailCallBack() {
            // A failed request takes no action and shows nothing.
            @Override
            public void onFail() {
            }
        }, json);
    }
    //缓存列表项组件
    class ViewHolder {
        public TextView tv_size;
        public TextView tv_score;
        public Button bt_change;
    }

}
