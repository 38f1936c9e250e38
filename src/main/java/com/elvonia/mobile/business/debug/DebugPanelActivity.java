/*
 * Debug screen that shows and switches the app's current server domain, lets a domain be added by
 * hand, and opens a typed URL scheme through the router. onCreate binds the domain and scheme
 * views first. Then, if the launch URI carries a mockdomain query parameter, it points the app at
 * a mock server, which writes into those views. Domain choices are stored through the AppConfig
 * singleton, and the two text views mirror its current domain after each change. Opening the
 * screen also stores a debug flag in shared preferences and turns on debug logging.
 */
package com.elvonia.mobile.business.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.util.LogUtil;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.urlscheme.Routes;

/**
 * 调试面板
 */
public class DebugPanelActivity extends LKTitleBarActivity {

    /**
     * Show the description and host of the current domain; every path here that changes the
     * current domain rewrites both.
     */
    private TextView descView;
    private TextView domainView;

    private EditText schemaInput;
    private Button openSchemaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_debug_panel);
        setTitleText("调试面板");

        initDomainViews();
        initSchemaViews();

        // The launch intent is expected to carry a data URI; an absent or empty mockdomain leaves
        // the configured domain as it was.
        String mockDomain = getIntent().getData().getQueryParameter("mockdomain");
        if (!TextUtils.isEmpty(mockDomain)) {
            useMockDomain(mockDomain);
        }

        // commit() writes synchronously, so Main.isDebug is on disk before onCreate returns;
        // nothing in this screen sets it back to false.
        getSharedPreferences("com.elvonia.mobile.common.Main",
                MODE_PRIVATE).
                edit()
                .putBoolean("Main.isDebug", true)
                .commit();

        LogUtil.setDebug(true);
    }

    private void initDomainViews() {
        descView = (TextView) findViewById(R.id.desc);
        domainView = (TextView) findViewById(R.id.domain);

        DomainData domainData = AppConfig.getInstance().getCurrentDomain();
        descView.setText(domainData.desc);
        domainView.setText(domainData.domain);

        // Tapping the domain opens the picker; its add row leads to showAddDomainDialog instead of
        // selecting an entry.
        domainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DomainPickerDialog(DebugPanelActivity.this, new DomainPickerDialog.DomainSelectionListener() {
                    @Override
                    public void onAddNewDomain() {
                        showAddDomainDialog();
                    }

                    @Override
                    public void onDomainSelected(DomainData domainData) {
                        descView.setText(domainData.desc);
                        domainView.setText(domainData.domain);
                        // Labels and AppConfig are updated together so the panel and the stored
                        // current domain agree.
                        AppConfig.getInstance().setCurrentDomain(domainData);
                    }
                }).show();
            }
        });
    }

    private void showAddDomainDialog() {
        // Inflated with a null parent, so the layout root's parameters are ignored; the dialog
        // supplies its own container through setView.
        final View dialogView = LayoutInflater
                .from(this)
                .inflate(R.layout.debug_panel_new_domain_layout, null, false);
        new AlertDialog
                .Builder(this)
                .setView(dialogView)
                .setNegativeButton("取消", null)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String desc = ((EditText) dialogView.findViewById(R.id.input_desc)).getText().toString();
                        String domain = ((EditText) dialogView.findViewById(R.id.input_domain)).getText().toString();
                        String secret = ((EditText) dialogView.findViewById(R.id.input_secret)).getText().toString();
                        // Description and domain are required; secret is optional and falls back
                        // below.
                        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(domain)) {
                            showToast("创建失败，描述和域名不能为空");
                        } else {
                            DomainData data = new DomainData();
                            data.desc = desc;
                            data.domain = domain;
                            // 未填写 secret 时沿用当前域名的 secret
                            if (TextUtils.isEmpty(secret)) {
                                secret = AppConfig.getInstance().getCurrentDomain().secret;
                            }
                            data.secret = secret;
                            // The new entry is both added to the list and made current, so it
                            // shows as checked the next time the picker opens.
                            AppConfig.getInstance().addDomain(data);
                            AppConfig.getInstance().setCurrentDomain(data);
                            descView.setText(desc);
                            domainView.setText(domain);
                        }

                    }
                })
                .create()
                .show();
    }

    private void initSchemaViews() {
        schemaInput = (EditText) findViewById(R.id.input_schema);
        openSchemaButton = (Button) findViewById(R.id.btn_open_schema);
        openSchemaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String schema = schemaInput.getText().toString();
                // Any non-empty text is passed to Routes.openUrl, and the intent it builds is
                // started directly.
                if (TextUtils.isEmpty(schema)) {
                    showToast("请输入schema");
                } else {
                    Intent intent = Routes.openUrl(schema).getIntent();
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a mock entry whose host is the given prefix followed by user-app, e.g. a mockdomain
     * of api/ gives api/user-app, so the prefix should end with a slash. The secret is copied from
     * the domain that was current, and the entry is added and made current just like a hand-added
     * one.
     */
    private void useMockDomain(String mockDomain) {
        DomainData old = AppConfig.getInstance().getCurrentDomain();
        DomainData data = new DomainData();
        data.domain = mockDomain + "user-app";
        data.desc = "Mock服务器";
        data.secret = old.secret;
        AppConfig.getInstance().addDomain(data);
        AppConfig.getInstance().setCurrentDomain(data);
        descView.setText(data.desc);
        domainView.setText(data.domain);

        showToast("已成功指向 Mock 服务器");

    }


}
