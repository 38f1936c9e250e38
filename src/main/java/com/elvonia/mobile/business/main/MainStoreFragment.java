/*
 * Shows a paged list of stores that fetches its next page whenever the list's footer row is drawn.
 * loadStoreList requests the page held in pageNum, appends the result to stores and advances
 * pageNum on success. StoreListAdapter reads stores, noMoreData and errorMessage to decide whether
 * the extra row is a loading row, an empty-state row or an error row. Pull-to-refresh and three
 * local broadcasts all run resetPaging and then loadStoreList to start again from page 1, and
 * tapping a store opens its urlScheme through BaseIntent.
 */
package com.elvonia.mobile.business.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.store.StoreItem;
import com.elvonia.mobile.common.LKBaseAdapter;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.LJStore;
import com.elvonia.mobile.request.GetStoreListRequest;
import com.elvonia.mobile.urlscheme.BaseIntent;
import com.elvonia.mobile.urlscheme.Routes;

import java.util.ArrayList;
import java.util.List;

public class MainStoreFragment extends LKBaseFragment {
    private ListView storeListView;
    private StoreListAdapter adapter;

    /**
     * Holds the request in flight, or null once it has answered; loadStoreList cancels it before
     * sending a new one, so only the latest page request can fill the list.
     */
    private GetStoreListRequest storeListRequest;

    private BroadcastReceiver storeIdReceiver;
    private List<LJStore> stores = new ArrayList<LJStore>();
    /**
     * Set by a failed request and cleared by resetPaging or a retry; while it is non-null the
     * footer row shows the error view instead of the loading view, which stops the automatic
     * next-page load.
     */
    private String errorMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page to ask for next, starting at 1; it only advances after a successful response, so a
     * failed page is requested again on retry.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set once a response carries no stores; it removes the footer row, so no further page is
     * requested until resetPaging clears it.
     */
    private boolean noMoreData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_store, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        storeListView = (ListView) rootView.findViewById(R.id.store_list);

