/*
 * Builds a transparent popup holding a horizontal row of two ImageViews, each showing the drawable
 * found by ResourceUtil under kewan_ic_floaticon. Each view is tagged with its index, 0 or 1, and
 * uses this popup as its click listener. onClick reads that tag back and passes it to the
 * registered OnItemClickListener, if one is set. The public width field adds up the icons' minimum
 * sizes, so callers can use the row's width before layout measures it.
 */
package com.symevex.ploy.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symevex.ploy.sdk.utils.ResourceUtil;

/**
 * 封装弹窗中的两个按钮，给它们都添加了点击回调
 */
public class FloatPopupItem extends PopupWindow implements View.OnClickListener {
    /**
     * Starts at 0 and grows by height for each icon, so after construction it holds 2 × height;
     * for example, a height of 150 pixels gives a width of 300.
     */
    public int width;
    /**
     * Used as both the minimum width and the minimum height of each icon.
     */
    private int height = Util.dp2px(50);

    public FloatPopupItem(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setMinimumWidth(height);
            imageView.setMinimumHeight(height);
            int kewan_ic_floaticon = ResourceUtil.getDrawableId(context, "kewan_ic_floaticon");
            imageView.setImageResource(kewan_ic_floaticon);
            imageView.setTag(i);
            linearLayout.addView(imageView);
            width += height;
            imageView.setOnClickListener(this);
        }

        setContentView(linearLayout);
        // WRAP_CONTENT sizes the popup to the row, while the width field records the expected
        // total.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);
        setOutsideTouchable(false);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The unboxing cast relies on each clicked view carrying the Integer tag set in the
        // constructor.
        int tag = (int) v.getTag();
        // When no listener is registered, the click is silently ignored.
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(tag);
        }
    }

    /**
     * This interface is package-private, so only code in this package can name it and implement
     * it, even though setOnItemClickListener is public.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
