/*
 * Shows one product's detail page: an image carousel with indicator dots, name, prices, sales,
 * purchase limit, label icon, a stock state that gates the add-to-cart button, a row of
 * recommended goods and a list of promotion activities. onCreate reads goodsId and specId from the
 * launching intent's data URI. loadDetails then fetches the product, and its success path fills
 * the views through onRequestSuccess before calling loadActivities. Tapping the add button plays a
 * fly-to-cart effect, slides the cart bar once, and sends AddGoodsCartRequest. That request's
 * callback updates AccountManager's cart counts, broadcasts GOODS_UPDATE and refreshes the badge,
 * which onResume also refreshes.
 */
package com.elvonia.mobile.business.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ljpz.store.R;
import com.elvonia.mobile.broadcast.BroadcastActions;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.ActivityTransition;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsDetails;
import com.elvonia.mobile.data.GoodsMsg;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsActivityDetailRequest;
import com.elvonia.mobile.request.GoodsDetailRequest;
import com.elvonia.mobile.urlscheme.Routes;
import com.elvonia.mobile.widget.GoodsGroupPurchaseItem;
import com.elvonia.mobile.widget.HorizontalListView;
import com.elvonia.mobile.widget.LKNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends LKTitleBarActivity implements View.OnClickListener {

    /**
     * 声明成员变量
     */
    private List<LKNetworkImageView> bannerImages;
    private ScrollView scrollView;

    //标签图标
    private LKNetworkImageView labelIcon;
    //商品名称
    private TextView goodsNameView;
    //原价
    private TextView oldPriceView;
    //现价
    private TextView newPriceView;
    //月售
    private TextView salesView;
    //限购
    private TextView limitView;
    //图标
    private ImageView stockoutMark;

    //推荐
    private TextView recommendTitle;
    private GoodsRecommendAdapter recommendAdapter;
    private HorizontalListView recommendListView;
    //加入购物车
    private RelativeLayout addCartButton;
    private TextView addCartText;

    private BadgeView cartBadge;

    //轮播
    private ViewPager adsPager;
    private TextView adsIndicator;

    //购物车插入动画相关属性
    private LinearLayout cartLayout;
    private ImageView cartImage;
    /**
     * False until the first slide of the cart bar finishes; after that, clicks add to the cart
     * without replaying the slide.
     */
    private boolean cartAnimated;

    //网络请求相关属性
    private DetailBannerAdapter bannerAdapter;
    private AddGoodsCartRequest cartRequest;
    private GoodsDetailRequest detailRequest;
    private GoodsActivityDetailRequest activityRequest;

    /**
     * Number of units sent with each add-to-cart request; nothing here changes it from 1.
     */
    private int quantity = 1;

    /**
     * Set by onRequestSuccess. addToCart reads specId and flag from details.goodsMsg, so it
     * depends on an earlier successful detail load.
     */
    private GoodsDetails details;
    private GoodsMsg goodsMsg;
    private String goodsId;

    /**
     * Kept as the raw URI string; loadActivities parses it to an int when it is not empty.
     */
    private String specId;

    private List<String> imageUrls;
    private List<Activities> activities;
    /**
     * Starts as an empty list in initViews and is replaced by the hot goods list; the
     * recommendation click handler indexes into it by position.
     */
    private List<Goods> recommendList;
    private List<Goods> relatedGoods;

    private LinearLayout.LayoutParams indicatorParams;

    /**
     * Count of real images before any duplication; the page listener takes positions modulo this
     * value to pick a dot.
     */
    private int imageCount = 0;

    private LinearLayout adPointsGroup;//轮播图小圆点
    private LinearLayout activityContainer;


    /**
     * Refers only to the last activity row added; every row lives in activityContainer.
     */
    private GoodsGroupPurchaseItem purchaseItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail_activity);
        setTitleText("商品详情");
        initViews();
        loadDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here shows cart changes made on other screens, such as the cart page opened
        // from cartLayout.
        updateCartBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsPager.clearAnimation();
    }

    /**
     * 初始化视图
     */

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        stockoutMark = (ImageView) findViewById(R.id.stockout_mark);
        recommendListView = (HorizontalListView) findViewById(R.id.recomed_listview);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the tapped recommendation's own detail page through the route for its
                // goodsId and specId, with a shared-element transition from the tapped view named
                // by R.string.trans.
                Intent intent = Routes.goodsDetailBySpec(recommendList.get(position).goodsId,recommendList.get(position).specId).getIntent();
                String transName = getResources().getString(R.string.trans);
                ActivityTransition.start(GoodsDetailActivity.this, view, transName, intent);
            }
        });
        recommendTitle = (TextView) findViewById(R.id.recomed_title);
        addCartText = (TextView) findViewById(R.id.bt_addcart);
        goodsNameView = (TextView) findViewById(R.id.goodsname);
        oldPriceView = (TextView) findViewById(R.id.oldprice);
        newPriceView = (TextView) findViewById(R.id.newprice);
        salesView = (TextView) findViewById(R.id.sellnumber);
        limitView = (TextView) findViewById(R.id.goods_detail_limit);

        cartImage = (ImageView) findViewById(R.id.goods_cart_image);
        cartBadge = new BadgeView(this);
        cartBadge.setTargetView(cartImage);
        cartBadge.setTextSize(8);

        activityContainer = (LinearLayout) findViewById(R.id.linear_activity);
        labelIcon = (LKNetworkImageView) findViewById(R.id.label_icon);
        addCartButton = (RelativeLayout) findViewById(R.id.addcart);
        cartLayout = (LinearLayout) findViewById(R.id.cart_linear);
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Routes.goodsDetailCart().getIntent();
                startActivity(intent);
            }
        });
        addCartButton.setOnClickListener(this);
        adsPager = (ViewPager) findViewById(R.id.goods_detail_ads);
        adsIndicator = (TextView) findViewById(R.id.goods_detail_ads_indicator);
        adPointsGroup = (LinearLayout) findViewById(R.id.goods_details_ad_points_group);

        // The launching intent must carry a data URI. Its id and specid query parameters select
        // the product, and either is null when absent.
        goodsId = getIntent().getData().getQueryParameter("id");
        specId = getIntent().getData().getQueryParameter("specid");

        recommendList = new ArrayList<Goods>();
        // Stays disabled until onRequestSuccess sees tip 0, and that block also sets details,
        // goodsMsg and bannerImages.
        addCartButton.setEnabled(false);
    }

    private void updateCartBadge() {

        cartBadge.setBadgeCount(AccountManager.getInstance().getCartCount());
    }

    private void addToCart() {
        // Only one add request is kept, so a new tap cancels the previous one.
        if (cartRequest != null) {
            cartRequest.cancel();
        }

        AddGoodsCartRequest.Input input = new AddGoodsCartRequest.Input();
        input.specId = details.goodsMsg.specId;
        input.flag = details.goodsMsg.flag;
        input.num = quantity;

        cartRequest = new AddGoodsCartRequest(input, this, AddGoodsCartRequest.Response.class);
        sendRequest(cartRequest, new ApiCallback<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, AddGoodsCartRequest.Response jsonResult) {
                cartRequest = null;
                AccountManager.getInstance().updateCartItem(jsonResult.specId, jsonResult.num);
                // Screens listening locally for GOODS_UPDATE learn that the cart changed.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(BroadcastActions.GOODS_UPDATE));
                // The server's message is shown only when it is not empty.
                if (!jsonResult.message.equals("")) {
                    showToast(jsonResult.message);
                }
                updateCartBadge();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errMsg) {
                cartRequest = null;
                // Error code 303 opens the login web page, and the toast below still shows
                // afterwards.
                if (errorCode == 303) {
                    Intent intent = Routes.loginWeb().getIntent();
                    startActivity(intent);
                }
                showToast(TextUtils.isEmpty(errMsg) ? "请求失败" : errMsg);
                updateCartBadge();
            }
        });
    }

    private void loadActivities() {
        if (activityRequest != null) {
            activityRequest.cancel();
        }

        GoodsActivityDetailRequest.Input input = new GoodsActivityDetailRequest.Input();

        // Without a specid, the input keeps its default specId; a non-empty value must be numeric
        // for Integer.parseInt.
        if (!TextUtils.isEmpty(specId)) {
            input.specId = Integer.parseInt(specId);
        }
        activityRequest = new GoodsActivityDetailRequest(this, input, GoodsActivityDetailRequest.Response.class);
        sendRequest(activityRequest, new ApiCallback<GoodsActivityDetailRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, GoodsActivityDetailRequest.Response jsonResult) {
                activityRequest = null;
                if (jsonResult != null && jsonResult.activities != null) {
                    activities = jsonResult.activities;
                    // Each activity becomes one GoodsGroupPurchaseItem, appended to
                    // activityContainer in list order.
                    for (int i = 0; i < activities.size(); i++) {
                        purchaseItem = new GoodsGroupPurchaseItem(getApplication());
                        purchaseItem.setValue(activities.get(i));
                        activityContainer.addView(purchaseItem);
                    }
                }

            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errMsg) {
                activityRequest = null;
                showToast(TextUtils.isEmpty(errMsg) ? "网络不给力请稍后再试" : errMsg);
            }

        });
    }

    private void loadDetails() {
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        GoodsDetailRequest.Input input = new GoodsDetailRequest.Input();
        input.goodsId = goodsId;
        input.specId = specId;
        // The indicator is hidden on both outcomes before any other handling.
        showLoading("载入中");
        detailRequest = new GoodsDetailRequest(this, input, GoodsDetails.class);
        sendRequest(detailRequest, new ApiCallback() {
            @Override
            public void onSuccess(ApiError error, Object data) {
                hideLoading();
                // Fills the views first and then starts the activities request, so activities load
                // only after a successful detail load.
                onRequestSuccess(error, data);
                loadActivities();
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errMsg) {
                hideLoading();
                // Error code 303 opens the login web page, as in addToCart, before the failure is
                // passed to onRequestFailed.
                if (errorCode == 303) {
                    Intent intent = Routes.loginWeb().getIntent();
                    startActivity(intent);
                }
                onRequestFailed(error, errMsg);
            }
        });
    }

    //处理请求
    public void onRequestSuccess(ApiError request, Object result) {
        // Each branch runs only when the first argument is the same object held in the matching
        // request field. For detailRequest, this clears the field and renders the product. For
        // cartRequest, it shows a toast and closes the page.
        if (request == detailRequest) {
            detailRequest = null;

            details = (GoodsDetails) result;
            if (details != null) {
                goodsMsg = details.goodsMsg;
            }

            // When details is null, goodsMsg keeps its earlier value, which is null on a first
            // load, so nothing below runs.
            if (goodsMsg != null) {
                bannerImages = new ArrayList<LKNetworkImageView>();
                imageUrls = details.goodsMsg.goodsImageList;
                if (imageUrls.size() > 0) {
                    imageCount = imageUrls.size();

                    // Adds one 20 by 20 pixel dot per real image, each 10 pixels from the previous
                    // one, all drawn unselected at first.
                    for (int i = 0; i < imageCount; i++) {
                        //新建一个点
                        View view = new View(this);
                        view.setBackgroundResource(R.drawable.indicator_detail_ped); //设置未使用时的图片
                        indicatorParams = new LinearLayout.LayoutParams(20, 20);
                        indicatorParams.leftMargin = 10;
                        view.setLayoutParams(indicatorParams); //设置参数
                        view.setEnabled(false);
                        adPointsGroup.addView(view);
                    }

                    //当imageUrls.size()==2 时 增加数据以更新
                    if (imageUrls.size() == 2) {
                        imageUrls.addAll(imageUrls); //4个数据，2个点
                    }

                    for (int i = 0; i < details.goodsMsg.goodsImageList.size(); i++) {
                        LKNetworkImageView view = new LKNetworkImageView(this);
                        view.setUrl(details.goodsMsg.goodsImageList.get(i));
                        bannerImages.add(view);
                    }
                    bannerAdapter = new DetailBannerAdapter(this, imageUrls, bannerImages);
                    adsPager.setAdapter(bannerAdapter);
                    // A single image starts at page 0. Otherwise the pager starts at size times
                    // 100, a multiple of the size, so position modulo imageCount is 0 and matches
                    // the dot highlighted below. With three images it starts at 300, and 300 % 3 =
                    // 0. With two images doubled to four it starts at 400, and 400 % 2 = 0.
                    if (imageUrls.size() < 2) {
                        adsPager.setCurrentItem(0);
                    } else {
                        adsPager.setCurrentItem(imageUrls.size() * 100);
                    }
                    adPointsGroup.getChildAt(0).setBackgroundResource(R.drawable.indicator_detail_cur); //设置焦点圆点图片
                    adsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Example: with imageCount 3, page 302 maps to dot 2.
                            int newPosition = position % imageCount; //计算当前资源下标号
                            //遍历每个圆点，重置为未选中图片
                            for (int j = 0; j < adPointsGroup.getChildCount(); j++) {
                                adPointsGroup.getChildAt(j).setBackgroundResource(R.drawable.indicator_detail_ped);
                            }

                            adPointsGroup.getChildAt(newPosition).setBackgroundResource(R.drawable.indicator_detail_cur); //设置焦点图片
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                salesView.setText("月销量 " + goodsMsg.sales);
                goodsNameView.setText(goodsMsg.goodsName);
                // Only the first label's image is shown, and having no labels hides the icon.
                if (goodsMsg.labels != null && goodsMsg.labels.size() != 0) {
                    labelIcon.setUrl(goodsMsg.labels.get(0).imageUrl);
                    labelIcon.setVisibility(View.VISIBLE);
                } else {
                    labelIcon.setVisibility(View.GONE);
                }
                // The limit text is set only for a positive limit; otherwise the view keeps its
                // layout text.
                if (goodsMsg.limitCount > 0) {
                    limitView.setText("限购" + goodsMsg.limitCount + "件");
                }

                // The struck-through market price shows only for flag 2 with a non-empty market
                // price above the price: a market price of 12.5 and a price of 9.9 show it, while
                // equal prices hide it. Both strings must parse as doubles. INVISIBLE keeps the
                // space in the layout.
                if (!goodsMsg.marketPrice.equals("") && goodsMsg.flag == 2 && ((Double.parseDouble(goodsMsg.marketPrice)) > (Double.parseDouble(goodsMsg.price)))) {
                    oldPriceView.setText("￥" + goodsMsg.marketPrice);
                    oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    oldPriceView.setVisibility(View.VISIBLE);
                } else {
                    oldPriceView.setVisibility(View.INVISIBLE);
                }

                newPriceView.setText(goodsMsg.price);

                // Recommendations replace the initial empty list only when the hot list has items,
                // and their title comes from its operationInfo.
                if (details != null && details.hotGoodsList.goodsList.size() > 0) {
                    recommendTitle.setText(details.hotGoodsList.operationInfo.title);
                    recommendList = details.hotGoodsList.goodsList;
                    recommendAdapter = new GoodsRecommendAdapter(this, recommendList);
                    recommendListView.setAdapter(recommendAdapter);
                }

                // tip 1 marks the product out of stock and disables adding, and tip 0 enables it.
                // Any other value leaves the button as it was, which is disabled after initViews.
                if (goodsMsg.tip == 1) {
                    stockoutMark.setVisibility(View.VISIBLE);
                    addCartButton.setBackgroundColor(getResources().getColor(R.color.buttonBack));
                    addCartButton.setEnabled(false);

                } else if (goodsMsg.tip == 0) {
                    stockoutMark.setVisibility(View.GONE);
                    addCartButton.setBackgroundColor(getResources().getColor(R.color.K1));
                    addCartButton.setEnabled(true);
                }
            }
        } else if (request == cartRequest) {

            // A non-empty result text is shown as it is, otherwise a fixed message; either way,
            // the page then closes.
            if (result != null && !result.toString().equals("")) {
                cartRequest = null;
                showToast(result.toString());
                finish();
            } else {
                cartRequest = null;
                showToast("宝贝已经在购物车啦，快去看看吧");
                finish();
            }
        }
    }

    public void onRequestFailed(ApiError request, String errMsg) {
        // Clears whichever request field is the same object as the first argument and shows the
        // message; any other argument is ignored.
        if (request == detailRequest) {
            detailRequest = null;
            showToast(errMsg);
        } else if (request == cartRequest) {
            cartRequest = null;
            showToast(errMsg);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addCartButton) {
            // The ball starts at the centre of the banner in window coordinates: a 1080 by 800
            // pager at (0, 200) gives (540, 600). It ends at an x equal to the cart bar width and
            // a y equal to the screen height.
            int[] ballLoc = new int[2];
            int[] cartLoc = new int[]{cartLayout.getWidth(), AccountManager.getScreen().getHeight()};
            adsPager.getLocationInWindow(ballLoc);
            ballLoc[0] += adsPager.getWidth() / 2; //球的起始位置
            ballLoc[1] += adsPager.getHeight() / 2;
            // The first banner image flies to the cart; with no images the effect is skipped, but
            // the add still happens.
            if (bannerImages.size() > 0) {
                //最后飞入购物车的图标
                CartAnimator.getInstance().flyToCart(this, bannerImages.get(0), ballLoc, cartLoc);
                CartAnimator.getInstance().animateCart(this, cartImage);
            }
            // The first tap only starts the slide, whose end callback sends the request; later
            // taps send it at once.
            if (cartAnimated) {
                addToCart();
            } else {
                playCartAnimation();
            }
        }
    }

    private void playCartAnimation() {
        // Moves the cart bar right by its own width over 500 ms and the add-cart text by half that
        // width; fillAfter keeps both at their end positions.
        Animation toCartAnim = new TranslateAnimation(0.0F, cartLayout.getWidth(), 0.0F, 0.0F);
        toCartAnim.setDuration(500L);
        toCartAnim.setFillAfter(true);
        toCartAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation is replaced by real layout params so the bar stays put without
                // the animation; the fresh RelativeLayout params carry no layout rules.
                cartLayout.clearAnimation();
                // Keeps the current width with a height of MATCH_PARENT and zero margins.
                RelativeLayout.LayoutParams endCartParams = new RelativeLayout.LayoutParams(cartLayout.getWidth(),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                endCartParams.setMargins(0, 0, 0, 0);
                cartLayout.setLayoutParams(endCartParams);
                addToCart();
                // Set after addToCart, so this slide plays only once per page.
                cartAnimated = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cartLayout.startAnimation(toCartAnim);
        Animation toDimAnim = new TranslateAnimation(0.0F, cartLayout.getWidth() / 2, 0.0F, 0.0F);
        toDimAnim.setDuration(500L);
        toDimAnim.setFillAfter(true);
        addCartText.startAnimation(toDimAnim);
    }

}
