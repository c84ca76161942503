/*
 * Asks for the SDK's runtime permissions and reports the outcome through
 * KewanPlaySDK.onInitResult, with 1 for success and 2 for refusal. Below API 23, or when
 * everything is already granted, it reports 1 and finishes at once. Otherwise it requests only the
 * missing permissions and reports from onRequestPermissionsResult.
 */
package com.symevex.ploy.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.symevex.ploy.sdk.app.KewanPlaySDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请SDK用到的运行时权限，结果通过 onInitResult 回调：1 成功，2 失败
 */
public class KewanPermissionActivity extends Activity {

    /**
     * Tags the request so the result handler can tell it apart.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 6.0 以下安装时已授予
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            KewanPlaySDK.getInstance().onInitResult(1, "初始化成功");
            finish();
            return;
        }
        // Phone state is always wanted, and storage write only below API 33.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // 13 及以上系统不再授予此权限，只在以下版本申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only permissions not yet granted are requested; if phone state is granted but storage is
        // not, only storage is asked for.
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            KewanPlaySDK.getInstance().onInitResult(1, "初始化成功");
            finish();
            return;
        }
        // The answer comes later in onRequestPermissionsResult; the screen stays open until then.
        requestPermissions(needed.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, and nothing is reported for them.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // 请求被打断时结果为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        // A single denial fails the whole request: [GRANTED, DENIED] reports 2.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            KewanPlaySDK.getInstance().onInitResult(1, "初始化成功");
        } else {
            KewanPlaySDK.getInstance().onInitResult(2, "权限被拒绝，初始化失败");
        }
        finish();
    }
}
