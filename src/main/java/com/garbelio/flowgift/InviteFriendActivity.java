/*
 * Shows an invite screen that turns the "url" intent extra into a QR code with a logo drawn at its
 * centre. The invite button, gated by checkfast(), opens the ShareSDK one-key share panel with a
 * fixed title and summary, the url and a local image path. That image is the launcher icon,
 * written once as a PNG to external storage by getlogoPath and reused afterwards.
 */
package com.garbelio.flowgift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garbelio.abstracts.FActivity;
import com.garbelio.bean.InviteContent;
import com.garbelio.flowgifthenan.R;
import com.garbelio.widget.TitleBar;
import com.zxing.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;

public class InviteFriendActivity extends FActivity implements View.OnClickListener {

    private static final String TAG = "InviteFriendActivity";

    private ImageView qrImageView;
    private String contentString;
    private Bitmap logoBmp;
    private Button btnInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend_layout);
        // The share text, title link and QR code all use this one url extra.
        contentString = getIntent().getStringExtra("url");
        initViews();
        initTitleBar();
        creatQR();
    }

    private void initTitleBar() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mine_invite_titlebar);
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("拉上好友抢流量");
        mTitleBar.setLeftBack();
        relativeLayout.addView(mTitleBar);
    }

    private void creatQR() {
        Resources r = getResources();
        Log.d(TAG, "URL = " + contentString);
        try {
            // An empty url leaves the image view blank; any exception while encoding or drawing is
            // caught and printed, leaving it blank as well.
            if (contentString.equals(""))
                return;
            Bitmap sourceBmp = EncodingHandler.createQRCode(contentString, 400);//创建二维码
            Bitmap logoBmp = BitmapFactory.decodeResource(r, R.drawable.qr_center_logo);//二维码中心logo

            //创建绘图layerList
            Bitmap result = Bitmap.createBitmap(sourceBmp.getWidth(), sourceBmp.getHeight(), sourceBmp.getConfig());
            Canvas canvas = new Canvas(result);
            // The QR code is drawn first so the logo covers its centre.
            canvas.drawBitmap(sourceBmp, 0, 0, null);
            // Centres the logo with integer division; for example, a 400 px wide code with an 80
            // px logo puts its left edge at 200 - 40 = 160.
            canvas.drawBitmap(logoBmp, sourceBmp.getWidth() / 2 - logoBmp.getWidth() / 2, sourceBmp.getHeight() / 2 - logoBmp.getHeight() / 2, null);

            qrImageView.setImageBitmap(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.iv_qr_image);
        btnInvite = (Button) findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                // checkfast() gates the button, so a rejected tap opens no share panel.
                if (checkfast()) {
                    InviteContent inviteContent = new InviteContent();
                    inviteContent.setTitle("百万流量 等你来抢");
                    inviteContent.setSummary("拉上好友抢流量，百万流量任你抢");
                    inviteContent.setUrl(contentString);
                    showShare(this, inviteContent);
                }
                break;
        }
    }

    // 分享
    public void showShare(Context mContext, InviteContent content) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(content.getTitle());
        oks.setTitleUrl(content.getUrl());
        // The summary is followed directly by the url, with no separator between them.
        oks.setText(content.getSummary() + content.getUrl());
        Log.d(TAG, "PATH = " + getlogoPath(mContext));
        oks.setImagePath(getlogoPath(mContext));
        oks.setUrl(content.getUrl());
        oks.setSite(mContext.getString(com.qiniu.android.R.string.app_name));

        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * The directory is created only when external storage is mounted. An existing file is reused
     * as is; otherwise the launcher icon is written as a PNG at quality 100. Any exception returns
     * an empty path; a completed write returns the absolute path even if compress returned false.
     */
    private static String getlogoPath(Context context) {
        String filepath = "";
        String filename = "appLogo.png";
        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newflowgift/logoimage/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathfile = new File(directoryPath);

            if (!pathfile.exists()) {
                pathfile.mkdirs();
            }
        }
        File directoryFile = new File(directoryPath, filename);
        if (directoryFile.exists()) {
            filepath = directoryFile.getAbsolutePath();
        } else {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            try {
                FileOutputStream fos = new FileOutputStream(directoryFile);
                if (icon.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                }
                fos.close();
                // The bitmap is recycled after writing because only the file on disk is used
                // afterwards.
                if (icon != null && !icon.isRecycled()) {
                    icon.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return filepath;
            }
            filepath = directoryFile.getAbsolutePath();
        }

        return filepath;
    }
}
