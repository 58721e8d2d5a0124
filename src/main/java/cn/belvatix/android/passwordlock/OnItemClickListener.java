/*
 * Callback that receives the clicked item view and its position.
 */
package cn.belvatix.android.passwordlock;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
