package com.meltavio.cook.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's views so they are looked up once per inflated row.
 */
public class CookMealAddrssAdapter$ViewHolder {
  ImageView icon;
  TextView nameView;
  TextView defaultView;
  TextView addressView;
  ImageView deleteView;
  ImageView editView;
  final CookMealAddrssAdapter adapter;

  public CookMealAddrssAdapter$ViewHolder(CookMealAddrssAdapter adapter) {
    this.adapter = adapter;
  }
}
