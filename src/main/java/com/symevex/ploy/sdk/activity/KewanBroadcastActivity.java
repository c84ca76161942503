/*
 * Shows a dialog-style list of announcements. onCreate looks up its views by resource name, then
 * getBroadcastContent shows a loading dialog with an animation and requests the content over HTTP.
 * The OkHttp callback parses the JSON with Gson and posts the outcome to the shared handler, which
 * fills the list, title and content text. Each outcome path stops the animation, dismisses the
 * dialog and nulls logDialog, so the next request builds a fresh one. Item taps and the close
 * label drive the rest.
 */
package com.symevex.ploy.sdk.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.adapter.BroadcastListAdapter;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.bean.BroadcastDetailBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class KewanBroadcastActivity extends KewanBaseActivity implements View.OnClickListener {
    /**
     * Resource IDs are resolved at runtime by name through ResourceUtil, not taken from R
     * constants. They are kept as fields so onClick can compare the clicked view against
     * id_kewan_tv_close.
     */
    int id_kewan_activity_broadcast;
    int id_kewan_tv_title;
    int id_kewan_tv_content;
    int id_kewan_list_broadcast;
    int id_kewan_tv_close;
    BroadcastListAdapter broadcastListAdapter;
    /**
     * Holds only entries whose info is non-null. It is the same list instance given to the
     * adapter, so list positions match the rows.
     */
    List<BroadcastDetailBean.DataBean> broadcastBeanArrayList = new ArrayList<>();
    ListView kewan_list_broadcast;
    TextView kewan_tv_title;
    TextView kewan_tv_content;
    TextView kewan_tv_close;
    /**
     * Non-null only between getBroadcastContent creating it and an outcome path dismissing it and
     * setting it back to null.
     */
    public CustomDialog logDialog;
    AnimationDrawable animationDrawable;
    ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id_kewan_activity_broadcast = ResourceUtil.getLayoutId(this, "kewan_activity_broadcast");
        setContentView(id_kewan_activity_broadcast);
        // Registers this activity so that popActivity in onClick can close it.
        XActivityUtils.getInstance().pushActivity(this);
        setFinishOnTouchOutside(false);//设置点击屏幕空白 是否退出
        id_kewan_tv_title = ResourceUtil.getId(this, "kewan_tv_title");
        kewan_tv_title = (TextView) findViewById(id_kewan_tv_title);
        id_kewan_tv_content = ResourceUtil.getId(this, "kewan_tv_content");
        kewan_tv_content = (TextView) findViewById(id_kewan_tv_content);
        id_kewan_tv_close = ResourceUtil.getId(this, "kewan_tv_close");
        kewan_tv_close = (TextView) findViewById(id_kewan_tv_close);
        kewan_tv_close.setOnClickListener(this);
        id_kewan_list_broadcast = ResourceUtil.getId(this, "kewan_list_broadcast");
        kewan_list_broadcast = (ListView) findViewById(id_kewan_list_broadcast);
        // The request runs asynchronously, so the item listener below is attached before any data
        // arrives.
        getBroadcastContent();
        kewan_list_broadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes broadcastBeanArrayList directly, because the adapter
                // was built on this same list.
                BroadcastDetailBean.DataBean mDataBean = broadcastBeanArrayList.get(i);
                broadcastListAdapter.changeSelected(i);
                kewan_tv_title.setText(mDataBean.getName());
                kewan_tv_content.setText(mDataBean.getInfo().getContent());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the close label is registered with this listener; other views never reach here.
        if (view.getId() == id_kewan_tv_close) {
            XActivityUtils.getInstance().popActivity(this);
        }
    }

    /**
     * Created on the main thread during activity construction, so it binds to the main looper.
     * That lets the OkHttp callback thread post results here and have the views updated on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the parsed bean from a response whose code was 100.
            if (msg.what == 1) {
                try {
                    if (logDialog != null) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();
                        logDialog = null;
                    }
                    BroadcastDetailBean mBroadcastDetailBean = (BroadcastDetailBean) msg.obj;
                    // Cleared before refilling so that a repeated load does not duplicate rows.
                    broadcastBeanArrayList.clear();
                    for (int i = 0; i < mBroadcastDetailBean.getData().size(); i++) {
                        // Entries without info are dropped. For example, three entries where the
                        // second arrived with "info":"null" leave two rows, at positions 0 and 1.
                        if (mBroadcastDetailBean.getData().get(i).getInfo() != null) {
                            broadcastBeanArrayList.add(mBroadcastDetailBean.getData().get(i));
                        }
                    }
                    // A new adapter is built on every load and is given this handler.
                    broadcastListAdapter = new BroadcastListAdapter(KewanBroadcastActivity.this, broadcastBeanArrayList, handler);
                    kewan_list_broadcast.setAdapter(broadcastListAdapter);
                    broadcastListAdapter.notifyDataSetChanged();

                    // The first entry is shown by default. If every entry was filtered out, get(0)
                    // throws IndexOutOfBoundsException, which the catch below absorbs after the
                    // dialog has already been dismissed.
                    kewan_tv_title.setText(broadcastBeanArrayList.get(0).getName());//默认显示第一个item标题
                    kewan_tv_content.setText(broadcastBeanArrayList.get(0).getInfo().getContent());//默认显示第一个item内容


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 2) {
                // what 2 carries a single DataBean rather than the whole response, and shows its
                // name and content.
                try {
                    if (logDialog != null) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();
                        logDialog = null;
                    }
                    BroadcastDetailBean.DataBean mDataBean = (BroadcastDetailBean.DataBean) msg.obj;
                    kewan_tv_title.setText(mDataBean.getName());
                    kewan_tv_content.setText(mDataBean.getInfo().getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                // what 3 carries an error message string. It closes the loading dialog before
                // showing the toast.
                if (logDialog != null) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    logDialog.dismiss();
                    logDialog = null;
                }
                String tipsMgs = (String) msg.obj;
                Toast.makeText(KewanBroadcastActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                // what 4 shows its message and resets the texts to the no-announcement
                // placeholder, leaving the dialog untouched.
                String tipsMgs = (String) msg.obj;
                Toast.makeText(KewanBroadcastActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
                kewan_tv_title.setText("暂无公告");
                kewan_tv_content.setText("");
            }
        }
    };


    /**
     * 获取公告
     */
    private void getBroadcastContent() {
        // An existing dialog is reused while it is still non-null; otherwise one is built from the
        // style and layout looked up by name.
        if (logDialog == null) {
            int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
            int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
            logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
            logDialog.setCanceledOnTouchOutside(false);
        }
        if (logDialog != null && !logDialog.isShowing()) {
            logDialog.show();
        }
        // The loading ImageView lives in the dialog's layout, so this lookup depends on that
        // dialog having been inflated.
        ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(this, "kewan_login_loading"));
        imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
        // The cast assumes the drawable named animation_list is an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        // The callback runs off the main thread, so every result is forwarded to the handler
        // instead of touching views here.
        KeWanPloyHttp.kewanBroadCastContent(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                if (logDialog != null) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    logDialog.dismiss();
                    logDialog = null;
                }
                // A network failure is reported as what 3 with a fixed message.
                handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                BroadcastDetailBean resul = null;
                try {
                    // The response body can be read only once, so the string is captured here.
                    final String jsonResult = response.body().string();
                    // Removes the literal ,"info":"null" so Gson sees no info field and leaves it
                    // null. For example, {"name":"A","info":"null"} becomes {"name":"A"}.
                    resul = new Gson().fromJson(jsonResult.replace(",\"info\":\"null\"", ""), BroadcastDetailBean.class);
                } catch (Exception e) {
                    // A read or parse failure posts what 3 and falls through with resul still
                    // null, so the block below posts nothing further.
                    try {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                try {
                    if (resul != null) {
                        // Only code 100 counts as success. Any other code shows the server's msg
                        // as a toast.
                        if (resul.getCode() == 100) {
                            handler.sendMessage(handler.obtainMessage(1, resul));
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "1", "26", "1");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers entirely to the default key handling, so back behaves as in the base activity.
        return super.onKeyDown(keyCode, event);
    }
}
