/*
 * Paged goods grid for one category and sub-category, with an add-to-cart button on each item.
 * loadGoods requests the page in pageNum and appends the results to the goods list. The adapter
 * asks for the following page when the last row is drawn. This stops once a short or empty page
 * sets loadedAll, or while a failure leaves errorMessage set. Adding to the cart sends a one-unit
 * request, updates the cart count in AccountManager, notifies an optional listener and broadcasts
 * GOODS_UPDATE locally, while CartAnimator plays a flying-image animation. The category ids are
 * set through setCategory and read back from the fragment arguments when the view is created.
 */
package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.BaseListAdapter;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.ErrorInfo;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsGridRequest;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.widget.GoodsBriefShow;

import java.util.ArrayList;
import java.util.List;

public class CategoryGoodsFragment extends LKBaseFragment {

    private GridView gridView;
    protected GoodsGridAdapter adapter;
    private View emptyView;

    private GoodsGridRequest goodsRequest;
    private AddGoodsCartRequest addCartRequest;
    private FragmentRecommendedGoodsList.OnCartChangeListener cartListener;


    /**
     * 1-based page to request next; it advances after each successful response, empty or not.
     */
    protected int pageNum=1;
    protected int pageSize=15;
    /**
     * Set once a page returns fewer than pageSize items or none; it stops further automatic loads.
     */
    protected boolean loadedAll = false;
    protected List<Goods> goods=new ArrayList<>();

    private GoodsInfo goodsInfo;
    /**
     * Non-null after a failed page; it blocks automatic paging in getView until a later success
     * clears it.
     */
    private String errorMessage;
    private Context context;
    /**
     * End point of the cart animation.
     */
    private ImageView goodsImage;
    private String categoryId;
    private String  subCategoryId;
    private String cachedLabel;


    public void setCategory(String cateId, String subCateId) {
        categoryId = cateId;
        subCategoryId = subCateId;
        // 页面重建时 fragment 由参数恢复分类
        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        args.putString("subCateId", subCateId);
        setArguments(args);
        loadGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.tab_goods_list,container,false);
        // Ids are read from the arguments, so setCategory must run before the view is created.
        categoryId = getArguments().getString("cateId");
        subCategoryId = getArguments().getString("subCateId");
        goodsImage = (ImageView) rootView.findViewById(R.id.image_goods);
        gridView =(GridView) rootView.findViewById(R.id.tab_goods_gridview);
        adapter = new GoodsGridAdapter();
        gridView.setAdapter(adapter);

