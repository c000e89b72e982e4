/*
 * Adapter that lists HR_IR devices by name and marks one selected row. The row at index is drawn
 * in red with its image shown, and every other row is blue with the image hidden but still taking
 * space. index starts at 0 and changes only through setIndex, which does not notify the list, so
 * visible rows redraw only after notifyDataSetChanged. getPosition finds a device by its address
 * bytes.
 */
package com.telvator.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.device.HR_IR;

import java.util.ArrayList;

public class BottomIRChangeAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<HR_IR> list = null;
	private int layoutID;
	private int textViewID;
	private int imageViewID;
	private int index;
	
	public BottomIRChangeAdapter(Context context, ArrayList<HR_IR> list, int layoutID, int textViewID,int imageViewID)
	{
		this.context = context;
		this.list = list;
		this.layoutID=layoutID;
		this.textViewID=textViewID;
		this.imageViewID=imageViewID;
		index = 0;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public HR_IR getItem(int pos)
	{
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		boolean isNull = false;
		if(convertView==null)
		{
			isNull = true;
			convertView=(LinearLayout) LayoutInflater.from(context).inflate(layoutID, parent, false);
		}
		ViewHolder mViewHolder=ViewHolder.get(convertView,isNull);
		final TextView tv = (TextView) mViewHolder.getView(textViewID);
		tv.setText(getDevName(pos));
		final ImageView im = (ImageView) mViewHolder.getView(imageViewID);
		// 选中项高亮并显示标记
		if(pos==index)
		{
			tv.setTextColor(context.getResources().getColor(R.color.my_red));
			im.setVisibility(View.VISIBLE);
		}
		else
		{
			tv.setTextColor(context.getResources().getColor(R.color.my_blue));
			im.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public String getDevName(int position)
	{
		return list.get(position).getDevName();
	}
	
	public ArrayList<HR_IR> getList()
	{
		return list;
	}
	
	// 未找到时返回第一项
	public int getPosition(byte[] irAddr)
	{
		for(int i = 0;i<list.size();i++)
		{
			if(AppUtils.equalBytes(irAddr, list.get(i).getDevAddr()))
			{
				return i;
			}
		}
		// A miss returns 0, the same as the initial index, so passing the result to setIndex falls
		// back to highlighting the first row.
		return 0;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		// There is no bounds check: an index outside 0..getCount()-1, such as -1, just leaves
		// every row unhighlighted.
		this.index = index;
	}
	
}
