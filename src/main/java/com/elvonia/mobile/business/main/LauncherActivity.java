package com.elvonia.mobile.business.main;

import android.os.Bundle;

import com.elvonia.mobile.common.ConfigManager;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.request.ConfigurationRequest;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;

/**
 * The app's start: loads the server's configuration into ConfigManager, then opens the main
 * screen on 首页. The main screen opens also when the configuration does not load; the one kept
 * from an earlier start stays in use then.
 */
public class LauncherActivity extends LKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigurationRequest request = new ConfigurationRequest(this, null, Configuration.class);
        request.send(new ApiCallback<Configuration>() {
            @Override
            public void onSuccess(ApiError error, Configuration configuration) {
                if (configuration != null) {
                    ConfigManager.getInstance(getApplication()).setConfiguration(configuration);
                }
                openMainScreen();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errorMsg) {
                openMainScreen();
            }
        });
    }

    private void openMainScreen() {
        startActivity(Routes.mainTab(0).getIntent());
        finish();
    }
}
