/*
 * Lists Bluetooth devices by their custom name and marks with a check image the row whose name
 * equals the current device string. refreshData replaces the list and the current name together.
 * The two-argument constructor leaves the current name null, so no row is marked until refreshData
 * sets one.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.cook.bluetooth.mode.Device;
import com.ixlerex.weican.R;

import java.util.List;

public class SerialNamberListAdapter extends BaseAdapter{
	private List<Device> list;
	private Context context;
	private LayoutInflater inflater;
	private String curDevice;

    public SerialNamberListAdapter(List<Device> listData, Context context){
        this.list = listData;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public SerialNamberListAdapter(List<Device> list, Context context, String  sn) {
    	this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.curDevice = sn; 
	}
  
    /**
     * Only swaps the fields; the list view redraws after the caller calls notifyDataSetChanged.
     */
    public void refreshData(List<Device> list,String sn){
		this.list= list;
		this.curDevice = sn;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    Item item;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.serial_number_item, null);
            item.serialNumber = (TextView)convertView.findViewById(R.id.serial_number_name );
            item.sn_selected = (ImageView) convertView.findViewById(R.id.sn_selected);
            convertView.setTag(item);
        } else {
        	item = (Item) convertView.getTag();
        }
        // getCustomName must not return null here, since toString is called on it.
        if(!"".equals(list.get(position)) && list.get(position) != null){
        	item.serialNumber.setText(list.get(position).getCustomName().toString());
        	String snStr = list.get(position).getCustomName().toString();
        	// Both visibility branches are set because rows are recycled, and a row reused from
        	// the marked device would otherwise keep its check. Example: with curDevice "A", row
        	// "A" shows the check and row "B" hides it.
        	if(snStr.equals(curDevice)){
        		item.sn_selected.setVisibility(View.VISIBLE);
        	}else{
        		item.sn_selected.setVisibility(View.GONE);
        	}
        }
        return convertView;
    }

    class Item {
        TextView serialNumber;
        ImageView sn_selected;
    }
}
