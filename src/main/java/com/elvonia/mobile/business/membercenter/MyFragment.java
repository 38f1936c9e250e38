/*
 * Shows the member center: a login entry while logged out, and otherwise the user's name, account,
 * order counts and the password and logout entries. A receiver registered in onCreate calls
 * refresh on CENTER_INFO_CHANGE, LOGIN and LOGOUT broadcasts. refresh drops any pending fetch,
 * forgets cached info when logged out, redraws through showInfo and, when logged in, fetches
 * CenterInfo; a successful answer is stored and drawn. The receiver outlives the view, so showInfo
 * treats a null loginEntry as "no view" and only state is updated then.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.CenterInfo;
import com.elvonia.mobile.request.CenterInfoRequest;
import com.elvonia.mobile.urlscheme.Routes;

/**
 * 个人中心: 未登录时显示登录入口; 登录后显示用户信息、订单数和 修改密码/设置密码、关于我们、退出登录。
 */
public class MyFragment extends LKBaseFragment {

    /**
     * Null whenever there is no view: it is cleared in onDestroyView, and showInfo returns early
     * on null.
     */
    private View loginEntry;
    private View userLayout;
    private TextView nameView;
    private TextView accountView;
    private TextView ordersView;
    private TextView passwordEntry;
    private View logoutEntry;

    /**
     * The pending CenterInfo fetch, or null when none is in flight; both callbacks reset it so a
     * later refresh does not cancel a finished request.
     */
    private CenterInfoRequest infoRequest;
    /**
     * The last server answer; null while logged out or before the first answer, in which case
     * showInfo and hasPassword fall back to defaults.
     */
    private CenterInfo centerInfo;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lives from onCreate to onDestroy, longer than the view, so refresh can run while no view
        // exists.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.CENTER_INFO_CHANGE);
        filter.addAction(BroadcastActions.LOGIN);
        filter.addAction(BroadcastActions.LOGOUT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_my, container, false);
        loginEntry = rootView.findViewById(R.id.my_login);
        userLayout = rootView.findViewById(R.id.my_user_layout);
        nameView = (TextView) rootView.findViewById(R.id.my_name);
        accountView = (TextView) rootView.findViewById(R.id.my_account);
        ordersView = (TextView) rootView.findViewById(R.id.my_orders);
        passwordEntry = (TextView) rootView.findViewById(R.id.my_password);
        logoutEntry = rootView.findViewById(R.id.my_logout);

        loginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Routes.loginWeb().getIntent());
            }
        });
        passwordEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no answer yet, or hasPassword other than 1, the operation is "setpwd"; only
                // hasPassword == 1 gives "modify".
                startActivity(Routes.modifyPassword().setOperation(hasPassword() ? "modify" : "setpwd").getIntent());
            }
        });
        rootView.findViewById(R.id.my_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Routes.aboutUs().getIntent());
            }
        });
        logoutEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is cleared before the broadcast, so when this fragment's own receiver gets
                // LOGOUT, isLoggedIn is already false and refresh hides the user views.
                AccountManager.logout();
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent(BroadcastActions.LOGOUT));
            }
        });

        // First draw; when logged in this also starts the fetch.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only loginEntry is cleared because it alone is the guard showInfo checks.
        loginEntry = null;
    }

    @Override
    public void onDestroy() {
        // Stops further refreshes from broadcasts and drops any pending fetch.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }
        super.onDestroy();
    }

    private boolean hasPassword() {
        // True only when the server reported hasPassword == 1; a missing centerInfo or myInfo
        // counts as no password.
        return centerInfo != null && centerInfo.myInfo != null && centerInfo.myInfo.hasPassword == 1;
    }

    private void refresh() {
        // At most one fetch is tracked; a new refresh replaces the pending one.
        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }
        // Forgets the previous user's info so it is not drawn or used for the password label after
        // the next login.
        if (!AccountManager.isLoggedIn()) {
            centerInfo = null;
        }
        // Draws at once with the cached info or fallbacks, before the fetch answers.
        showInfo();
        if (AccountManager.isLoggedIn()) {
            loadCenterInfo();
        }
    }

    private void loadCenterInfo() {
        infoRequest = new CenterInfoRequest(getActivity(), null, CenterInfo.class);
        sendRequest(infoRequest, new ApiCallback<CenterInfo>() {
            @Override
            public void onSuccess(ApiError error, CenterInfo result) {
                infoRequest = null;
                centerInfo = result;
                showInfo();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                infoRequest = null;
                // Code 303 opens the login page instead of a toast; getActivity is checked because
                // the answer can arrive after the fragment is detached.
                if (errorCode == 303) {
                    if (getActivity() != null) {
                        startActivity(Routes.loginWeb().getIntent());
                    }
                    return;
                }
                showToast(TextUtils.isEmpty(errorMsg) ? "网络请求出错" : errorMsg);
            }
        });
    }

    private void showInfo() {
        if (loginEntry == null) {
            return;
        }
        boolean loggedIn = AccountManager.isLoggedIn();
        loginEntry.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        userLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        passwordEntry.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logoutEntry.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (!loggedIn) {
            return;
        }

        // The name comes from the server, falling back to the stored account's name when empty;
        // the account text has no fallback and shows only its label.
        String name = null;
        String account = null;
        if (centerInfo != null && centerInfo.myInfo != null) {
            name = centerInfo.myInfo.userName;
            account = centerInfo.myInfo.account;
        }
        if (TextUtils.isEmpty(name)) {
            name = AccountManager.getAccount().getUserName();
        }
        nameView.setText(name == null ? "" : name);
        accountView.setText("账号：" + (account == null ? "" : account));
        // Without myOrder every count shows as 0.
        if (centerInfo != null && centerInfo.myOrder != null) {
            ordersView.setText("待付款 " + centerInfo.myOrder.payNum
                    + "    待收货 " + centerInfo.myOrder.deliveryNum
                    + "    退款 " + centerInfo.myOrder.refundNum);
        } else {
            ordersView.setText("待付款 0    待收货 0    退款 0");
        }
        // The label matches the operation the click handler picks from the same hasPassword check.
        passwordEntry.setText(hasPassword() ? "修改密码" : "设置密码");
    }
}
