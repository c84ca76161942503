/*
 * Shows and hides one shared loading dialog whose image plays a frame animation, keeping the
 * dialog and animation in the singleton between calls. Showing builds the dialog on first use from
 * resources looked up by name, then starts the animation on every call. Hiding stops the
 * animation, dismisses the dialog and drops it, so the next show builds a new dialog bound to the
 * activity passed at that time.
 */
package com.symevex.ploy.sdk.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.symevex.ploy.sdk.view.CustomDialog;

/**
 * 链接网络转圈
 */
public class KewanLoaingUtil {

    public static KewanLoaingUtil instance;
    AnimationDrawable animationDrawable;
    ImageView imageView;
    public CustomDialog logDialog;

    public static KewanLoaingUtil getInstance() {
        if (instance == null)
            instance = new KewanLoaingUtil();
        return instance;
    }

    public void kewanShowLoading(Activity mActivity) {
        // The dialog is tied to the activity of the call that created it, and later calls with
        // another activity reuse it until kewanHideLoading clears it.
        if (logDialog == null) {
            int kewan_mystyle = ResourceUtil.getStyleId(mActivity, "kewan_mystyle");
            int kewan_layout_wait = ResourceUtil.getLayoutId(mActivity, "kewan_layout_wait");
            logDialog = new CustomDialog(mActivity, kewan_mystyle, kewan_layout_wait);
            logDialog.setCanceledOnTouchOutside(false);
        }
        if (logDialog != null && !logDialog.isShowing()) {
            logDialog.show();
        }
        ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(mActivity, "kewan_login_loading"));
        imageView.setImageResource(ResourceUtil.getDrawableId(mActivity, "animation_list"));
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null)
            animationDrawable.start();

    }

    public void kewanHideLoading() {
        if (logDialog != null) {
            if (animationDrawable != null)
                animationDrawable.stop();
            logDialog.dismiss();
            logDialog = null;
        }
    }
}
