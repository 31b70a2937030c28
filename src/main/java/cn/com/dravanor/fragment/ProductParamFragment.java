/*
 * Shows a product's attributes as a scrollable list of "name: value" rows. onCreateView returns an
 * empty LinearLayout at once and starts an AsyncTask that fetches either a simple or a merged
 * product by id. The chosen branch posts the property list through handler, and createViews then
 * fills the layout on that thread. For a merged product, the main properties come before the
 * referenced ones. The product id and kind travel in the fragment arguments, so they survive the
 * fragment being rebuilt.
 */
package cn.com.dravanor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.galvetia.utils.DisplayUtil;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.mergedproduct.MergedProductBaseinfoDTO;
import cn.com.dravanor.dto.mergedproduct.MergedProductDTO;
import cn.com.dravanor.dto.mergedproduct.PropertyDTO;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品参数Fragment
 *
 */
public class ProductParamFragment extends Fragment {
	
	/**
	 * The three DTO fields are written on the background thread and read by the posted Runnable,
	 * which is only posted after the assignment.
	 */
	private SimpleProductDTO simpleProductDTO;
	private MergedProductBaseinfoDTO mergeProductBaseInfoDTO;
	private MergedProductDTO mergeProductDTO;
	private Handler handler = new Handler();
	private LinearLayout layout = null;
	private boolean isSimpleProduct;
	private String productId = null;
	
	/**
	 * The system rebuilds a restored fragment through this constructor; the id and kind come back
	 * from the arguments.
	 */
	public ProductParamFragment() {
	}

	/**
	 * Stores the id and kind as arguments rather than fields, since onCreateView reads them back
	 * from there.
	 */
	public ProductParamFragment(String productId,boolean isSimpleProduct)
	{
		Bundle arguments = new Bundle();
		arguments.putString("productId", productId);
		arguments.putBoolean("isSimpleProduct", isSimpleProduct);
		setArguments(arguments);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		productId = getArguments().getString("productId");
		isSimpleProduct = getArguments().getBoolean("isSimpleProduct");
		// This container is returned before any data arrives; rows are added to it later by
		// createViews.
		layout = new LinearLayout(getActivity());
		if(!isSimpleProduct){
			new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... params) {
					Map<String ,Object> map = new HashMap<String, Object>();
					String queryStr = params[0];
					map.put("id", queryStr);
					mergeProductDTO = RequestService.getMergeResultDTO("http://api.store.example/m/product", map, MergedProductDTO.class);
					// A null DTO or null base info leaves the layout empty, because nothing is
					// posted.
					if(mergeProductDTO!=null){
						mergeProductBaseInfoDTO = mergeProductDTO.getBaseInfo();
						if(mergeProductBaseInfoDTO!=null){
							handler.post(new Runnable() {
								@Override
								public void run() {
									List<PropertyDTO> mainProperties = mergeProductBaseInfoDTO.getMainProperties();
									List<PropertyDTO> refProperties = mergeProductBaseInfoDTO.getRefProperties();
									List<PropertyDTO> properties = new ArrayList<PropertyDTO>();
									// Null or empty lists are skipped; if both are empty, no rows
									// are built.
									if(mainProperties!=null && !mainProperties.isEmpty()){
										properties.addAll(mainProperties);
									}
									if(refProperties!=null && !refProperties.isEmpty()){
										properties.addAll(refProperties);
									}
									if(properties!=null && !properties.isEmpty()){
										createViews(properties);
									}
								}
							});
						}
						
					}
					return null;
				}
				
			}.execute(productId);
		}else{
			new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... params) {
					Map<String ,Object> map = new HashMap<String, Object>();
					String queryStr = params[0];
					map.put("id", queryStr);
					simpleProductDTO = RequestService.getSimpleProductDTO("http://api.store.example/m/product", map, SimpleProductDTO.class);
					// A null result posts nothing, so the layout stays empty.
					if(simpleProductDTO!=null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								List<PropertyDTO> properties = simpleProductDTO.getProperties();
								if(properties!=null && !properties.isEmpty()){
									createViews(properties);
								}
							}
						});
						
					}
						
					return null;
				}
				
			}.execute(productId);
		}
		return layout;
	}
	
	@SuppressLint("NewApi")
	private LinearLayout createViews(List<PropertyDTO> properties){
		try{
			// Layout attributes are only set once data arrives, just before the rows are added.
			layout.setBackgroundColor(Color.parseColor("#fafafa"));
			layout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			// A detached fragment has no activity, so no rows are built and null is returned.
			if(getActivity()!=null){
				LinearLayout mallpriceLayout = new LinearLayout(getActivity());
				mallpriceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
				mallpriceLayout.setOrientation(LinearLayout.VERTICAL);
				// Each property adds two children: its text row with a 5 dp left margin, and a 2
				// dp grey divider. Three properties therefore give six views.
				for(PropertyDTO property:properties){
					TextView tv = new TextView(getActivity());
					LinearLayout.LayoutParams tvlay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tvlay.leftMargin = DisplayUtil.dip2px(getActivity(),5);
					tv.setLayoutParams(tvlay);
					String tv_text = property.getName()+": "+property.getValue();
					tv.setText(tv_text);
					
					TextView th_tv = new TextView(getActivity());
					LinearLayout.LayoutParams th_tvlay = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 2f));
					th_tv.setBackgroundColor(Color.parseColor("#dfdfdf"));
					
					th_tv.setLayoutParams(th_tvlay);
					mallpriceLayout.addView(tv);
					mallpriceLayout.addView(th_tv);
				}
				// The rows are wrapped in a ScrollView so a long list can scroll inside the outer
				// layout.
				ScrollView scrollView = new ScrollView(getActivity());
				scrollView.addView(mallpriceLayout);
				layout.addView(scrollView);
				return mallpriceLayout;
			}
			
		}catch(Exception e){
			// Any exception while building is logged, and the method then returns null.
			Log.e(ProductParamFragment.class.getSimpleName(), "", e);
		}
		
		return null;
	}
}
