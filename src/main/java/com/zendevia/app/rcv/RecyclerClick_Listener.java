package com.zendevia.app.rcv;

import android.view.View;

/**
 * Callback for a tap or a long press on a row, given the view and its position.
 */
public interface RecyclerClick_Listener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
