/*
 * Binds a list of UserScore records to rows that show where each score came from, the score with a
 * sign, and the date it was obtained in parentheses. update swaps in a new list and redraws.
 */
package com.meltavio.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavio.cook.mode.UserScore;
import com.ixlerex.weican.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyJiFenAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<UserScore> mJifenList;
	ViewHolder holder;
	/**
	 * Shared by all rows; it turns getToObtain into year-month-day text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String sd;
	
	public  MyJiFenAdapter(Context context,List<UserScore> datas){
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		mJifenList=datas;
	}
	
	public void update(List<UserScore> datas) {
		mJifenList = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (mJifenList != null ? mJifenList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return mJifenList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_jifen_item, null);
			holder.jifen_methods = (TextView)convertView.findViewById(R.id.jifen_methods);
			holder.jifen_time = (TextView)convertView.findViewById(R.id.jifen_time);
			holder.jifen_number = (TextView) convertView.findViewById(R.id.jifen_number);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Each field is set only when its value is non-null, so for any missing value a recycled
		// row keeps the text of its earlier item.
		if(mJifenList.get(position).getScoreOrigin() != null){
			holder.jifen_methods.setText(mJifenList.get(position).getScoreOrigin().toString());
		}
		if(mJifenList.get(position).getScore() != null){
			// Only a sign of exactly "+" gives a plus. For example, score 20 with sign "+" shows
			// "+20", while "-" or any other sign shows "-20".
			if(mJifenList.get(position).getAddAndSubtract().toString().equals("+")){
				holder.jifen_number.setText("+"+mJifenList.get(position).getScore().toString());
			}else {
				holder.jifen_number.setText("-" + mJifenList.get(position).getScore().toString());
			}
		}
		if(mJifenList.get(position).getToObtain() != null){
			sd = sdf.format(mJifenList.get(position).getToObtain());
			holder.jifen_time.setText("("+sd.toString()+")");
		}
        return convertView;
	}
	
	public class ViewHolder {
		private TextView jifen_methods;
		private TextView jifen_number;
		private TextView jifen_time;
	}
}
