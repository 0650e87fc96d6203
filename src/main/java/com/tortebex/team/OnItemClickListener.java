/*
 * Callback that reports a clicked view and its list position.
 */
package com.tortebex.team;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
