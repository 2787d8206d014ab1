/*
 * Binds each tree node to a row view for a tree-shaped ListView, and opens CreatePracticeActivity
 * when a row's go icon is tapped. The constructor passes the list, data and expand depth to
 * TreeListViewAdapter. It also keeps the context, type and request URL, which every row's click
 * later puts into the Intent. getConvertView reuses row views through a ViewHolder and styles each
 * row by node level.
 */
package com.zendalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalor.R;
import com.zendalor.activity.practice.CreatePracticeActivity;

import java.util.List;

import treelistview.adapter.TreeListViewAdapter;
import treelistview.bean.Node;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{
	/**
	 * Used both as the Intent's context and to call startActivity, so it must be able to start
	 * activities.
	 */
	public Context context;
    /**
     * Passed unchanged as the "key_practice_server_url" extra on every click.
     */
    String requestUrl;
	/**
	 * Passed unchanged as the "type" extra on every click.
	 */
	public String type;
	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLeval,String type,String requestUrl) throws IllegalArgumentException,
			IllegalAccessException
	{
		// The exceptions declared by the super constructor reach the caller unchanged.
		super(mTree, context, datas, defaultExpandLeval);
		this.context = context;
		this.requestUrl = requestUrl;
		this.type = type;
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView,
			ViewGroup parent)
	{

		// Row views are recycled, so each property set below must be set again on every call, or a
		// row shows what was left from the node it showed before.
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			// Inflated against parent with attachToRoot false, so the list can attach the row
			// itself.
			convertView = mInflater.inflate(R.layout.list_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.go = (ImageView)convertView.findViewById(R.id.go);
			viewHolder.isExpand = (ImageView)convertView.findViewById(R.id.is_expand);
			viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.item_bg);
			// The holder is stored as the view's tag, so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon of -1 means the node has none: the image is hidden and the row gets item_bg,
		// which the level 0 branch below then replaces with parent_bg.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
			viewHolder.layout.setBackgroundResource(R.color.item_bg);
		}
		else
		{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.label.setText(node.getName());
		// A top level node always hides its icon, shows go and gets a blue label of rgb(0,55,204),
		// whatever the icon step above chose.
		if(node.getLevel() == 0){
			viewHolder.layout.setBackgroundResource(R.color.parent_bg);
			viewHolder.icon.setVisibility(View.INVISIBLE);
			viewHolder.go.setVisibility(View.VISIBLE);
			viewHolder.label.setTextColor(Color.rgb(0,55,204));
			// The is_expand marker shows only while a top level node is collapsed.
			if(!node.isExpand()){
				viewHolder.isExpand.setVisibility(View.VISIBLE);
			}else{
				viewHolder.isExpand.setVisibility(View.INVISIBLE);
			}
		}else if(node.getLevel() == 1){
			viewHolder.isExpand.setVisibility(View.INVISIBLE);
			viewHolder.go.setVisibility(View.VISIBLE);
			viewHolder.label.setTextColor(Color.BLACK);
			viewHolder.layout.setBackgroundResource(R.color.white);
		}else if(node.getLevel() == 2){
			viewHolder.isExpand.setVisibility(View.INVISIBLE);
			viewHolder.go.setVisibility(View.VISIBLE);
			viewHolder.label.setTextColor(Color.BLACK);
			viewHolder.layout.setBackgroundResource(R.color.item_bg);
		}
		// A new listener is set on every bind, so the captured node is always the one the row now
		// shows.
		viewHolder.go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, CreatePracticeActivity.class);
				it.putExtra("title",node.getName());
				it.putExtra("type",type);
                it.putExtra("key_practice_server_url",requestUrl);
				// Appending to an empty string turns whatever type getId returns into a String
				// extra.
				it.putExtra("id",node.getId()+"");
				context.startActivity(it);
			}
		});		
		return convertView;
	}

	/**
	 * Caches the five child views of one row so they are found once per inflated view.
	 */
	private final class ViewHolder
	{
		ImageView icon,go, isExpand;
		TextView label;
		RelativeLayout layout;
	}

}
