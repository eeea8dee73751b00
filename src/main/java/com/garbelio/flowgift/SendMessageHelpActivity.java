/*
 * Shows a static help screen with a back-enabled title bar added into its layout and a title text
 * taken from a string resource.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;
import com.garbelio.widget.TitleBar;

public class SendMessageHelpActivity extends Activity {
	private static final String TAG = SendMessageHelpActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window feature requests once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_message_help);
		initTitleBar();
		((TextView) findViewById(R.id.title_name))
				.setText(R.string.sendmessage_title);
	}

	private void initTitleBar() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.activity_send_message_help_layout);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		titleBar.setTitle("帮助");
		relativeLayout.addView(titleBar);
	}

}
