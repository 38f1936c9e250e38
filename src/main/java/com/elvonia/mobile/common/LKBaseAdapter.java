package com.elvonia.mobile.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ljpz.store.R;

/**
 * A list adapter whose rows may be items or one of the state rows: loading, empty (with an action)
 * and error (with a retry). getItem answers ITEM, LOADING, EMPTY or ERROR for the row's kind.
 */
public abstract class LKBaseAdapter extends BaseAdapter {

    public static final Object ITEM = new Object();
    public static final Object LOADING = new Object();
    public static final Object EMPTY = new Object();
    public static final Object ERROR = new Object();

    public interface OnEmptyActionListener {
        void onAction();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /** The state rows are not items: the list hands only item rows to its click listener. */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position) == ITEM;
    }

    protected View getLoadingView(ViewGroup parent, String message) {
        View view = stateView(parent, message);
        view.findViewById(R.id.state_progress).setVisibility(View.VISIBLE);
        return view;
    }

    protected View getEmptyView(ViewGroup parent, String message, int iconRes, String actionText,
            final OnEmptyActionListener listener) {
        View view = stateView(parent, message);
        ImageView icon = (ImageView) view.findViewById(R.id.state_image);
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        TextView action = (TextView) view.findViewById(R.id.state_button);
        action.setText(actionText);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
        return view;
    }

    protected View getErrorView(ViewGroup parent, String message, final OnRetryListener listener) {
        View view = stateView(parent, message);
        TextView retry = (TextView) view.findViewById(R.id.state_button);
        retry.setText("重试");
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
        return view;
    }

    /** The state row with only its text showing. */
    private View stateView(ViewGroup parent, String message) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_state_view, parent, false);
        ((TextView) view.findViewById(R.id.state_text)).setText(message);
        view.findViewById(R.id.state_progress).setVisibility(View.GONE);
        view.findViewById(R.id.state_image).setVisibility(View.GONE);
        view.findViewById(R.id.state_button).setVisibility(View.GONE);
        return view;
    }
}
