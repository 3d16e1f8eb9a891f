// Stand-in for the contrarywind WheelView (not the real library).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
