package com.elvonia.mobile.common;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.request.base.BaseRequest;
import com.elvonia.network.ApiCallback;

/**
 * The base of the app's fragments. Requests go through the application's queue, so a fragment
 * may send one before it is attached.
 */
public class LKBaseFragment extends Fragment {

    public void sendRequest(BaseRequest request, ApiCallback callback) {
        request.send(callback);
    }

    public void showLoading(String msg) {
        if (getActivity() instanceof LKBaseActivity) {
            ((LKBaseActivity) getActivity()).showLoading(msg);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof LKBaseActivity) {
            ((LKBaseActivity) getActivity()).hideLoading();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(LKApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
