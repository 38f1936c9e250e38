/*
 * Gives every screen shared helpers: requests sent through the request's own send method, one
 * reusable progress dialog that cannot be cancelled, toasts that skip empty text, and a two-button
 * confirm dialog. Several methods are aliases that lead to the same dialog or toast. Start,
 * resume, pause and stop are passed to LKApplication after the framework call, and destruction
 * hides the dialog before the activity is torn down.
 */
package com.elvonia.mobile.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.request.base.BaseRequest;
import com.elvonia.network.ApiCallback;

/**
 * The base of every screen: requests, the loading dialog, toasts and the confirm dialog. Its
 * lifecycle tells LKApplication when the app starts and stops.
 */
public class LKBaseActivity extends FragmentActivity {

    /**
     * Created by the first showLoading call and reused afterwards; it is only touched inside
     * runOnUiThread.
     */
    private ProgressDialog loadingDialog;

    public interface DialogAction {
        void onConfirm();
    }

    public void sendRequest(BaseRequest request, ApiCallback callback) {
        request.send(callback);
    }

    /** May be called from any thread (the web page's JavaScript calls it on its own). */
    public void showLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(LKBaseActivity.this);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setMessage(msg);
                // While the activity is finishing, no new dialog is shown for a window that is
                // going away. A second call while the dialog is showing only changes its message.
                if (!loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void showProgress(String msg) {
        showLoading(msg);
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showErrorToast(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    /**
     * The type is ignored, so every kind of message becomes a short toast.
     */
    public void showMessage(String msg, int type) {
        showToast(msg);
    }

    public void showConfirmDialog(String title, String message, String confirmText, String cancelText,
            final DialogAction action) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel has no listener, so only the positive button reaches the action.
                        // A null action throws when that button is clicked.
                        action.onConfirm();
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LKApplication.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LKApplication.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LKApplication.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LKApplication.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread dismisses the dialog immediately,
        // before super destroys the activity.
        hideLoading();
        super.onDestroy();
    }
}
