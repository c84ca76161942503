/*
 * List adapter over saved accounts, showing each account's phone with a delete button. Rows are
 * inflated once and reused through a ViewHolder kept in the view tag. A delete click sends message
 * 2 with that row's AccountBean to the owner's handler, which decides what deleting means. refresh
 * swaps in a new list and redraws.
 */
package com.symevex.ploy.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 已保存账号列表; 点击删除时向 handler 发送 what=2, obj=该账号
 */
public class AccountListAdapter extends BaseAdapter {

    Context context;
    /**
     * Can be null, which the count treats as an empty list.
     */
    ArrayList<AccountBean> accountBeanArrayList;
    Handler handler;

    public AccountListAdapter(Context context, ArrayList<AccountBean> accountBeanArrayList, Handler handler) {
        this.context = context;
        this.accountBeanArrayList = accountBeanArrayList;
        this.handler = handler;
    }

    /**
     * Keeps the given list reference as it is and asks the list to redraw from it.
     */
    public void refresh(ArrayList<AccountBean> accountBeanArrayList) {
        this.accountBeanArrayList = accountBeanArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is not asked for any.
        return accountBeanArrayList == null ? 0 : accountBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return accountBeanArrayList == null ? null : accountBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A new row is inflated only when no recycled view is offered, and its child views are
        // cached in the tag.
        if (view == null) {
            vh = new ViewHolder();
            int kewan_item_account = ResourceUtil.getLayoutId(context, "kewan_item_account");
            view = LayoutInflater.from(context).inflate(kewan_item_account, viewGroup, false);
            vh.kewan_tv_account = view.findViewById(ResourceUtil.getId(context, "kewan_tv_account"));
            vh.kewan_tv_delete_account = view.findViewById(ResourceUtil.getId(context, "kewan_tv_delete_account"));
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The listener is set again on every bind, because a recycled row would otherwise delete
        // the account it showed before.
        final AccountBean accountBean = accountBeanArrayList.get(i);
        vh.kewan_tv_account.setText(accountBean.getPhone());
        vh.kewan_tv_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 2 carries the AccountBean itself as obj.
                handler.sendMessage(handler.obtainMessage(2, accountBean));
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView kewan_tv_account;
        public TextView kewan_tv_delete_account;
    }
}
