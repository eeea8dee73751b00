// Stand-in for the share SDK's callback (the SDK can't be had here): told whether a share was handed on.
package cn.sharesdk.framework;

public interface PlatformActionListener {

	void onComplete(String platform);

	void onError(Throwable t);
}
