/*
 * Supplies a fragment whose whole view is the inflated delete_fragment_main layout, with no data
 * or listeners wired to it.
 */
package com.zendevia.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DeleteFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.delete_fragment_main, container, false);

        return view;
    }
}
