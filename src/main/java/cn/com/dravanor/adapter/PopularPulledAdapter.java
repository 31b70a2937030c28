/*
 * Turns a list of popular products into rows with title, price, the number of malls selling the
 * product, a comment count and a Glide-loaded image. Rows are built once per position and held in
 * mapViews. A later getView for that position returns the stored row unchanged until setLinkedList
 * replaces the list and clears the cache.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.ProductDTO;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.LinkedList;

public class PopularPulledAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<ProductDTO> linkedList;
	private Fragment fragment;
	/**
	 * Keyed by list position, not item id, so the cached rows match the data only while the list
	 * keeps its order.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, View> mapViews = new HashMap<Integer, View>();

	public PopularPulledAdapter(LinkedList<ProductDTO> linkedList,
			Context context, Fragment fragment) {
		this.mInflater = LayoutInflater.from(context);
		this.linkedList = linkedList;
		this.fragment = fragment;
	}

	public LinkedList<ProductDTO> getLinkedList() {
		return linkedList;
	}

	public void setLinkedList(LinkedList<ProductDTO> linkedList) {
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

		// convertView is ignored; a cached row is returned without rebinding.
		view = mapViews.get(position);

		ProductDTO obj = linkedList.get(position);

		final String url = obj.getImageUrl();
		// Every value is turned into a string before the cache check. The comment count's text
		// form is what decides below whether the comment area shows.
		final String price = ""+obj.getPrice();
		final String comments = String.valueOf(obj.getCommentTotal());
		final String malls = String.valueOf(obj.getMallTotal());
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
			// A mall total of 3 reads 共3个商城在售.
			holder.malls.setText("共"+malls+"个商城在售");
			
			// Only the text 0 hides both the comment icon and the number with GONE; any other
			// value, negative included, is shown as it is.
			if(comments.equals("0")){
				view.findViewById(R.id.item_comment_num_imageview).setVisibility(View.GONE);
				holder.comments.setVisibility(View.GONE);
			}else{
				holder.comments.setText(comments);
			}
			

			// Glide is bound to the fragment, so the load follows its lifecycle; the loading
			// drawable shows until the image arrives.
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
