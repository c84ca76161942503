package com.symevex.ploy.sdk.base;

import android.app.Activity;

/**
 * SDK 界面的基类
 */
public class KewanBaseActivity extends Activity {
}
