// Stand-in for the contrarywind WheelView (not the real library).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
