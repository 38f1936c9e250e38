/*
 * Finishes a login from a page action: saves the account, then fetches the address list and makes
 * the first address flagged as default current, broadcasting ADDRESS_CHANGE. Whether the fetch
 * succeeds or fails, onLoggedIn then broadcasts LOGIN and closes the hosting activity, so the page
 * stays open until the address answer arrives.
 */
package com.elvonia.mobile.business.web.js.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.AddressList;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

/**
 * 登录相关的页面动作: 登录成功后保存账号、取默认地址、发送登录广播并关闭页面。
 */
public abstract class BaseWebJsAction extends BaseJsAction {

    /**
     * 以服务器绑定到当前 token 的用户登录。
     */
    protected void loginByUser(String userId, String userName) {
        // Saved before the fetch, so isLoggedIn is already true when setAddress runs and the
        // address's city is also written to the account.
        AccountManager.login(userId, userName);

        AddressListRequest request = new AddressListRequest(context, AddressList.class);
        request.send(new ApiCallback<AddressList>() {
            @Override
            public void onSuccess(ApiError error, AddressList result) {
                if (result != null && result.addressList != null) {
                    for (AddressInfo address : result.addressList) {
                        // Only the first default address is used; with none, the current address
                        // is left as it was.
                        if (address.isDefault == 1) {
                            AccountManager.setAddress(address);
                            // the main screen looks the store up by the new address
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent(BroadcastActions.ADDRESS_CHANGE));
                            break;
                        }
                    }
                }
                onLoggedIn();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                // A failed address fetch does not stop the login.
                onLoggedIn();
            }
        });
    }

    private void onLoggedIn() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.LOGIN));
        // Closes the page only when the context is an Activity; otherwise only the broadcast is
        // sent.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