        emptyView =rootView.findViewById(R.id.null_data_view);
        LinearLayout couponLayout = (LinearLayout)rootView.findViewById(R.id.null_data_coupon_input);
        couponLayout.setVisibility(View.GONE);
        TextView tipsView = (TextView)rootView.findViewById(R.id.null_data_text_view);
        tipsView.setText("没有别的商品，看下别的吧！  ");
        ImageView emptyImageView = (ImageView)rootView.findViewById(R.id.null_data_img_view);
        emptyImageView.setImageResource(R.drawable.big_fdj);
        // If a request started by setCategory is still pending, loadGoods cancels it and sends a
        // new one for the same page.
        loadGoods();
        return rootView;
    }


    protected void showGoods(){
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        hideLoading();
    }

    protected void showEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    public void loadGoods(){

        // Cancelling keeps at most one page request in flight, so pageNum does not advance twice
        // for one page.
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }
        GoodsGridRequest.Input param = new GoodsGridRequest.Input();
        param.cateId = categoryId;
        param.subCateId = subCategoryId;
        param.showSubCatelist  = "0";
        param.pageNum = pageNum;
        param.pageSize = pageSize;

        goodsRequest = new GoodsGridRequest(getActivity(), param, GoodsGridRequest.Response.class);
        sendRequest(goodsRequest, new ApiCallback<GoodsGridRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, GoodsGridRequest.Response response) {
                goodsRequest = null;
                errorMessage = null;
                // total decides between grid and empty view, whether or not this particular page
                // held items.
                if (response.goodsInfo != null && response.goodsInfo.total>0){
                    showGoods();
                }else {
                    showEmpty();
                }
                // Example with pageSize 15: a 15-item page appends and moves to page 2 with
                // loading still on; 7 items append and set loadedAll; 0 items set loadedAll
                // without appending.
                pageNum  += 1;
                if ( response.goodsInfo!=null && response.goodsInfo.goodsList.size()>0 ) {
                    goods.addAll(response.goodsInfo.goodsList);
                    if (response.goodsInfo.goodsList.size() < pageSize) {
                        loadedAll = true;
                    }
                }else {
                    loadedAll = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                goodsRequest = null;
                errorMessage = TextUtils.isEmpty(rspMsg) ? "网络请求出错" : rspMsg;
                // Redraws the grid; getView will not request again while errorMessage is set.
                adapter.notifyDataSetChanged();
            }
        });


    }



    /**
     * Always adds one unit of the goods' spec; an unfinished earlier add is cancelled, so quick
     * taps on different items keep only the last request.
     */
    private void addToCart(final Goods goods){
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }

        AddGoodsCartRequest.Input param = AddGoodsCartRequest.newInput();
        param.num = 1;
        param.flag = goods.flag;
        param.specId = goods.specId;
        addCartRequest = new AddGoodsCartRequest(param, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest, new ApiCallback<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, AddGoodsCartRequest.Response response) {
                // The cart count is taken from the server's reply for that spec, not counted
                // locally.
                AccountManager.getInstance().updateCartNum(response.specId,response.num);
                if (cartListener!=null){
                    // specId is parsed as a long here, so the listener path needs a numeric spec
                    // id.
                    cartListener.onGoodsAdded(Long.parseLong(goods.specId));
                }


                if (context instanceof GoodsDetailActivity){
                    Toast.makeText(getActivity(),"购买成功",Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }

                // Local broadcast so other screens in the app can refresh their goods and cart
                // state.
                Intent intent = new Intent(BroadcastActions.GOODS_UPDATE);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                if ( !response.message.equals("") ){
                    showToast(response.message);
                }

            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                // Code 303 opens the web login; the listener and the toast below still run
                // afterwards.
                if (rspCode==303){
                    Intent intent = Routes.loginWeb().getIntent();
                    startActivity(intent);
                }

                if (cartListener!=null){
                    ErrorInfo errorResponse=new ErrorInfo();
                    errorResponse.message=rspMsg;
                    errorResponse.code=rspCode;
                    cartListener.onAddFailed(errorResponse);
                }
                showToast(TextUtils.isEmpty(rspMsg) ? "网络不给力" : rspMsg);
            }
        });

    }

    protected class GoodsGridAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return goods==null?0:goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 显示到最后一项时加载下一页, 上一页出错后不再自动重试
            if (position == getCount() - 1 && !loadedAll && errorMessage == null) {
                loadGoods();
            }

            final GoodsBriefShow goodsView;
            if (convertView == null) {
                // Rows are GoodsBriefShow views, so a recycled convertView can be cast back
                // directly.
                goodsView=new GoodsBriefShow(getActivity());
            }else {
                goodsView = (GoodsBriefShow) convertView;
            }

            final Goods goods = (Goods) getItem(position);
            goodsView.setGoods(goods);
            // Listeners are set again on every bind so a recycled view acts on the goods it now
            // shows, not the one it held before.
            goodsView.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View view) {
                    addToCart(goods);
                    // Starts from the row's position in the window; the animation runs alongside
                    // the request, not after its result.
                    int[] startLocation = new int[2];
                    goodsView.getLocationInWindow(startLocation);
                    CartAnimator.getInstance().animateFrom(getActivity(), goodsView.getImageView(), startLocation);
                    CartAnimator.getInstance().animateTo(getActivity(), goodsImage);
                }
            });

            goodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page by goods id and spec id.
                    Intent intent = Routes.goodsDetailBySpec(goods.goodsId,goods.specId).getIntent();
                    startActivity(intent);
                }
            });

            return goodsView;
        }
    }

}
