/*
 * Generic click callback that receives the tapped view, its adapter position and the bound item.
 */
package com.bralerix.plugin.views.adapters;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T obj);
}
