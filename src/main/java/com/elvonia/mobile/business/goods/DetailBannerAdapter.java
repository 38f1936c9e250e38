/*
 * Loops the goods-detail image banner by mapping many page positions onto a small list of views.
 * instantiateItem attaches the view for position modulo the list size, pulling it off any previous
 * parent, and records which page owns it in viewPositions. destroyItem removes the view only if
 * that page still owns it, so a view already taken by a newer page stays attached.
 */
package com.elvonia.mobile.business.goods;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvonia.mobile.widget.LKNetworkImageView;

import java.util.List;

/**
 * 商品详情的循环轮播图。两张及以上图片时页数极大, 第 p 页显示 views.get(p % views.size());
 * GoodsDetailActivity 把两张图片的视图加倍为四个, 保证相邻页面不会共用同一个视图。
 */
public class DetailBannerAdapter extends PagerAdapter {

    private final List<LKNetworkImageView> views;
    /** 每个视图当前所在的页码, 以免销毁旧页时移走已被新页使用的视图 */
    private final int[] viewPositions;

    /**
     * views 与 imageUrls 一一对应(views 已按图片地址加载), 轮播只用 views。
     */
    public DetailBannerAdapter(Context context, List<String> imageUrls, List<LKNetworkImageView> views) {
        // The views list is used as given. Its size sets the loop length and the size of the owner
        // table.
        this.views = views;
        // One slot per view. -1 means no page holds that view right now.
        this.viewPositions = new int[views.size()];
        for (int i = 0; i < viewPositions.length; i++) {
            viewPositions[i] = -1;
        }
    }

    @Override
    public int getCount() {
        // With zero or one image there is nothing to loop, so the count is the real size. With
        // zero, the pager never asks for a page, so the modulo below never divides by zero.
        if (views.size() < 2) {
            return views.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 4 views, page 6 uses index 6 % 4 = 2, as do pages 2, 10 and so on.
        int index = position % views.size();
        View view = views.get(index);
        // A view shared by several positions may still sit under another parent. A view can have
        // only one parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        viewPositions[index] = position;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int index = position % views.size();
        // Example with 4 views: page 5 took view 1 before page 1 was destroyed, so
        // viewPositions[1] is 5 and page 1 leaves the view alone.
        if (viewPositions[index] == position) {
            container.removeView((View) object);
            viewPositions[index] = -1;
        }
    }
}
