/*
 * Relays every RecyclerView scroll callback to the bound fragment's three scroll-loading hooks.
 */
package com.evvifen.student;

import android.support.v7.widget.RecyclerView;

class FragmentScrollListener extends RecyclerView.OnScrollListener {

    final BaseFragment fragment;

    FragmentScrollListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // All three hooks run on every scroll in this order, and only the second also receives the
        // horizontal and vertical deltas.
        fragment.onScrollLoading();
        fragment.onScrollLoading(dx, dy);
        fragment.onSimplestScrollLoading();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


}
