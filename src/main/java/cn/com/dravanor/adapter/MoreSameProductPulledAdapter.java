/*
 * Builds rows for other offers of the same product, each showing the mall's current price, a
 * comment count, an image and a price trend chart. Like the merged adapter, it forwards go_2_buy
 * and product_detail clicks to a MergedCallBack, with the row position as each view's tag. It
 * declares its own MergedCallBack interface, so a listener for the merged adapter cannot be passed
 * here. Rows are cached per position in mapViews until setLinkedList clears them.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.service.PriceTrendService;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.LinkedList;

public class MoreSameProductPulledAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mInflater;
	private LinkedList<SimpleProductDTO> linkedList;
	private Activity activity;
	/**
	 * Gets the clicks from both the buy button and the detail view of every row.
	 */
	private MergedCallBack callBack;
	
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, View> mapViews = new HashMap<Integer, View>();

	public MoreSameProductPulledAdapter(LinkedList<SimpleProductDTO> linkedList,
			Context context,MergedCallBack callBack, Activity activity) {
		this.mInflater = LayoutInflater.from(context);
		this.linkedList = linkedList;
		this.callBack = callBack;
		this.activity = activity;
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

		view = mapViews.get(position);

		SimpleProductDTO obj = linkedList.get(position);

		final String url = obj.getImgUrl();
		// Read before the cache check but only used when a row is built.
		final int commentNum = obj.getCommentTotal();

		if (view == null) {
			ViewHolder holder = new ViewHolder();

			view = mInflater.inflate(R.layout.layout_the_same_product_listiem, null);

			holder.now_price = (TextView) view.findViewById(R.id.now_price);
			holder.now_price.setText("商城当前价："+  String.valueOf(obj.getPrice()));
			holder.imageView = (ImageView) view.findViewById(R.id.detail_image);
			holder.comment = (TextView) view.findViewById(R.id.comment_num);
			// A count of 0 or less hides the label with INVISIBLE, so it still keeps its space in
			// the row. A count of 5 shows as 评论数（5）.
			if(commentNum>0){
				holder.comment.setText("评论数（"+commentNum+"）");
			}else{
				holder.comment.setVisibility(View.INVISIBLE);
			}
			
			// Glide is bound to the activity given to the constructor, not to a fragment.
			Glide.with(activity).load(url).centerCrop().placeholder(R.drawable.loading)
			.crossFade().into(holder.imageView);
			
			holder.btn = (Button)view.findViewById(R.id.go_2_buy);
			holder.btn.setTag(position);
			holder.btn.setOnClickListener(this);
			holder.detail = (TextView)view.findViewById(R.id.product_detail);
			holder.detail.setTag(position);
			holder.detail.setOnClickListener(this);
			
			// The tag is set and the chart added before the row goes into the cache, so a cached
			// row keeps its chart.
			view.setTag(holder);
			
			holder.priceTrendsRelativeLayout = (RelativeLayout) view.findViewById(R.id.price_trends_relative_layout);
			// Casting the row's context to Activity holds only when the inflater was created from
			// an Activity. The item id string must parse as a long, or Long.valueOf throws
			// NumberFormatException.
			PriceTrendService.setLineChartNoTitle((Activity)view.getContext(),holder.priceTrendsRelativeLayout,Long.valueOf(obj.getId()));
			
			mapViews.put(position, view);
			
		}
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView detail;
		TextView now_price;
		TextView comment;
		Button btn;
		RelativeLayout priceTrendsRelativeLayout;
	}
	
	/**
	 * Same shape as the interface in MergedProductPulledAdapter but a separate type, so a listener
	 * must implement this one to be passed to this adapter.
	 */
	public interface MergedCallBack{
		public void click(View v);
	}
	
	@Override
	public void onClick(View v) {
		callBack.click(v);
		
	}
}
