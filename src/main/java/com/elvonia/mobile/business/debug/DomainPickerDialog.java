/*
 * Dialog listing the domains known to AppConfig, with the current one checked, plus a trailing add
 * row. The list and the current domain are read once when the dialog is built, so changes made
 * elsewhere while it is open do not show. A row tap reports through DomainSelectionListener and
 * then dismisses the dialog.
 */
package com.elvonia.mobile.business.debug;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ljpz.store.R;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.widget.BaseDialog;

import java.util.List;

/**
 * 选择域名对话框
 */
public class DomainPickerDialog extends BaseDialog {
    private ListView listView;

    private DomainAdapter adapter;

    /**
     * Snapshot taken in initViews; its size decides which tapped positions are entries and which
     * is the footer.
     */
    private List<DomainData> domains;

    /**
     * Compared by domain string in getView to decide where the check mark goes.
     */
    private DomainData currentDomain;

    private DomainSelectionListener listener;

    public DomainPickerDialog(Activity owner, DomainSelectionListener listener) {
        super(owner);


        this.listener = listener;

        initViews();

    }


    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated into contentLayout from BaseDialog, so findViewById below finds the list inside
        // the base dialog's frame.
        inflater.inflate(R.layout.domain_dialog_layout, contentLayout);

        listView = ((ListView) findViewById(R.id.list));

        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        addFooterView();

        domains = AppConfig.getInstance().getDomains();
        currentDomain = AppConfig.getInstance().getCurrentDomain();
        adapter = new DomainAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 超出列表范围的是 footer，即“添加域名”
                if (listener != null && position < domains.size()) {
                    listener.onDomainSelected(domains.get(position));
                } else {
                    listener.onAddNewDomain();
                }
                // Dismisses after either callback, so the add dialog opened from onAddNewDomain
                // appears while the picker closes.
                DomainPickerDialog.this.dismiss();
            }
        });

    }

    private void addFooterView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View footerView = inflater.inflate(R.layout.domain_dialog_list_item_add, listView, false);
        listView.addFooterView(footerView);
    }

    /**
     * The count covers only the domains; ListView wraps this adapter to append the footer, so the
     * footer sits at position domains.size().
     */
    class DomainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return domains.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DomainItemHolder holder;
            if (convertView == null) {
                // Reuses a list row layout: the name field shows the description and the detail
                // field the domain string.
                convertView = getLayoutInflater().inflate(R.layout.item_address_choose_list, null);
                holder = new DomainItemHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.icon_address_choosed);
                holder.nameView = (TextView) convertView.findViewById(R.id.textview_user_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.textview_user_phone);
                holder.detailView = (TextView) convertView.findViewById(R.id.textview_user_detail);
                holder.container = (LinearLayout) convertView.findViewById(R.id.m_LinearLayout);

                convertView.setTag(holder);
            } else {
                holder = (DomainItemHolder) convertView.getTag();
            }

            DomainData domainData = domains.get(position);

            holder.nameView.setText(domainData.desc);
            holder.detailView.setText(domainData.domain);
            // Entries are matched by domain string alone, so any entry with the current host gets
            // the check.
            if (currentDomain.domain.equals(domainData.domain)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so text stays aligned across
                // rows.
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    private class DomainItemHolder {
        public LinearLayout container;
        public ImageView checkIcon;
        public TextView nameView;
        public TextView phoneView;
        public TextView detailView;
    }

    /**
     * Called on a row tap: onDomainSelected for an entry, onAddNewDomain for the footer.
     */
    public interface DomainSelectionListener {

        public void onAddNewDomain();

        public void onDomainSelected(DomainData domain);

    }

}
