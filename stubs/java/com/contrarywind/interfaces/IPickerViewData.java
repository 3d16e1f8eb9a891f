// Stand-in for the contrarywind WheelView (not the real library).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
