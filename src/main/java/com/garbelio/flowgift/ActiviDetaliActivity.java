/*
 * Shows one activity's details with its comments and lets the user post a new comment. onCreate
 * builds the title bar, then initData reads the POJOActivi passed in the intent and
 * getActivityInfo_2 posts its id with the stored user phone. A successful decrypted Response goes
 * to initView, which fills a list header with the image and description and sets a comment
 * adapter. submitComment sends the typed text with the loaded activity's id; on success the screen
 * finishes and reopens itself with the same POJOActivi, so the whole fetch runs again.
 */
package com.garbelio.flowgift;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbelio.abstracts.FActivity;
import com.garbelio.adapter.ActiviCommentListAdapter;
import com.garbelio.app.OpenActivityManager;
import com.garbelio.bean.POJOActivi;
import com.garbelio.bean.POJOActivity;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 * 
 */
public class ActiviDetaliActivity extends FActivity {
	/**
	 * Object received through the intent; it is kept so that after a comment is posted it can be
	 * handed to the reopened screen.
	 */
	private POJOActivi mActivi;
	/**
	 * Made visible only in initView, that is, only after a successful fetch has replaced activity
	 * with the server copy.
	 */
	private LinearLayout submit_layout;
	private static final String TAG = "kkk";
	/**
	 * Starts as an empty object and is replaced in initView; sendComment reads its id, so the id
	 * is the server's only once the fetch has succeeded.
	 */
	private POJOActivity activity = new POJOActivity();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activi_detali);
		initTitleBar();
		initData();

	}

	/**
	 * Must run after setContentView because it looks up views. The POJOActivi is read from the
	 * "intentid" key inside the bundle stored under the "bunderid" extra.
	 */
	private void initData() {
		submit_layout = (LinearLayout) findViewById(R.id.fragment_activi_comment_submit_layout);
		Bundle b2 = getIntent().getBundleExtra("bunderid");
		mActivi = (POJOActivi) b2.getSerializable("intentid");
		getActivityInfo_2();

	}

	/**
	 * Posts {"id", "phone"}; the reply is decrypted with DesUtils before parsing. A code of 1
	 * leads to initView, and any other code shows the server message. The failure callback is
	 * empty, so a network error leaves the screen without data.
	 */
	private void getActivityInfo_2() {

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("id", mActivi.getId());
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		new NetConnection("http://server.example/treasure/activity/info", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {
					@Override
					public void onSuccess(String result) {
						// The reply is decrypted twice: once for the log line and again for
						// parsing.
						Log.d(TAG, DesUtils.decrypt(result));
						Response res = JSON.parseObject(DesUtils
								.decrypt(result), Response.class);
						if (res.getError().getCode() != 1) {
							AppUtils.showShortToast(ActiviDetaliActivity.this,
									res.getError().getMessage());
						} else {
							initView(res);

						}
					}
				}, new NetConnection.FailCallBack() {
					@Override
					public void onFail() {

					}
				}, jsonParam);

	}


	private void initTitleBar() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.activi_detali_titlebar);
		TitleBar bartitle = new TitleBar(this);
		bartitle.setLeftBack();
		bartitle.setTitle("活动详情");
		relativeLayout.addView(bartitle);
	}

	/**
	 * The header is inflated without a parent and added before setAdapter, an order older ListView
	 * versions require.
	 */
	private void initView(Response res) {
		submit_layout.setVisibility(View.VISIBLE);
		activity = res.getData().getActivity();
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activi_detali_listview_header, null);
		ImageView pic = (ImageView) headerView
				.findViewById(R.id.activi_detali_image);
		ImageLoader.getInstance().displayImage(activity.getHorizontal_pic(),
				pic, animateFirstListener);
		TextView tx = (TextView) headerView.findViewById(R.id.activi_describe);
		tx.setText("活动描述:\n" + activity.getDes());
		ListView mListView = (ListView) findViewById(R.id.activi_detali_listview);
		mListView.addHeaderView(headerView);
		// A null comment list is replaced by an empty one, so the adapter is always given a list.
		if (activity.getComments() == null) {			
			mListView.setAdapter(new ActiviCommentListAdapter(this,
					new ArrayList<>()));
		} else {
			mListView.setAdapter(new ActiviCommentListAdapter(this, activity
					.getComments()));
		}

	}

	/**
	 * displayedImages is static, so it is shared by every instance and survives the screen being
	 * reopened; a URI fades in only the first time it loads in the process. The synchronized list
	 * guards against callbacks touching it at the same time.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load delivers a null bitmap; it is skipped and the URI is not recorded, so
			// a later successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Empty input shows a toast. Non-empty input is sent only when checkfast() returns true.
	 */
	public void submitComment(View v) {
		EditText comment = (EditText) findViewById(R.id.fragment_activi_comment_input);
		String s = comment.getText().toString();
		if (s != null && !s.equals("")) {
			if (checkfast())
				sendComment(s);
		} else {
			Toast.makeText(this, "请填写正确内容", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts {"id", "comment", "phone"}. Code 1 shows the server message and reopens the screen.
	 * Code 0 shows the message only. Any other code shows nothing. A network failure shows a fixed
	 * toast.
	 */
	private void sendComment(String s) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("id", activity.getId());
			jsonParam.put("comment", s);
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		new NetConnection("http://server.example/treasure/activity/comment", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.d(TAG, DesUtils.decrypt(result));
						Response res = JSON.parseObject(DesUtils
								.decrypt(result), Response.class);
						if (res.getError().getCode() == 1) {
							AppUtils.showShortToast(ActiviDetaliActivity.this,
									res.getError().getMessage());

							// reopen this screen so the new comment is shown
							ActiviDetaliActivity.this.finish();
							// Rebuilds the same "intentid" / "bunderid" key pair that initData
							// reads, so the new instance loads the same activity.
							Bundle b1 = new Bundle();
							b1.putSerializable("intentid", mActivi);
							OpenActivityManager.openActivity(
									ActiviDetaliActivity.this,
									ActiviDetaliActivity.class, b1, "bunderid");

						}

						if (res.getError().getCode() == 0) {
							AppUtils.showShortToast(ActiviDetaliActivity.this,
									res.getError().getMessage());
						}
					}
				}, new NetConnection.FailCallBack() {
					@Override
					public void onFail() {
						AppUtils.showShortToast(ActiviDetaliActivity.this, "网络连接失败");
					}
				}, jsonParam);
	}
}
