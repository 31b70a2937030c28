/*
 * Fills search result rows from WebappProductDTO items, using the same row layout as the popular
 * list. The mall line is chosen differently: a merged total above zero shows the count of malls,
 * and anything else falls back to the single mall's name. Rows are inflated and bound once per
 * position, cached in mapViews, and rebuilt only after setLinkedList clears the cache.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.search.WebappProductDTO;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.LinkedList;

public class SearchResultPulledAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<WebappProductDTO> linkedList;
	/**
	 * Glide loads in getView are bound to this activity's lifecycle.
	 */
	private Activity activity;
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, View> mapViews = new HashMap<Integer, View>();

	public SearchResultPulledAdapter(LinkedList<WebappProductDTO> linkedList,
			Context context, Activity activity) {
		this.mInflater = LayoutInflater.from(context);
		this.linkedList = linkedList;
		this.activity = activity;
	}

	public LinkedList<WebappProductDTO> getLinkedList() {
		return linkedList;
	}

	public void setLinkedList(LinkedList<WebappProductDTO> linkedList) {
		this.linkedList = linkedList;
		// Clearing the cache forces every row to be rebuilt from the new list on the next getView.
		mapViews.clear();
	}

	@Override
	public int getCount() {
		return linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A cache hit returns the stored row with no rebinding, whatever convertView holds.
		view = mapViews.get(position);

		WebappProductDTO obj = linkedList.get(position);

		final String url = obj.getImgUrl();
		final String price = ""+obj.getPrice();
		final String comments = String.valueOf(obj.getCommentTotal());
		// The merged total is turned into text here and parsed back to a number for the mall line
		// below.
		final String malls = String.valueOf(obj.getMergedMallsTotal());
		final String title = obj.getName();

		if (view == null) {
			ViewHolder holder = new ViewHolder();

			view = mInflater.inflate(R.layout.layout_main_listitem, null);

			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.comments = (TextView) view.findViewById(R.id.item_comment_num);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.malls = (TextView) view.findViewById(R.id.item_mall_num);
			holder.price = (TextView) view.findViewById(R.id.item_price);

			holder.title.setText(title);
			holder.price.setText(price + "元");
			// A total of 0 or below shows the single mall name from getMallName(); a total of 4
			// shows 共4个商城在售.
			if(malls ==null || "".equals(malls) || Integer.parseInt(malls)<=0){
				holder.malls.setText(obj.getMallName());
			}else{
				holder.malls.setText("共"+malls+"个商城在售");
			}
			
			// Only the text 0 hides the comment icon and count with GONE; other values are shown
			// as text.
			if(comments.equals("0")){
				view.findViewById(R.id.item_comment_num_imageview).setVisibility(View.GONE);
				holder.comments.setVisibility(View.GONE);
			}else{
				holder.comments.setText(comments);
			}
			

			// The loading drawable shows until Glide delivers the center-cropped image.
			Glide.with(activity).load(url).centerCrop().placeholder(R.drawable.loading)
			.crossFade().into(holder.imageView);

			view.setTag(holder);
			mapViews.put(position, view);
		}
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView comments;
		TextView malls;
		TextView title;
		TextView price;
	}
	
}
