/*
 * Settings screen whose rows start an update check, open password change, suggestion and about
 * screens, or log the user out after a confirmation dialog. One shared click listener dispatches
 * on view id. Logging out stops PushService, clears the stored login flag, token, call image and
 * user type, then opens MainHomeActivity.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.home.MainHomeActivity;
import com.garbelio.service.PushService;
import com.garbelio.utils.UpdateManager;

public class SettingActivity extends Activity {
	
	private static final String TAG = SettingActivity.class.getName();
	
	private ConfigSpUtil cf;
	private RelativeLayout rLayout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }
    private void initView() {
    	// cf must be set here before goExit runs, because the logout button writes through it.
    	cf = new ConfigSpUtil(this);
    	rLayout = (RelativeLayout) findViewById(R.id.setting_titlebar);
    	findViewById(R.id.detect_new).setOnClickListener(mOnClickListener);
        findViewById(R.id.logout).setOnClickListener(mOnClickListener);
        findViewById(R.id.suggest).setOnClickListener(mOnClickListener);
        findViewById(R.id.about).setOnClickListener(mOnClickListener);
        findViewById(R.id.updata_password).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
    	// One Intent is reused for every navigation click; setClass replaces the target each time
    	// and no extras are added, so earlier clicks leave nothing behind.
    	Intent intent = new Intent();
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.detect_new:
				UpdateManager.getUpdateManager().checkAppUpdate(SettingActivity.this, true);
				break;
			case R.id.updata_password:
				intent.setClass(SettingActivity.this, UpdataPsdActivity.class);
				startActivity(intent);
				break;
			case R.id.suggest:
				intent.setClass(SettingActivity.this, SuggestionActivity.class);
				startActivity(intent);
				break;
			case R.id.about:
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.logout:
				goExit();
				break;
			}
        }
    };
    /**
     * 显示确认会退出弹
     * */
    public void goExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出登录吗？");
		// The positive button carries the cancel label and does nothing beyond closing the dialog;
		// the negative button carries the confirm label and performs the logout.
		builder.setPositiveButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(getString(R.string.sure),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the login flag through the shared cf before logOut clears it again
					// through its own ConfigSpUtil.
					cf.setIsLogin(false);
					logOut(SettingActivity.this);
				}
	});
	Dialog alertDialog = builder.create();
	alertDialog.show();
}
    /**
     * 退出登录，清除登录信息
     * */
    public void logOut(Activity context){
    	stopService(new Intent(this, PushService.class));
    	ConfigSpUtil cf = new ConfigSpUtil(context);
    	cf.setIsLogin(false);
    	Log.d(TAG, "is Login = "+cf.getIsLogin());
    	// Token, call image and user type are set to empty strings, so a later user-type check for
    	// "1" no longer matches.
    	cf.setToken("");
    	cf.setUserCallImg("");
    	cf.setUserType("");
    	// MainHomeActivity is started but this activity is not finished, so it stays on the back
    	// stack.
    	Intent intent = new Intent(context, MainHomeActivity.class);
    	startActivity(intent);
    }
}
