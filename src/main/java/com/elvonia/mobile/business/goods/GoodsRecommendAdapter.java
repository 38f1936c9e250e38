/*
 * Lists recommended goods in the goods detail page. Each row shows the goods image, name and
 * price, and rows are inflated from one layout and reused.
 */
package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.widget.LKNetworkImageView;

import java.util.List;

/**
 * 商品详情中的推荐商品: 图片、名称和价格。
 */
public class GoodsRecommendAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Read on every call, so changes to this list show after the next refresh of the list.
     */
    private final List<Goods> goodsList;

    public GoodsRecommendAdapter(Context context, List<Goods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only its contents are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screen_goods_recommend_item, parent, false);
        }
        LKNetworkImageView imageView = (LKNetworkImageView) convertView.findViewById(R.id.recommend_goods_image);
        TextView nameView = (TextView) convertView.findViewById(R.id.recommend_goods_name);
        TextView priceView = (TextView) convertView.findViewById(R.id.recommend_goods_price);

        Goods goods = goodsList.get(position);
        // Every field is set on every bind, so a reused row never keeps the previous goods' image
        // or text.
        imageView.setUrl(goods.goodsImage);
        nameView.setText(goods.goodsName);
        // The price is shown as given after a yuan sign. For example, price "12.50" shows
        // "￥12.50".
        priceView.setText("￥" + goods.price);
        return convertView;
    }
}
