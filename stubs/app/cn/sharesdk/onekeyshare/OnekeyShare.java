// Stand-in for the share SDK's one-key share panel (the SDK can't be had here): keeps the share's
// parts and hands title, text and url to Android's own share chooser (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String site;
	private boolean sso = true;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
		sso = false;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Ignores imageUrl, imagePath, titleUrl and sso, and reports onComplete as soon as the chooser
	 * starts, whereas the share SDK sends images and reports only after the share finishes.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		String body = text != null ? text : "";
		if (url != null && !body.contains(url)) {
			body = body + " " + url;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, site);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
			if (callback != null) {
				callback.onComplete("chooser");
			}
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
