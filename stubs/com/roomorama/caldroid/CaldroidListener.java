// Stand-in for the customised Caldroid's CaldroidListener: what the calendar reports to its user.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    public abstract void onClickDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * month is 1-based.
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }

    /**
     * Hands over the cell of a selected date on the month shown, each time it is bound.
     */
    public void onSelectView(View view) {
    }
}
