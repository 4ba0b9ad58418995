package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData: an option item that gives its own label.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
