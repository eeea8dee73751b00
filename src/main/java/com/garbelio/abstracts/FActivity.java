/*
 * Base activity that gives subclasses a click throttle and a way to finish a batch of activities.
 * appList is a single static list shared by every instance, so anything added to it is visible to
 * all activities until it is removed.
 */
package com.garbelio.abstracts;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加馆activity基类
 *
 */
public class FActivity extends Activity {
    //用来存储当前栈中的activity
    public static List<Activity> appList = new ArrayList<Activity>();
    /**
     * Time of the last accepted click. It starts at 0, so the first check passes.
     */
    long lastClick;

    /**
     * 在处理点击事件的时候检测当前的点击间隔
     *
     * @return 距上次点击超过3秒返回true，否则提示并返回false
     */
    public boolean checkfast() {
        // A rejected click does not move lastClick, so the 3000 ms window counts from the last
        // accepted click. For example, a click accepted at t, one rejected at t+2000 and one
        // accepted at t+3001.
        if (System.currentTimeMillis() - lastClick <= 3000) {
            Toast.makeText(FActivity.this, "点击太快啦", Toast.LENGTH_SHORT).show();
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }
    /**
     * 结束activity栈中所有Activity
     *
     * @param appList 需要结束的Activity列表
     */
    public void clearActictyList(List<Activity> appList) {
        if (appList.size() > 0) {
            // Finishes each activity in the given list; the parameter shadows the static field.
            // Entries are not removed from the list here.
            for (int i = 0; i < appList.size(); i++) {
                Log.d(TAG,appList.get(i)+"正准备结束");
                appList.get(i).finish();
            }
        }
    }
    private static final String TAG = "FActivity";
}
