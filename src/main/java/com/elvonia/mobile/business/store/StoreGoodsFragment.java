package com.elvonia.mobile.business.store;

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

import com.ljpz.store.R;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.BaseListAdapter;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GetStoreGoodsRequest;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.widget.GoodsBriefShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页的一个分类页: 该店铺子分类下商品的分页网格, 可加入购物车、打开详情。
 */
public class StoreGoodsFragment extends LKBaseFragment {

    private GridView gridView;
    private GoodsGridAdapter adapter;
    private View emptyView;
    private ImageView goodsImage;

    private GetStoreGoodsRequest goodsRequest;
    private AddGoodsCartRequest addCartRequest;

    private int pageNum = 1;
    private int pageSize = 15;
    private boolean loadedAll = false;
    private List<Goods> goods = new ArrayList<>();

    private String shopId;
    private String subCategoryId;

    /**
     * 在 fragment 附加之前调用, 只保存参数, 在 onCreateView 中加载。
     */
    void setParams(String shopId, String subCateId) {
        this.shopId = shopId;
        this.subCategoryId = subCateId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_goods_list, container, false);
        goodsImage = (ImageView) rootView.findViewById(R.id.image_goods);
        gridView = (GridView) rootView.findViewById(R.id.tab_goods_gridview);
        adapter = new GoodsGridAdapter();
        gridView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.null_data_view);
        LinearLayout couponLayout = (LinearLayout) rootView.findViewById(R.id.null_data_coupon_input);
        couponLayout.setVisibility(View.GONE);
        TextView tipsView = (TextView) rootView.findViewById(R.id.null_data_text_view);
        tipsView.setText("没有别的商品，看下别的吧！  ");
        ImageView emptyImageView = (ImageView) rootView.findViewById(R.id.null_data_img_view);
        emptyImageView.setImageResource(R.drawable.big_fdj);

        if (goods.isEmpty() && !loadedAll) {
            loadGoods();
        } else if (goods.isEmpty()) {
            showEmpty();
        } else {
            showGoods();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (goodsRequest != null) {
            goodsRequest.cancel();
            goodsRequest = null;
        }
        super.onDestroy();
    }

    private void showGoods() {
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void loadGoods() {
        if (goodsRequest != null) {
            return;
        }
        GetStoreGoodsRequest.Input input = new GetStoreGoodsRequest.Input();
        input.shopId = shopId;
        input.subCateId = subCategoryId;
        input.showSubCatelist = "0";
        input.pageNum = pageNum;
        input.pageSize = pageSize;

        goodsRequest = new GetStoreGoodsRequest(getActivity(), input, GetStoreGoodsRequest.Response.class);
        sendRequest(goodsRequest, new ApiCallback<GetStoreGoodsRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, GetStoreGoodsRequest.Response response) {
                goodsRequest = null;
                pageNum += 1;
                if (response.goodsInfo != null && response.goodsInfo.goodsList != null
                        && response.goodsInfo.goodsList.size() > 0) {
                    goods.addAll(response.goodsInfo.goodsList);
                    if (response.goodsInfo.goodsList.size() < pageSize) {
                        loadedAll = true;
                    }
                } else {
                    loadedAll = true;
                }
                if (getView() == null) {
                    return;
                }
                if (goods.isEmpty()) {
                    showEmpty();
                } else {
                    showGoods();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                goodsRequest = null;
                showToast(TextUtils.isEmpty(rspMsg) ? "网络请求出错" : rspMsg);
            }
        });
    }

    private void addToCart(final Goods goods) {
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
                addCartRequest = null;
                AccountManager.getInstance().updateCartItem(response.specId, response.num);
                if (getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                }
                if (!TextUtils.isEmpty(response.message)) {
                    showToast(response.message);
                }
            }

            @Override
            public void onFailure(ApiError error, int rspCode, String rspMsg) {
                addCartRequest = null;
                if (rspCode == 303 && getActivity() != null) {
                    startActivity(Routes.loginWeb().getIntent());
                }
                showToast(TextUtils.isEmpty(rspMsg) ? "网络不给力" : rspMsg);
            }
        });
    }

    class GoodsGridAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return goods.size();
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
            // 显示到最后一项时加载下一页
            if (position == getCount() - 1 && !loadedAll) {
                loadGoods();
            }

            final GoodsBriefShow goodsView;
            if (convertView == null) {
                goodsView = new GoodsBriefShow(getActivity());
            } else {
                goodsView = (GoodsBriefShow) convertView;
            }

            final Goods item = (Goods) getItem(position);
            goodsView.setGoods(item);
            goodsView.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View view) {
                    addToCart(item);
                    int[] startLocation = new int[2];
                    goodsView.getLocationInWindow(startLocation);
                    CartAnimator.getInstance().animateFrom(getActivity(), goodsView.getImageView(), startLocation);
                    CartAnimator.getInstance().animateTo(getActivity(), goodsImage);
                }
            });

            goodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(Routes.goodsDetailBySpec(item.goodsId, item.specId).getIntent());
                }
            });

            return goodsView;
        }
    }
}
