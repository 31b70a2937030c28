/*
 * Adapts a list of price-reduced products into rows showing title, new price, struck-through old
 * price, discount and an image loaded by Glide. Each row is built once per position and kept in
 * mapViews, so later getView calls return that same View instead of rebinding convertView.
 * setLinkedList swaps the data and empties that cache; changing the list in place without calling
 * it leaves rows built for the old items at their positions.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.ReduceProductDTO;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.LinkedList;

public class DiscountPulledAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<ReduceProductDTO> linkedList;
	private Fragment fragment;
	/**
	 * Position-to-row cache, public so callers can read or clear it. Rows stored here are never
	 * rebound, so a cached row keeps the text and image it was first built with.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, View> mapViews = new HashMap<Integer, View>();

	public DiscountPulledAdapter(LinkedList<ReduceProductDTO> linkedList,
			Context context, Fragment fragment) {
		this.mInflater = LayoutInflater.from(context);
		this.linkedList = linkedList;
		this.fragment = fragment;
	}

	public LinkedList<ReduceProductDTO> getLinkedList() {
		return linkedList;
	}

	/**
	 * Clearing the cache here makes every row be inflated and bound from the new list on the next
	 * getView.
	 */
	public void setLinkedList(LinkedList<ReduceProductDTO> linkedList) {
		this.linkedList = linkedList;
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

		// convertView is ignored; a cache hit returns the stored row and skips all the binding
		// below.
		view = mapViews.get(position);

		// The item is read even on a cache hit, so a position past the end of the list throws
		// IndexOutOfBoundsException before any cached row is returned.
		ReduceProductDTO obj = linkedList.get(position);

		final String url = obj.getImgUrl();
		final String price = String.valueOf(obj.getNewPrice());
		final String title = obj.getName();
		final String discount = obj.getDiscount();

		if (view == null) {
			ViewHolder holder = new ViewHolder();

			view = mInflater.inflate(R.layout.layout_discount_listitem, null);

			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.comments = (TextView) view.findViewById(R.id.item_comment_num);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.malls = (TextView) view.findViewById(R.id.item_mall_num);
			holder.price = (TextView) view.findViewById(R.id.item_price);

			holder.title.setText(title);
			// The price text is the String.valueOf form of the new price with 元 appended. The old
			// price line gets the strike-through paint flag, and the discount gets 折 appended.
			holder.price.setText(price + "元");
			holder.malls.setText("上次报价："+obj.getOldPrice());
			holder.malls.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
			holder.comments.setText(discount + "折");

			// Glide is tied to the fragment, so the load follows that fragment's lifecycle; the
			// loading drawable shows until the image arrives.
			Glide.with(fragment).load(url).centerCrop().placeholder(R.drawable.loading)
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
