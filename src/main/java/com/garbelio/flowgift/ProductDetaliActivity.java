/*
 * Shows one product passed in through the launching Intent and lets the user buy it after a
 * confirmation dialog. onCreate binds the views first and only then fills them, because the fill
 * step writes into those view fields. The product read there is kept in a field so the buy dialog
 * can hand it to ProductModel. The product image is loaded with a listener that fades an image in
 * only the first time its URI finishes loading in this process.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbelio.bean.POJOProduct;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.models.ProductModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductDetaliActivity extends Activity {

	private Button back, buy;
	private ImageView img;
	private TextView name, fee, flow, description;
	private POJOProduct product;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private AlertDialog mExitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_product_detail);
		initView();
		initDate();
	}

	private void initDate() {
		// Requires the Intent to carry a Bundle extra "productBundle" holding a Serializable
		// "product"; if the bundle is absent, getBundleExtra returns null and this line throws.
		product = (POJOProduct) getIntent().getBundleExtra("productBundle")
				.getSerializable("product");
		ImageLoader.getInstance().displayImage(product.getPic_url(), img, animateFirstListener);
		name.setText(product.getTitle());
		// Units are appended to the raw values, e.g. a price of 10 shows as "10元" and a flow of
		// 500 as "500MB".
		fee.setText(product.getProduct_price() + "元");
		flow.setText(product.getProduct_flow() + "MB");
		description.setText(product.getProduct_des());
	}

	private void initView() {
		back = (Button) findViewById(R.id.return_bt);
		buy = (Button) findViewById(R.id.buy);
		img = (ImageView) findViewById(R.id.product_logo);
		name = (TextView) findViewById(R.id.product_name);
		fee = (TextView) findViewById(R.id.fee);
		flow = (TextView) findViewById(R.id.flow);
		description = (TextView) findViewById(R.id.data_product_description);

		back.setOnClickListener(mOnClickListener);
		buy.setOnClickListener(mOnClickListener);
	}

	/**
	 * 显示确认购买窗口
	 * */
	public void showConfirmBuy() {
		AlertDialog.Builder bui = new AlertDialog.Builder(this);
		bui.setTitle("购买");
		// Not cancelable, so Back does nothing and only the two buttons close the dialog.
		bui.setCancelable(false);
        bui.setPositiveButton("购买", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConfigSpUtil sp = new ConfigSpUtil(ProductDetaliActivity.this);
				// A stored user type of "1" blocks the purchase with a short toast; any other
				// value goes on to ProductModel.buy with the product read in initDate.
				if(sp.getUserType().equals("1")){
					Toast.makeText(ProductDetaliActivity.this, "非电信用户无法 购买", 0).show();
				}else{
					ProductModel model = new ProductModel(ProductDetaliActivity.this, product);
					model.buy();
				}
			}
		});
        bui.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
        mExitDialog = bui.create();
        mExitDialog.show();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by every listener and
		 * activity instance for the life of the process and survives leaving this screen.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a non-null bitmap whose URI is not yet recorded gets the 500 ms fade, e.g.
				// reopening the same product later shows its image without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_bt:
				finish();
				break;
			case R.id.buy:
				showConfirmBuy();
				break;

			}
		}
	};
}
