// Stand-in for the messenger SDK's callback screen (the SDK can't be had here): hands the message
// that started it to onReceiveMessageFromYX, then closes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX(new YXMessage(getIntent().getStringExtra(Intent.EXTRA_TEXT)));
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage msg);
}