        loadStoreList();
        registerReceivers();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list first makes the page-1 request that follows replace the stores
                // rather than append to them.
                resetPaging();
                loadStoreList();
            }
        });
        adapter = new StoreListAdapter();
        storeListView.setAdapter(adapter);
        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each store carries its own urlScheme, which BaseIntent turns into the Intent for
                // the page to open.
                startActivity(new BaseIntent(stores.get(position).urlScheme).getIntent());
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // 接收器在 onCreateView 中注册, 视图销毁时注销
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(storeIdReceiver);
        super.onDestroyView();
    }

    private void registerReceivers() {
        IntentFilter storeIdFilter = new IntentFilter(BroadcastActions.STORE_ID_CHANGE);
        IntentFilter addressFilter = new IntentFilter(BroadcastActions.ADDRESS_CHANGE);
        IntentFilter chooseAddressFilter = new IntentFilter(BroadcastActions.ADDRESS_CHOOSE);
        // One receiver serves all three actions, and each of them triggers the same reset and
        // reload from page 1.
        storeIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BroadcastActions.STORE_ID_CHANGE.equals(intent.getAction())) {
                    resetPaging();
                    loadStoreList();
                } else if (BroadcastActions.ADDRESS_CHANGE.equals(intent.getAction())) {
                    resetPaging();
                    loadStoreList();
                } else if (BroadcastActions.ADDRESS_CHOOSE.equals(intent.getAction())) {
                    resetPaging();
                    loadStoreList();
                }
            }
        };
        // The same receiver object is registered once per filter, so the single unregisterReceiver
        // call in onDestroyView removes all three registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(storeIdReceiver, storeIdFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(storeIdReceiver, addressFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(storeIdReceiver, chooseAddressFilter);

    }

    /**
     * The adapter reads stores, noMoreData and errorMessage directly, so after clearing them here
     * the adapter is told, and the list shows only the loading row.
     */
    private void resetPaging() {
        pageNum = 1;
        noMoreData = false;
        stores.clear();
        errorMessage = null;
        adapter.notifyDataSetChanged();
    }

    private void loadStoreList() {
        if (storeListRequest != null) {
            storeListRequest.cancel();
        }
        GetStoreListRequest.Input input = new GetStoreListRequest.Input();
        input.pageNum = pageNum;
        input.pageSize = pageSize;
        // The blocking loading indicator is shown only for page 1; later pages rely on the loading
        // row at the bottom of the list.
        if (pageNum == 1) {
            showLoading("载入中");
        }
        storeListRequest = new GetStoreListRequest(getActivity(), input, GetStoreListRequest.Response.class);
        sendRequest(storeListRequest, new ApiCallback<GetStoreListRequest.Response>() {
            @Override
            public void onSuccess(ApiError apiError, GetStoreListRequest.Response response) {
                dismissLoading();
                storeListRequest = null;
                swipeRefreshLayout.setRefreshing(false);

                // An empty or missing list marks the end. With pageSize 10, a last page of 3
                // stores is appended; the next request then returns none, sets noMoreData and
                // drops the footer row.
                if (response.lists != null && response.lists.size() > 0) {
                    stores.addAll(response.lists);
                    if (response.lists.size() == 0) {
                        noMoreData = true;
                    }
                } else {
                    noMoreData = true;
                }

                // On page 1 a new adapter is installed, which rebinds the ListView from its first
                // row; later pages only notify, so the current rows stay in place.
                if (pageNum == 1) {
                    adapter = new StoreListAdapter();
                    storeListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Incremented after the branch above, so the pageNum == 1 test still sees the page
                // that was just loaded.
                pageNum ++;
            }

            @Override
            public void onFailure(ApiError apiError, int errorCode, String errorMsg) {
                dismissLoading();
                storeListRequest = null;
                swipeRefreshLayout.setRefreshing(false);
                // Storing the message switches the footer row to the error view; the fallback text
                // is used when the server gives none.
                errorMessage = TextUtils.isEmpty(errorMsg) ? "网络请求出错" : errorMsg;
                showToast(errorMessage);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the main tab screen at index 0; the empty-state action uses it.
     */
    private void launchIntentPage() {
        Intent intent = Routes.mainTab(0).getIntent();
        startActivity(intent);
    }

    class StoreListAdapter extends LKBaseAdapter {
        @Override
        public int getCount() {
            // A single "empty" row when nothing was found, otherwise the stores plus a footer row until all pages are loaded
            return stores.size() == 0 && noMoreData ? 1 : stores.size() + (noMoreData ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            // Order matters: real rows come first, then the empty state when nothing was found and
            // no pages remain; otherwise the footer is loading or error depending on errorMessage.
            // With 10 stores, noMoreData false and errorMessage null, position 10 is LOADING.
            return (position < stores.size() ? ITEM : (stores.size() == 0 && noMoreData ? EMPTY : (TextUtils.isEmpty(errorMessage) ? LOADING : ERROR)));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Object item = getItem(position);
            if (item == ITEM) {
                StoreItem storeItem;
                // Reuses a recycled StoreItem when the list offers one; footer views are recycled
                // too, so the type check keeps them from being cast.
                if (view != null && view instanceof StoreItem) {
                    storeItem = (StoreItem) view;
                } else {
                    storeItem = (StoreItem) getActivity().getLayoutInflater().inflate(R.layout.store_item_layout, parent, false);
                }
                storeItem.bind(stores.get(position));
                return (stores.get(position) == null ? null : storeItem);
            } else if (item == LOADING) {
                // Drawing the loading row is what fetches the next page. When the user scrolls to
                // the footer, loadStoreList requests pageNum, and the response appends the stores
                // and notifies the adapter; a repeated draw cancels the earlier request before
                // sending.
                loadStoreList();
                return getLoadingView(parent, "正在获取数据...");
            } else if (item == EMPTY) {
                // Shown only when page 1 came back empty; its action opens the first main tab
                // through launchIntentPage.
                return getEmptyView(parent, "您附近没有商铺", R.drawable.icon_list, "去逛逛", new OnEmptyActionListener() {
                    @Override
                    public void onAction() {
                        launchIntentPage();
                    }
                });
            } else if (item == ERROR) {
                return getErrorView(parent, errorMessage, new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the error turns the footer back into a loading row, and
                        // redrawing that row calls loadStoreList for the same pageNum.
                        errorMessage = null;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }
    }

}
