/*
 * Carries a single AddressItem.AddressBean, given at construction and replaceable through
 * setmAddressBean; a null bean is stored as given.
 */
package com.meltavio.cook.mode;

public class RefreshCookMeal {
    private AddressItem.AddressBean addressBean;

    public RefreshCookMeal(AddressItem.AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public AddressItem.AddressBean getmAddressBean() {
        return addressBean;
    }

    public void setmAddressBean(AddressItem.AddressBean addressBean) {
        this.addressBean = addressBean;
    }
}
