/*
 * Checks the server for a newer app version and, if one is found, offers it in a dialog, downloads
 * the APK and opens the installer. checkUpdateOrNotAuto or checkUpdateOrNot sets auto and then
 * calls check. check compares the server's code number with the installed versionCode. showDialog
 * uses auto and the force flag to choose which onUpdateCancel flag to report. download streams the
 * file on OkHttp's thread and posts its result back to the UI thread, which either calls install
 * or reports an error.
 */
package com.bralarex.framework.updata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.widgets.dialog.ProgressDialog;
import com.bralarex.zsdp.supermarket.bean.BeUpdate;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * 版本更新：向服务器取最新版本（key_version），比本机 versionCode 新则提示，确定后下载并打开安装。
 */
public class UpdateManager {

    private Activity activity;
    private OnUpdateListener listener;
    /** true 启动时检查，false 手动检查 */
    private boolean auto;

    public UpdateManager(Activity activity, OnUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 启动时检查 */
    public void checkUpdateOrNotAuto() {
        // auto must be set before check, because showDialog reads it later to choose the cancel
        // flag.
        auto = true;
        check();
    }

    /** 手动检查 */
    public void checkUpdateOrNot() {
        auto = false;
        check();
    }

    private void check() {
        // Tagged with the activity, so OkHttpClientManager.cancelTag(activity) drops the check.
        new OkHttpRequest.Builder().tag(activity).url(HttpAction.getInstance().getHttpPath(HttpAction.key_version)).get(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onUpdateError(ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                // The same body is parsed twice: HeadJson gives flag and msg, and Gson maps the
                // whole top-level object to BeUpdate.
                HeadJson json = new HeadJson(response);
                BeUpdate update = new GsonUtil<BeUpdate>().getJsonObject(response, BeUpdate.class);
                // Equal or older server versions report 0, e.g. server 12 against installed 12.
                if (json.getFlag() != 1 || update == null) listener.onUpdateError(json.getMsg());
                else if (update.getCodeNumber() <= versionCode()) listener.onUpdateCancel(0);
                else showDialog(update);
            }
        });
    }

    private int versionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable versionCode counts as 0, so any positive server code prompts an
            // update.
            return 0;
        }
    }

    /**
     * 强制更新时取消即退出（启动时 1，手动 2），否则为暂不更新（启动时 2 继续，手动 1）。
     */
    private void showDialog(final BeUpdate update) {
        final boolean force = update.isForceUpdateFlag() == 1;
        FxDialog dialog = new FxDialog(activity) {
            @Override
            public void onRightBtn(int floag) {
                dismiss();
                download(update.getDownloadUrl());
            }

            @Override
            public void onLeftBtn(int floag) {
                dismiss();
                // Flags: automatic and forced gives 1 (exit); automatic and optional gives 2
                // (continue); manual and forced gives 2 (exit); manual and optional gives 1.
                listener.onUpdateCancel(force == auto ? 1 : 2);
            }
        };
        // Not cancelable, so every dismissal goes through a button and reports to the listener.
        dialog.setCancelable(false);
        dialog.setTitle(force ? "发现新版本，需要更新后使用" : "发现新版本");
        dialog.setMessage(update.getContent());
        dialog.show();
    }

    /** 下载到 files 目录，完成后打开安装 */
    private void download(String url) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setTextMsg("正在下载");
        progress.show();
        // A fixed name in private storage, so each download overwrites the last one.
        final File apk = new File(activity.getFilesDir(), "update.apk");
        // Uses the client directly, without a tag, so cancelTag does not stop it; callbacks arrive
        // on OkHttp's thread.
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                done(null, ErrorCode.error(e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    done(null, "下载失败");
                    return;
                }
                // Streams the body straight to the file rather than holding the APK in memory.
                BufferedSink sink = Okio.buffer(Okio.sink(apk));
                sink.writeAll(response.body().source());
                sink.close();
                done(apk, null);
            }

            private void done(final File file, final String error) {
                // The progress dialog and listener are UI work, so both outcomes are moved to the
                // main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (file == null) listener.onUpdateError(error);
                        else install(file);
                    }
                });
            }
        });
    }

    private void install(File file) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // Reported once the installer opens, not after installation completes.
        listener.onUpdateSuccess();
    }
}
