/*
 * Places a purchase order for one product. buy posts the stored user phone and the product's id
 * and product_id to the order endpoint through NetConnection. It then decrypts and parses the
 * reply and shows the server's message in a Toast. buyHttp reads mContext and product, which only
 * the (Activity, POJOProduct) constructor sets, so buy needs an object built with that
 * constructor.
 */
package com.garbelio.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.POJOProduct;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.DesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel {

	private static final String TAG = ProductModel.class.getName();

	private ConfigSpUtil sputil;
	private Activity mContext;
	private AlertDialog mExitDialog;
	private POJOProduct product;

	public ProductModel(Activity context, POJOProduct product) {
		sputil = new ConfigSpUtil(context);
		mContext = context;
		this.product = product;
	}

	/**
	 * Sets only sputil; mContext and product stay null.
	 */
	public ProductModel(Context context) {
		sputil = new ConfigSpUtil(context);
	}
	
	ProductModel() {
		
	}

	public void buy() {
		buyHttp();
	}

	private void buyHttp() {
		// 请求的Json参数对象
		JSONObject jsonParam = new JSONObject();
		try {

			// Reads the phone through a new ConfigSpUtil on mContext rather than through the
			// sputil field.
			jsonParam.put("phone", new ConfigSpUtil(mContext).getUserPhone());
			jsonParam.put("id", product.getId());
			jsonParam.put("product_id", product.getProduct_id());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		new NetConnection(
				"http://api.service.example/treasure/shopping/order", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {

					@Override
					public void onSuccess(String result) {
						Response response = JSON.parseObject(
								DesUtils.decrypt(result), Response.class);
						// A null parse result ends the callback with no message shown.
						if (response == null) {
							return;
						} else if (response.getError().getCode() == 1) {

							// Error code 1 and every other code both show the server's message in
							// the same short Toast.
							Toast.makeText(mContext,
									response.getError().getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							
							Toast.makeText(mContext,
									response.getError().getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new NetConnection.FailCallBack() {

					// On failure nothing is shown to the user.
					@Override
					public void onFail() {

					}
				}, jsonParam);
	}

}
