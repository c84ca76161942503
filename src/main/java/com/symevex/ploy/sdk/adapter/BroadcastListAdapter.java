/*
 * Backs a list view that shows one text row per broadcast entry and highlights the single row
 * whose position equals mSelect. Callers move the highlight with changeSelected or swap the whole
 * data set with refresh, and both end in notifyDataSetChanged so the list redraws through getView.
 * Layout, view and drawable ids are looked up by resource name through ResourceUtil instead of
 * generated R constants, so a renamed resource shows up only at run time.
 */
package com.symevex.ploy.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevex.ploy.sdk.bean.BroadcastDetailBean;
import com.symevex.ploy.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class BroadcastListAdapter extends BaseAdapter {

    Context context;
    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
     * selection is made.
     */
    int mSelect = 0;
    /**
     * Replaced wholesale by refresh and may be null, which getCount reports as zero rows.
     */
    public List<BroadcastDetailBean.DataBean> broadcastBeanArrayList;
    Handler handler;
    public BroadcastListAdapter(Context context, List<BroadcastDetailBean.DataBean> broadcastBeanArrayList, Handler handler){
        this.context = context;
        this.broadcastBeanArrayList = broadcastBeanArrayList;
        this.handler = handler;
    }

    public void changeSelected(int position){ //刷新方法
        // Selecting the row that is already highlighted skips the redraw.
        if(position != mSelect){
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    public void refresh(ArrayList<BroadcastDetailBean.DataBean> broadcastBeanArrayList) {
        // The adapter keeps the passed list object itself, so later edits to it appear on the next
        // redraw.
        this.broadcastBeanArrayList = broadcastBeanArrayList;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A new row is inflated only when no recycled view is offered; its TextView is cached in a
        // ViewHolder tag so reused rows skip findViewById.
        if (view == null) {
            vh = new ViewHolder();
            int kewan_list_item2 = ResourceUtil.getLayoutId(context, "kewan_list_item2");
            view = LayoutInflater.from(context).inflate(kewan_list_item2, null);
            int id_kewan_tv_item = ResourceUtil.getId(context, "kewan_tv_item");
            vh.kewan_tv_item = view.findViewById(id_kewan_tv_item);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Any failure in this block, such as an unknown resource name or a position past the list,
        // is printed and the row is returned without the update.
        try {
            if (mSelect == i) {
                int id_kewan_btn_pressed = ResourceUtil.getDrawableId(context, "kewan_btn_pressed");
                vh.kewan_tv_item.setBackgroundResource(id_kewan_btn_pressed);
                vh.kewan_tv_item.setTextColor(Color.parseColor("#F2E4F6"));
            } else {
                int id_kewan_btn_unpressed = ResourceUtil.getDrawableId(context, "kewan_btn_unpressed");
                vh.kewan_tv_item.setBackgroundResource(id_kewan_btn_unpressed);
                vh.kewan_tv_item.setTextColor(Color.parseColor("#180F20"));
            }
            vh.kewan_tv_item.setText(broadcastBeanArrayList.get(i).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return broadcastBeanArrayList == null ? 0 : broadcastBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return broadcastBeanArrayList == null ? null : broadcastBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A row's id is simply its position.
        return i;
    }
    /**
     * Holds the looked-up TextView of one inflated row.
     */
    public class ViewHolder {
        public TextView kewan_tv_item;
    }
}
