/*
 * Receives Yixin share callbacks through ShareSDK's handler activity and ignores each incoming
 * message.
 */
package com.garbelio.flowgifthenan.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
		
	}

}
