// Stand-in for the messenger SDK's message (the SDK can't be had here): the text that came with the intent.
package cn.sharesdk.yixin.utils;

public class YXMessage {

	public final String text;

	public YXMessage(String text) {
		this.text = text;
	}
}
