/*
 * Lets a user either change their password, entering the old one, or set a new one; the operation
 * carried in the launching PasswordIntent picks which. The submit button runs one of two
 * validators that read the fields into member strings, and only when every check passes does the
 * matching request method send those strings. Each request cancels any earlier one of its kind. On
 * success it broadcasts CENTER_INFO_CHANGE and closes the screen, and on failure it shows the
 * server message or a fallback.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.UserManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.request.ModifyPassWordRequest;
import com.elvonia.mobile.request.SetpwdRequest;
import com.elvonia.mobile.urlscheme.PasswordIntent;

public class ModifyPassWordActivity extends LKTitleBarActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Filled by the validators and read later by the request methods, so a request sends the
     * values that were just checked.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private Button submitButton;
    private ModifyPassWordRequest modifyRequest;
    private SetpwdRequest setPasswordRequest;
    /**
     * The title and old-password row depend on equality with "setpwd", while the submit path
     * depends on equality with "modify"; any other value takes the set path.
     */
    private String action;
    private LinearLayout oldPasswordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        action = new PasswordIntent(getIntent()).getOperation();
        initViews();
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.edit_password);
        oldPasswordLayout = (LinearLayout) findViewById(R.id.clic_layout1);
        // Setting a password needs no old one, so its row is removed from the layout with GONE.
        if ("setpwd".equals(action)) {
            setTitleText("设置密码");
            oldPasswordLayout.setVisibility(View.GONE);
        } else {
            setTitleText("修改密码");
        }
        newPasswordEdit = (EditText) findViewById(R.id.edit_newpassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_secpassword);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if ("modify".equals(action)) {
                submitModify();
            } else {
                validateNewPassword();
            }
        }

    }

    /**
     * Checks run in order and stop at the first failure, which gets a toast and, except in the
     * weak case, focus on the field to fix. "abc12" fails the 6–20 length check; "123456" passes
     * length and match but is rejected as weak.
     */
    private void validateNewPassword() {
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (newPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入新密码", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(getApplication(), "新密码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (confirmPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getApplication(), "确认密码有误，请重新输入", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (isWeakPassword(confirmPassword)) {
            Toast.makeText(getApplication(), "密码太弱，有被盗危险。\n 建议使用使用6-20位数字与字母组合", Toast.LENGTH_SHORT).show();
        } else {
            requestSetPassword();
        }
    }

    /**
     * Same checks as validateNewPassword with a non-empty old password first; the old password
     * itself is not checked for length.
     */
    public void submitModify() {
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (oldPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入原密码", Toast.LENGTH_SHORT).show();
            oldPasswordEdit.requestFocus();
        } else if (newPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入新密码", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(getApplication(), "新密码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (confirmPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getApplication(), "确认密码有误，请重新输入", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (isWeakPassword(confirmPassword)) {
            Toast.makeText(getApplication(), "密码太弱，有被盗危险。\n 建议使用使用6-20位数字与字母组合", Toast.LENGTH_SHORT).show();
        } else {
            requestModifyPassword();
        }
    }

    // A purely numeric password shorter than 16 digits counts as weak
    private boolean isWeakPassword(String password) {
        // Non-numeric input makes Long.valueOf throw, which is caught and read as not weak; the
        // length test runs first, so 16 or more digits are never parsed. "123456" is weak, while
        // "abc123", "-12345" and "000000" are not.
        try {
            if (password.length() < 16 && Long.valueOf(password) > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void requestModifyPassword() {
        if (modifyRequest != null) {
            modifyRequest.cancel();
        }
        ModifyPassWordRequest.Input input = new ModifyPassWordRequest.Input();
        // The user id is held as a string and parsed here; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        input.userId = Integer.parseInt(UserManager.getInstance(getApplication()).getUserId());
        input.oldpassword = oldPassword;
        // confirmPassword is sent as the new password; validation has already required it to equal
        // newPassword.
        input.newpassword = confirmPassword;
        modifyRequest = new ModifyPassWordRequest(this, input, HttpCode.class);
        showLoading("加载中");
        sendRequest(modifyRequest, new ApiCallback() {

            @Override
            public void onSuccess(ApiError apiError, Object object) {
                dismissLoading();
                modifyRequest = null;
                showToast("修改成功");
                // The broadcast goes out before finish so listeners to CENTER_INFO_CHANGE can
                // refresh the member information.
                LocalBroadcastManager
                        .getInstance(getApplication())
                        .sendBroadcast(new Intent(BroadcastActions.CENTER_INFO_CHANGE));
                finish();
            }

            @Override
            public void onFailure(ApiError apiError, int code, String message) {
                dismissLoading();
                modifyRequest = null;
                // Clearing the request field means the next submit has nothing to cancel.
                showToast(TextUtils.isEmpty(message) ? "网络不给力请稍后再试" : message);
            }
        });

    }

    private void requestSetPassword() {
        if (setPasswordRequest != null) {
            setPasswordRequest.cancel();
        }
        SetpwdRequest.Input input = new SetpwdRequest.Input();
        // Unlike the modify request, the set request takes the user id as the string UserManager
        // returns.
        input.userId = UserManager.getInstance(getApplication()).getUserId();
        input.newpassword = confirmPassword;
        setPasswordRequest = new SetpwdRequest(this, input, HttpCode.class);
        showLoading("加载中");
        sendRequest(setPasswordRequest, new ApiCallback() {

            @Override
            public void onSuccess(ApiError apiError, Object object) {
                dismissLoading();
                setPasswordRequest = null;
                showToast("设置成功");
                LocalBroadcastManager
                        .getInstance(getApplication())
                        .sendBroadcast(new Intent(BroadcastActions.CENTER_INFO_CHANGE));
                finish();
            }

            @Override
            public void onFailure(ApiError apiError, int code,String message) {
                dismissLoading();
                setPasswordRequest = null;
                showToast(TextUtils.isEmpty(message) ? "网络不给力请稍后再试" : message);
            }
        });

    }
}
