package com.zendevia.app.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical layout of the cleaning lists.
 */
public class VegaLayoutManager extends LinearLayoutManager {

    public VegaLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
