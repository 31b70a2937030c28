/*
 * Builds rows for merged-product entries, each with title, price, an image and three tappable
 * views whose clicks all go to a MergedCallBack. The adapter is itself the click listener and tags
 * each clickable view with its row position, so the callback can tell which item was tapped from
 * the view's id and tag. Images come from NetImageCacheManager's local store when present;
 * otherwise an ImageDownloadAsyncTask fetches them into the row. Rows are cached per position in
 * mapViews and are rebuilt only after setLinkedList clears that cache.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.tasks.ImageDownloadAsyncTask;
import cn.com.dravanor.utils.NetImageCacheManager;

import java.util.HashMap;
import java.util.LinkedList;

public class MergedProductPulledAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mInflater;
	private LinkedList<SimpleProductDTO> linkedList;
	private Fragment fragment;
	/**
	 * Receives every click from the has_more, go_to_buy and item_product_detail views; it must be
	 * non-null by the time any of them is tapped.
	 */
	private MergedCallBack callBack;
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, View> mapViews = new HashMap<Integer, View>();

	public MergedProductPulledAdapter(LinkedList<SimpleProductDTO> linkedList,
			Context context,MergedCallBack callBack, Fragment fragment) {
		this.mInflater = LayoutInflater.from(context);
		this.linkedList = linkedList;
		this.callBack = callBack;
		this.fragment = fragment;
	}

	public LinkedList<SimpleProductDTO> getLinkedList() {
		return linkedList;
	}

	public void setLinkedList(LinkedList<SimpleProductDTO> linkedList) {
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

		// A cached row is returned exactly as built, so its position tags and texts stay those of
		// its first build.
		view = mapViews.get(position);

		SimpleProductDTO obj = linkedList.get(position);

		final String url = obj.getLogoDravanorUrl();
		final String price = String.valueOf(obj.getPrice());
		final String title = obj.getName();

		if (view == null) {
			ViewHolder holder = new ViewHolder();

			view = mInflater.inflate(R.layout.layout_eshop_main_listitem, null);

			holder.imageView = (ImageView) view.findViewById(R.id.image);
			
			
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.price = (TextView) view.findViewById(R.id.item_price);

			holder.price.setText(price + "元");
			holder.title.setText(title);
			
			holder.has_more = (TextView) view.findViewById(R.id.has_more);
			holder.has_more.setOnClickListener(this);
			// The tag is the row's position as an Integer, which the callback can pass to getItem
			// to find the tapped product.
			holder.has_more.setTag(position);
			// Items without more offers hide the link with GONE, so it takes no space in the row.
			if(obj.isHasMore()){
				holder.has_more.setVisibility(View.VISIBLE);
			}else{
				holder.has_more.setVisibility(View.GONE);
			}
			
			holder.btn = (Button) view.findViewById(R.id.go_to_buy);
			holder.btn.setOnClickListener(this);
			holder.btn.setTag(position);
			// Checks the local cache first. A hit sets the bitmap at once; a miss starts a
			// background download that fills holder.imageView when it finishes. Glide is not used
			// in this adapter.
			if (NetImageCacheManager.getInstance().isBitmapExistInLocal(url)) {
				Log.v("loadImg in MyNetImageView from cache", url);
				Bitmap bitmap = NetImageCacheManager.getInstance().getBitmapFromLocal(url);
				holder.imageView.setImageBitmap(bitmap);
			} else {
				Log.v("loadImg in MyNetImageView from net", url);
				ImageDownloadAsyncTask task = new ImageDownloadAsyncTask(holder.imageView);
				task.execute(url);
			}
			// Third clickable view, tagged the same way, so all three share one callback and
			// differ only by view id.
			holder.detail = (TextView) view.findViewById(R.id.item_product_detail);
			holder.detail.setOnClickListener(this);
			holder.detail.setTag(position);
			
			view.setTag(holder);
			mapViews.put(position, view);
		}
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView price;
		TextView has_more;
		TextView detail;
		Button btn;
	}
	
	/**
	 * Implemented by the owner of the list. The clicked view it receives carries both its id and
	 * its position tag to dispatch on.
	 */
	public interface MergedCallBack{
		public void click(View v);
	}
	
	/**
	 * Forwards every click unchanged; no filtering by view id happens here.
	 */
	@Override
	public void onClick(View v) {
		callBack.click(v);
		
	}
}
