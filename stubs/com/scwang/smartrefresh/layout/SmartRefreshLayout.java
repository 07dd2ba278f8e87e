/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here
 * serves: the calls the app makes, handing pull-to-refresh to the support SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // named in full: SwipeRefreshLayout has an OnRefreshListener of its own
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first colour is the spinner's background, the others its arrow. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        setProgressBackgroundColorSchemeResource(colorIds[0]);
        if (colorIds.length > 1) {
            setColorSchemeResources(java.util.Arrays.copyOfRange(colorIds, 1, colorIds.length));
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /** Shows the spinner and starts the refresh after the current call returns. */
    @Override
    public boolean autoRefresh() {
        return post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
