/*
 * Builds the common parameters that NetConnection adds to every POST. These are the device ID and
 * IMSI read from the telephony service, with placeholders when either is missing, plus the OS
 * release, app version code, device model, stored token, and a fresh random request ID on each
 * call.
 */
package com.garbelio.models;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garbelio.bean.Common;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.utils.AppUtils;
import com.garbelio.widget.FlowgiftApplication;

import java.util.UUID;

public class CommonModel {

	private final String TAG = CommonModel.class.getName();

	/**
	 * 获取IMSI
	 * 
	 * @return
	 */
	public String getImsi() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) FlowgiftApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();

		// A null or empty subscriber ID becomes "NO_SIM_CARD", so callers always get a non-empty
		// string.
		if (imsi == null || "".equals(imsi)) {
			imsi = "NO_SIM_CARD";
		}

		return imsi;
	}

	/**
	 * 获取设备号
	 * 
	 * @return
	 */
	public String getDevId() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) FlowgiftApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String devid = mTelephonyMgr.getDeviceId();

		// Same fallback rule as getImsi: a null or empty device ID is replaced with a fixed
		// placeholder string.
		if (devid == null || "".equals(devid)) {
			devid = "0000000000";
		}

		return devid;
	}

	/****
	 * 获取公共参数
	 * 
	 */
	public Common getCommon() {
		ConfigSpUtil spUtil = new ConfigSpUtil(FlowgiftApplication
				.getInstance());
		Common common = new Common();
		common.setDevId(getDevId());
		common.setImsi(getImsi());
		common.setOs("android" + Build.VERSION.RELEASE);
		common.setVersion(Integer.toString(AppUtils.getVersionCode()));
		common.setModel(Build.MODEL);
		common.setToken(spUtil.getToken());
		// A new random UUID on every call, so each Common built here carries its own reqId.
		String reqId = UUID.randomUUID().toString();
		common.setReqId(reqId);
		return common;
	}
}
