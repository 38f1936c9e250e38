/*
 * Shows a two-level category tree in an ExpandableListView, with top-level categories as groups
 * and their children as rows, and keeps at most one group expanded. On view creation it takes the
 * list from CategoryCache. When the cache needs a refresh, it fetches the list with a
 * CategoryListRequest and fills the view in the callback instead. setCategories is the one entry
 * for new data: it stores the list, writes it back to the cache and redraws. Tapping a row passes
 * the parent and child Category to the registered CategorySelectListener.
 */
package com.elvonia.mobile.business.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.mobile.common.CategoryCache;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Category;
import com.elvonia.mobile.request.CategoryListRequest;

import java.util.List;

public class CategoryListFragment extends LKBaseFragment {

    /**
     * Null until data arrives; the adapter reports zero groups while it is null, and it reads this
     * field directly on every call.
     */
    private List<Category> categories;
    private ExpandableListView listView;
    public CategoryAdapter adapter;
    /**
     * Held so that a new fetch can cancel the one started before it.
     */
    private CategoryListRequest request;
    private CategorySelectListener listener;
    /**
     * Kept so the selection can be applied again in requestCategories' onSuccess when the list
     * arrives later from the network.
     */
    private long selectedCateId; //当前需要选择的类目id

    /**
     * Implemented by the host to learn which level-2 category was tapped, together with its
     * level-1 parent.
     */
    public interface CategorySelectListener {
        public void onCategorySelected(Category level1Category, Category level2Category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Null means a network request was started instead, and setCategories then runs from that
        // request's success callback.
        List<Category> cached = loadCategories();
        if (cached != null) {
            setCategories(cached);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Also stores the list in CategoryCache so a later loadCategories can reuse it without a
     * request. The adapter check covers calls made before onViewCreated has built the adapter.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        CategoryCache.getInstance().setCategories(categories);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //展开指定id的类目，收起其他类目
    public void selectCategory(long cateId) {
        // Groups are matched by cateId: each other group is collapsed and the match, if any, is
        // expanded. For groups with ids 3, 7 and 9, selecting 7 expands position 1 and collapses
        // positions 0 and 2. An id with no match leaves all groups collapsed.
        selectedCateId = cateId;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Category category = (Category) adapter.getGroup(i);
            if (category.cateId != cateId) {
                listView.collapseGroup(i);
            } else {
                listView.expandGroup(i);
            }
        }
    }

    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.category_exlistview);
        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        // Passing null removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps one open group: expanding group 2 collapses every other position, so
                // opening a group closes the one that was open before.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The click is consumed only when a listener is set; otherwise returning false
                // leaves it to the list's default handling.
                if (listener != null) {
                    listener.onCategorySelected((Category) adapter.getGroup(groupPosition), (Category) adapter.getChild(groupPosition, childPosition));
                    return true;
                }
                return false;
            }
        });

    }

    //缓存需要刷新时发起请求并返回null，否则返回缓存的类目
    private List<Category> loadCategories() {
        if (CategoryCache.getInstance().needsRefresh()) {
            requestCategories();
            return null;
        } else {
            return CategoryCache.getInstance().getCategories();
        }
    }

    private void requestCategories() {
        if (request != null) {
            request.cancel();
        }

        CategoryListRequest.CategoryListMarker marker = new CategoryListRequest.CategoryListMarker();
        request = new CategoryListRequest(getActivity(), marker, CategoryListRequest.Response.class);

        ((LKBaseActivity) getActivity()).showLoading("加载中");
        // The loading indicator shown above is hidden in both onSuccess and onFailure, and the
        // host must be an LKBaseActivity because of these casts.
        sendRequest(request, new ApiCallback<CategoryListRequest.Response>() {
            @Override
            public void onSuccess(ApiError error, CategoryListRequest.Response jsonResult) {
                ((LKBaseActivity) getActivity()).hideLoading();
                setCategories(jsonResult.cateList);
                // Runs after setCategories, so the adapter already holds the new groups when
                // selectCategory walks them.
                selectCategory(selectedCateId);
            }

            @Override
            public void onFailure(ApiError error, int errorCode, String errMsg) {
                ((LKBaseActivity) getActivity()).hideLoading();
            }
        });
    }


    /**
     * Maps the outer categories list onto the expandable list: each element is a group, and its
     * children list gives that group's rows. Group and child ids are cateId values, and
     * hasStableIds returns true, so the list treats those ids as stable across refreshes.
     */
    protected class CategoryAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categories.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return categories.get(groupPosition).children.get(childPosition).cateId;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one, and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_level2, parent, false);
            }
            TextView textTitle = (TextView) convertView.findViewById(R.id.child_title);
            Category level2Category = (Category) getChild(groupPosition, childPosition);
            textTitle.setText(level2Category.cateName);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return categories.get(groupPosition).children.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return categories.get(groupPosition).cateId;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_level1, parent, false);
            }
            TextView textTitle = (TextView) convertView.findViewById(R.id.group_title);
            Category level1Category = (Category) getGroup(groupPosition);
            textTitle.setText(level1Category.cateName);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return categories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Only this method guards against null categories; the other methods rely on the list
            // never asking for a position while the count is zero.
            return categories == null ? 0 : categories.size();
        }
    }

}
