/*
 * Builds a TabHost screen whose tab pages are fragments. addTab records each label's fragment
 * class and arguments in tabManager and gives the TabHost an empty placeholder view. tabManager
 * swaps fragments in real_tabcontent when the selected tab changes. A fragment is created the
 * first time its tab is shown; after that it is only detached and reattached, so it keeps its
 * instance. setTabBackground must be called before addTab to take effect, and onTabSelected runs
 * after each tab change.
 */
package com.elvonia.mobile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ljpz.store.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A tab host whose tabs are fragments. Each tab's tag is its label; tabManager shows the fragment
 * of a tag in real_tabcontent.
 */
public class TabFragmentActivity extends LKBaseActivity {

    protected TabHost tabHost;
    protected TabManager tabManager;
    private int tabBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_host);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabManager = new TabManager();
        // set before the tabs are added, so the first addTab shows tab 0
        initTabHost();
    }

    protected void setTabBackground(int drawableRes) {
        tabBackground = drawableRes;
    }

    /**
     * The label is both the tab's tag and its key in tabs. A second tab with the same label
     * replaces the earlier TabInfo.
     */
    protected void addTab(String label, int indicatorLayout, Class<?> fragmentClass, Bundle args) {
        View indicator = getLayoutInflater().inflate(indicatorLayout, null);
        ((TextView) indicator.findViewById(R.id.tab_text)).setText(label);
        if (tabBackground != 0) {
            indicator.setBackgroundResource(tabBackground);
        }
        // The TabInfo is stored before tabHost.addTab, because adding the first tab makes the
        // TabHost select it and call onTabChanged right away, and the listener must find the
        // entry.
        tabManager.tabs.put(label, new TabInfo(fragmentClass, args));
        tabHost.addTab(tabHost.newTabSpec(label).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The page itself is the fragment, so the TabHost only gets an empty view.
                return new View(TabFragmentActivity.this);
            }
        }));
    }

    /** Hands tab changes to tabManager. */
    protected void initTabHost() {
        tabHost.setOnTabChangedListener(tabManager);
    }

    /** Called after the tab of tagName is shown. */
    public void onTabSelected(String tagName) {
    }

    private static class TabInfo {
        final Class<?> fragmentClass;
        final Bundle args;
        /**
         * Null until the tab is first shown, then kept for reuse.
         */
        Fragment fragment;

        TabInfo(Class<?> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /** Detaches the shown tab's fragment and attaches (first: creates) the chosen one. */
    public class TabManager implements TabHost.OnTabChangeListener {
        private final Map<String, TabInfo> tabs = new HashMap<>();
        private TabInfo lastTab;

        @Override
        public void onTabChanged(String tabId) {
            TabInfo newTab = tabs.get(tabId);
            // Unknown tags and a reselection of the shown tab change no fragment, but
            // onTabSelected is still called for both.
            if (newTab != null && newTab != lastTab) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (lastTab != null && lastTab.fragment != null) {
                    ft.detach(lastTab.fragment);
                }
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(TabFragmentActivity.this,
                            newTab.fragmentClass.getName(), newTab.args);
                    ft.add(R.id.real_tabcontent, newTab.fragment, tabId);
                } else {
                    ft.attach(newTab.fragment);
                }
                lastTab = newTab;
                // commitAllowingStateLoss lets a switch after the state is saved go through
                // instead of throwing. executePendingTransactions applies it now, so the fragment
                // is in place before onTabSelected runs.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            onTabSelected(tabId);
        }
    }
}
