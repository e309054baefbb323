/*
 * Runs one-time app setup off the main thread: start sends an explicit intent with a fixed action,
 * and IntentService delivers it to onHandleIntent on its worker thread, then stops itself once no
 * intents remain. Only that action triggers initApp, which sets up push messaging and the image
 * picker.
 */
package com.fentavik.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.image.GlideImageLoader;
import com.fentavik.R;
import com.fentavik.utils.AppLog;

public class InitializeService extends IntentService {
    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction("com.fentavik.app.init.service");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Any other action, or a null intent, is ignored.
            if (("com.fentavik.app.init.service").equals(action)) {
                initApp();
            }
        }
    }

    private void initApp() {
        AppLog.log("InitializeService", "appInit");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        // 设置主题色 以及设置 ImageLoader
        SImagePicker.init(new PickerConfig.Builder()
                .setAppContext(getApplicationContext())
                .setImageLoader(new GlideImageLoader())
                .setToolbaseColor(getResources().getColor(R.color.colorPrimary))
                .build());
    }
}
