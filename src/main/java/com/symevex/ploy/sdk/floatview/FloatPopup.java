/*
 * Shows an icon in a transparent popup window at the left edge of an activity's decor view,
 * vertically centred, and toggles a FloatPopupItem beside it on each tap. getInstance keeps one
 * FloatPopup per Activity in a static map, so later calls for the same activity reuse the same
 * windows. show may run before the decor view has a window token, and then it defers display with
 * post. Item 0 closes the items and opens KewanBroadcastActivity. Item 1 calls
 * KewanLogin.changeAccount, reports a logout with code 0 to KewanPlaySDK, then hides both windows.
 */
package com.symevex.ploy.sdk.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.symevex.ploy.sdk.activity.KewanBroadcastActivity;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.login.KewanLogin;
import com.symevex.ploy.sdk.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球：贴在游戏界面左边缘，点击后在旁边展开两个按钮（0 公告，1 切换账号）
 */
public class FloatPopup implements View.OnClickListener, FloatPopupItem.OnItemClickListener {

    // 每个 Activity 一个悬浮球
    private static final Map<Activity, FloatPopup> instances = new HashMap<>();

    private final Activity activity;
    private final ImageView floatIcon;
    private final PopupWindow iconWindow;
    private final FloatPopupItem floatPopupItem;

    /**
     * The map is keyed by the Activity object itself, so a new instance of the same activity class
     * gets its own FloatPopup and its own windows.
     */
    public static FloatPopup getInstance(Activity activity) {
        FloatPopup floatPopup = instances.get(activity);
        if (floatPopup == null) {
            floatPopup = new FloatPopup(activity);
            instances.put(activity, floatPopup);
        }
        return floatPopup;
    }

    private FloatPopup(Activity activity) {
        this.activity = activity;

        floatIcon = new ImageView(activity);
        floatIcon.setImageResource(ResourceUtil.getDrawableId(activity, "kewan_ic_floaticon"));
        floatIcon.setOnClickListener(this);

        // WRAP_CONTENT sizes the window to the icon, and the transparent background leaves only
        // the icon visible.
        iconWindow = new PopupWindow(floatIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iconWindow.setOutsideTouchable(false);

        floatPopupItem = new FloatPopupItem(activity);
        floatPopupItem.setOnItemClickListener(this);
    }

    /**
     * 显示悬浮球；界面还没挂到窗口上时，等挂上后再显示
     */
    public void show() {
        final View decorView = activity.getWindow().getDecorView();
        // A PopupWindow can only be shown against a view that has a window token, so an unattached
        // decor view gets the call posted to run once it is attached.
        if (decorView.getWindowToken() != null) {
            showIcon(decorView);
        } else {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    showIcon(decorView);
                }
            });
        }
    }

    private void showIcon(View decorView) {
        // Calling show again while the icon is already up leaves it as it is instead of showing it
        // a second time.
        if (!iconWindow.isShowing()) {
            iconWindow.showAtLocation(decorView, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    /**
     * 隐藏悬浮球和展开的按钮
     */
    public void hide() {
        // The expanded items are closed as well, so they are not left open after their icon has
        // gone.
        if (floatPopupItem.isShowing()) {
            floatPopupItem.dismiss();
        }
        if (iconWindow.isShowing()) {
            iconWindow.dismiss();
        }
    }

    /**
     * 点击悬浮球：展开或收起按钮
     */
    @Override
    public void onClick(View v) {
        if (floatPopupItem.isShowing()) {
            floatPopupItem.dismiss();
        } else {
            // 紧贴在悬浮球右侧，与其上沿对齐
            floatPopupItem.showAsDropDown(floatIcon, floatIcon.getWidth(), -floatIcon.getHeight());
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions other than 0 and 1 do nothing.
        if (position == 0) {
            // 公告
            floatPopupItem.dismiss();
            activity.startActivity(new Intent(activity, KewanBroadcastActivity.class));
        } else if (position == 1) {
            // 切换账号
            KewanLogin.getInstance().changeAccount(activity);
            // The item window is not dismissed on its own here, because hide on the next line
            // closes it together with the icon.
            KewanPlaySDK.getInstance().onLogout(0, "切换账号");
            hide();
        }
    }
}
