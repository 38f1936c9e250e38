package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;

/**
 * 商品网格里的一格：商品图、名称、价格和加入购物车按钮（“+”）。
 */
public class GoodsBriefShow extends LinearLayout {

    public interface OnAddGoodsClickListener {
        void onAddGoodsClick(View view);
    }

    private final LKNetworkImageView imageView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView addButton;
    private OnAddGoodsClickListener addGoodsClickListener;

    public GoodsBriefShow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(dp(6), dp(6), dp(6), dp(6));
        setBackgroundColor(Color.WHITE);

        imageView = new LKNetworkImageView(context);
        imageView.setAspectRatio(1f);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(4);
        addView(nameView, nameParams);

        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setOrientation(HORIZONTAL);
        priceRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(priceRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        priceView.setTextColor(Color.parseColor("#E8352B"));
        priceRow.addView(priceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        addButton = new TextView(context);
        addButton.setText("+");
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addButton.setTypeface(Typeface.DEFAULT_BOLD);
        addButton.setTextColor(Color.WHITE);
        addButton.setGravity(Gravity.CENTER);
        addButton.setContentDescription("加入购物车");
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#E8352B"));
        addButton.setBackgroundDrawable(round);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsClickListener != null) {
                    addGoodsClickListener.onAddGoodsClick(v);
                }
            }
        });
        priceRow.addView(addButton, new LayoutParams(dp(26), dp(26)));
    }

    public void setGoods(Goods goods) {
        imageView.setUrl(goods.goodsImage);
        nameView.setText(goods.goodsName);
        priceView.setText(TextUtils.isEmpty(goods.price) ? "" : "\uffe5" + goods.price);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnAddGoodsClickListener(OnAddGoodsClickListener listener) {
        addGoodsClickListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
