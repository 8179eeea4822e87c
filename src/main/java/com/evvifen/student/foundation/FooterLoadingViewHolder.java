/*
 * Empty RecyclerView holder that just wraps the footer view it is given.
 */
package com.evvifen.student.foundation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterLoadingViewHolder extends RecyclerView.ViewHolder {

    public FooterLoadingViewHolder(View itemView) {
        super(itemView);
    }

}
