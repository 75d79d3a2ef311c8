/*
 * Wraps one AddressItem.AddressBean with the same fields and accessors as RefreshCookMeal, and
 * differs from it only in class name and package.
 */
package com.meltavio.cook.mode.event;

import com.meltavio.cook.mode.AddressItem;

public class ClickMealAddress {
    private AddressItem.AddressBean addressBean;

    public ClickMealAddress(AddressItem.AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public AddressItem.AddressBean getmAddressBean() {
        return addressBean;
    }

    public void setmAddressBean(AddressItem.AddressBean addressBean) {
        this.addressBean = addressBean;
    }
}
