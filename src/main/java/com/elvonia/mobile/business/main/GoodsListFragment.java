/*
 * Category tab. It hosts a CategoryListFragment child, opens the chosen level-1 category's goods
 * page, and on each resume expands the category named by the paramCategoryId argument.
 * appliedCategoryId remembers the id already expanded, so a resume with the same argument does
 * nothing. It is reset whenever the view is recreated, so a new list gets the selection again.
 */
package com.elvonia.mobile.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ljpz.store.R;
import com.elvonia.mobile.business.goods.CategoryGoodsActivity;
import com.elvonia.mobile.business.goods.CategoryListFragment;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Category;
import com.elvonia.mobile.urlscheme.Routes;

/**
 * 分类: 显示类目列表, 展开参数 paramCategoryId 指定的类目; 选择类目后打开该类目的商品页。
 */
public class GoodsListFragment extends LKBaseFragment {

    /**
     * The tag lets a recreated fragment find the child that the fragment manager restored, instead
     * of adding a second one.
     */
    private static final String TAG_CATEGORY_LIST = "category_list";

    private CategoryListFragment categoryListFragment;
    /** 已经应用到列表上的类目 id, 参数变化(MainActivity.onNewIntent)或视图重建后重新应用 */
    private String appliedCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_goods_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the restored child is reused. A new one is added only the first time.
        categoryListFragment = (CategoryListFragment) getChildFragmentManager().findFragmentByTag(TAG_CATEGORY_LIST);
        if (categoryListFragment == null) {
            categoryListFragment = new CategoryListFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.category_list_container, categoryListFragment, TAG_CATEGORY_LIST)
                    .commit();
        }
        // The listener is set on every view creation, because a restored child does not keep the
        // old anonymous listener.
        categoryListFragment.setListener(new CategoryListFragment.CategorySelectListener() {
            @Override
            public void onCategorySelected(Category level1Category, Category level2Category) {
                // Only the level-1 category is used, and the level-2 choice is ignored.
                openCategory(level1Category);
            }
        });
        // The new view has no expansion yet, so the next applySelection must apply the argument
        // even if it is unchanged.
        appliedCategoryId = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read on every resume, so an argument changed while the fragment was
        // hidden takes effect when it shows.
        applySelection();
    }

    /**
     * 展开参数中的类目。参数 Bundle 由 MainActivity 就地修改, 所以每次显示时重新读取。
     */
    private void applySelection() {
        Bundle args = getArguments();
        // The child's view may not exist yet, since a committed add runs later. The argument then
        // waits for a later resume.
        if (args == null || categoryListFragment == null || categoryListFragment.getView() == null) {
            return;
        }
        String categoryId = args.getString("paramCategoryId");
        // Skips empty and already applied ids. For example, after "12", a resume with "12" does
        // nothing, while "15" expands category 15.
        if (TextUtils.isEmpty(categoryId) || categoryId.equals(appliedCategoryId)) {
            return;
        }
        // The id must be a decimal number. Only after a successful select is it recorded as
        // applied.
        categoryListFragment.selectCategory(Long.parseLong(categoryId));
        appliedCategoryId = categoryId;
    }

    /**
     * 打开类目商品页, 其标签页为该类目的子类目。
     */
    private void openCategory(Category category) {
        Intent intent = Routes.categoryGoodsListById(category.cateId, category.cateName).getIntent();
        // The route's intent is pointed explicitly at CategoryGoodsActivity.
        intent.setClass(getActivity(), CategoryGoodsActivity.class);
        startActivity(intent);
    }
}
