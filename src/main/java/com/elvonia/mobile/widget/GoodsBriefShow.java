/*
 * Builds one goods grid cell in code: a network image, a name of up to two lines, and a price row
 * with a round "+" button. setGoods fills the views from a Goods. Clicks on the button go to the
 * OnAddGoodsClickListener when one is set. getImageView exposes the image view to callers.
 */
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

import com.ljpz.store.R;
import com.elvonia.mobile.data.Goods;

import static com.elvonia.mobile.widget.CheckboxItem.dp;

/**
 * 商品网格里的一格：商品图、名称、价格和加入购物车按钮（“+”）。
 */
public class GoodsBriefShow extends LinearLayout {

    /**
     * Receives the "+" button as its view, not the whole cell.
     */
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
        setPadding(dp(context, 6), dp(context, 6), dp(context, 6), dp(context, 6));
        setBackgroundColor(Color.WHITE);

        imageView = new LKNetworkImageView(context);
        imageView.setAspectRatio(1f);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setTextColor(getResources().getColor(R.color.text_dark));
        // Long names stop after two lines and end in an ellipsis.
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(context, 4);
        addView(nameView, nameParams);

        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setOrientation(HORIZONTAL);
        priceRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(priceRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        priceView.setTextColor(getResources().getColor(R.color.K1));
        // Zero width and weight 1 let the price take the row's free width, which keeps the button
        // at the right end.
        priceRow.addView(priceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        addButton = new TextView(context);
        addButton.setText("+");
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addButton.setTypeface(Typeface.DEFAULT_BOLD);
        addButton.setTextColor(Color.WHITE);
        addButton.setGravity(Gravity.CENTER);
        addButton.setContentDescription("加入购物车");
        // An oval on the 26dp square button draws a circle in colour K1.
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(getResources().getColor(R.color.K1));
        addButton.setBackgroundDrawable(round);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (addGoodsClickListener != null) {
                    addGoodsClickListener.onAddGoodsClick(v);
                }
            }
        });
        priceRow.addView(addButton, new LayoutParams(dp(context, 26), dp(context, 26)));
    }

    public void setGoods(Goods goods) {
        // goods must not be null; its fields are shown as they are.
        imageView.setUrl(goods.goodsImage);
        nameView.setText(goods.goodsName);
        // A null or empty price shows nothing. Otherwise the fullwidth yen sign goes first, so
        // "12.50" is shown as "￥12.50".
        priceView.setText(TextUtils.isEmpty(goods.price) ? "" : "\uffe5" + goods.price);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnAddGoodsClickListener(OnAddGoodsClickListener listener) {
        addGoodsClickListener = listener;
    }
}
