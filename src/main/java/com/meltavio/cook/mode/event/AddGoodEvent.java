/*
 * Carries a Goods item, an int type and a View in public fields.
 */
package com.meltavio.cook.mode.event;

import android.view.View;

import com.meltavio.cook.mode.Goods;

public class AddGoodEvent {
    public Goods item;
    public int type;
    public View v;
}
