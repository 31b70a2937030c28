/*
 * Builds, in code, a filter panel that lets the user pick malls, categories and price ranges from
 * a search result, then turns the picks into a search URL for the host activity. onCreate reads
 * the query and result from the arguments, and onCreateView returns an empty container that a
 * posted task fills through createViewsByDto, getMallInfo and getMore. Tapping an entry turns it
 * red and adds a tagged button to the "已选择" row. Tapping that button, or clearing all, turns the
 * entry black again. The entry colours, selectionsList and clickSelectTextViewItems change
 * together in these listeners and must stay in step. On confirm, the buttons' labels are parsed
 * back into lists, the typed price range is added, and RequestService builds the URL that goes to
 * the OnSelectionsConfirmListener bound in onAttach.
 */
package cn.com.dravanor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.search.GroupDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;
import cn.com.dravanor.layout.AutoNewLineLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement OnSelectionsConfirmListener, and the fragment needs an
 * arguments bundle before onCreate runs.
 */
public class SearchMallPriceFragment  extends Fragment {
	
	/**
	 * Made when the fragment object is built; onCreateView uses it to run the panel build as a
	 * later task instead of inline.
	 */
	private Handler handler = new Handler();
	private String searchParam = "连衣裙 纯色";
	private WebappSearchResultDTO pageparam = null;
	private LinearLayout layout = null;//放置所有搜索页面格式view
	/**
	 * Counts the selection buttons now shown. TextViewOnClickListenr raises it, each removed
	 * button lowers it, and clearing sets it to 0; when a removal brings it to 0, the selected row
	 * is hidden.
	 */
	private int clickSelectTextViewItems = 0;//标记三张页面的其中的选择项，如：商城，分类，价格   item
	LinearLayout selectionsLayout;// 外层布局   保存，已选择
	AutoNewLineLayout rightSelectLayout; // 保存已选择的布局，不断增加。。。
	/**
	 * Entries now marked red, used by the clear dialog to turn them black again. An entry is added
	 * only while it is not red, so it appears here at most once.
	 */
	List<TextView> selectionsList = new ArrayList<TextView>();// 保存已选项目，每次点开。。做对比
	LinearLayout cateLayout;
	LinearLayout mallLayout;
	private LinearLayout priceLayout;
	
	/**
	 * Minimum height in pixels for labels and cells, so cells holding only " " keep a row as tall
	 * as filled ones.
	 */
	private int text_height = 80;
	
	/**
	 * The "更多" controls. Each is placed in its section only when that section has more than 8
	 * entries.
	 */
	private TextView moreMallTextView;
	private TextView moreCateTextView;
	private TextView morePriceTextView;
	/**
	 * Extra rows made by getMore for entries past the eighth, hidden until "更多" is tapped.
	 */
	private LinearLayout moreMallLayout;
	private LinearLayout moreCateLayout;
	private LinearLayout morePriceLayout;
	
	/**
	 * Reassigned by every getMore call, so each one holds the view made in the last row of the
	 * last call.
	 */
	private TextView collapseMallTextView;//收起
	private TextView collapseCatelTextView;
	private TextView collapsePriceTextView;
	
	/**
	 * Read only when confirm is pressed, to make one extra price range.
	 */
	private EditText minPrice;//最小值和最大值文本框
	private EditText maxPrice;
	
	/**
	 * The result stored here is replaced in onCreate by the "pageparam" argument.
	 */
	public SearchMallPriceFragment(WebappSearchResultDTO pageparam) {
		super();
		this.pageparam = pageparam;
	}

	/**
	 * The system rebuilds a restored fragment through this constructor; onCreate takes the search
	 * result back from the arguments.
	 */
	public SearchMallPriceFragment() {
	}
	
	
	/**
	 * Index 0 (black) marks an unselected entry and index 1 (red) a selected one. The text colour
	 * is the only selection state an entry view keeps.
	 */
	private String[] colorsArr = {"#000000","#ff0000"};
	
	/**
	 * Set in onAttach, and called only when a URL has been built without an exception.
	 */
	OnSelectionsConfirmListener mListener;  // 回调用的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is created. Their "search_param" value
		// replaces the default query, and their "pageparam" is the search result to filter.
		searchParam = getArguments().getString("search_param");
		pageparam = (WebappSearchResultDTO) getArguments().getSerializable("pageparam");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// This empty container is what onCreateView returns; the posted task adds the scrollable
		// panel into it later.
		layout = new LinearLayout(getActivity());
		
		// The task runs through the handler after this method has already returned the container,
		// so the view appears empty until then.
		handler.post(new Runnable() {
			public void run() {
				// createViewsByDto fills the container already returned, and then the field is
				// pointed at the inner mallpriceLayout it returns.
				layout = createViewsByDto(pageparam);
			}    	
		});
		return layout;
	}
	
	/**
	 * Reads the pageparam field. If it is null, only the outer container's colour and params are
	 * set, and the returned inner layout stays empty and unattached.
	 */
	private LinearLayout createViewsByDto(WebappSearchResultDTO dto){
		
		layout.setBackgroundColor(Color.parseColor("#fafafa"));
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout mallpriceLayout = new LinearLayout(getActivity());
		
		mallpriceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		mallpriceLayout.setOrientation(LinearLayout.VERTICAL);
		
		//初始化三种：商城分类
		moreMallTextView = new TextView(getActivity());
		moreCateTextView = new TextView(getActivity());
		morePriceTextView = new TextView(getActivity());
		moreMallLayout = new LinearLayout(getActivity());
		moreCateLayout = new LinearLayout(getActivity());
		morePriceLayout = new LinearLayout(getActivity());
		
		moreCateTextView.setText("更多");
		moreMallTextView.setText("更多");
		morePriceTextView.setText("更多");
		
		// The second argument 0 makes these controls open the hidden rows; getMore gives "收起" the
		// value 1 to close them.
		moreMallTextView.setOnClickListener(new DisplayAndHideLisntener(0, 0));
		moreCateTextView.setOnClickListener(new DisplayAndHideLisntener(1, 0));
		morePriceTextView.setOnClickListener(new DisplayAndHideLisntener(2, 0));
		
		
		// Every section, the price inputs and the buttons are built only when a search result is
		// present.
		if(pageparam != null){
			
			selectionsLayout = new LinearLayout(getActivity());
			selectionsLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView selectedText = new TextView(getActivity());
			selectedText.setText("已选择:");
			selectedText.setHeight(text_height);
			
			selectionsLayout.addView(selectedText);
			
			rightSelectLayout = new AutoNewLineLayout(getActivity());
			
			selectionsLayout.addView(rightSelectLayout);
			
			// Stays hidden until the first entry is picked, and is hidden again when no selection
			// button is left.
			selectionsLayout.setVisibility(View.GONE);
			mallpriceLayout.addView(selectionsLayout);

			mallLayout = new LinearLayout(getActivity());
			// An empty or missing list leaves a blank LinearLayout in that slot, so the section
			// order stays the same.
			if(pageparam.getMalls()!=null && pageparam.getMalls().size() > 0){
				List<GroupDTO> malls = pageparam.getMalls();
				mallLayout = getMallInfo(malls,0);
			}
			mallpriceLayout.addView(mallLayout);
			
			cateLayout = new LinearLayout(getActivity());
			if(pageparam.getCates()!=null && pageparam.getCates().size() > 0){
				List<GroupDTO> cates = pageparam.getCates();
				cateLayout = getMallInfo(cates,1);
			}
			mallpriceLayout.addView(cateLayout);
			
			
			// The price levels come as a map, but getMallInfo takes a list of GroupDTO, so each
			// range is wrapped in one.
			LinkedHashMap<String,String> priceRangeMap = pageparam.getPriceLevels();
			List<GroupDTO> priceRangeList = new ArrayList<GroupDTO>();
			priceLayout = new LinearLayout(getActivity());
			//将pricemap转换为list
			if(priceRangeMap!=null){
				GroupDTO entity;
				// Only the map's values become labels and its keys are dropped. A LinkedHashMap
				// gives its keys in insertion order, so the ranges appear in the order the result
				// gives them.
				for(String key:priceRangeMap.keySet()){
					entity = new GroupDTO();
					String pricerange = priceRangeMap.get(key);
					entity.setName(pricerange);
					priceRangeList.add(entity);
				}
				if(priceRangeList.size() > 0){
					priceLayout = getMallInfo(priceRangeList,2);
				}
			}
			
			mallpriceLayout.addView(priceLayout);
			
			//最小值和最大值文本框....
			LinearLayout priceEditTextLayout = new LinearLayout(getActivity());
			
			LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 50;
			priceEditTextLayout.setLayoutParams(layoutParams);
			priceEditTextLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// Both inputs share one params object, so each is 150 pixels wide.
			LayoutParams priceEditParam = new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT);
			minPrice = new EditText(getActivity());
			maxPrice = new EditText(getActivity());
			minPrice.setSingleLine(true);
			minPrice.setLayoutParams(priceEditParam);
			TextView fenge = new TextView(getActivity());
			fenge.setText("——");
			maxPrice.setLayoutParams(priceEditParam);
			priceEditTextLayout.addView(minPrice);
			priceEditTextLayout.addView(fenge);
			priceEditTextLayout.addView(maxPrice);
			
			mallpriceLayout.addView(priceEditTextLayout);

			LinearLayout resultClickLayout = new LinearLayout(getActivity());

			Button cancel = new Button(getActivity());
			cancel.setText("清除所选");
			cancel.setBackgroundResource(R.drawable.common_style_2);
			// Asks first. Only "是" clears; "否" just dismisses the dialog.
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
					.setTitle("注意")
					.setMessage("确定清空？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The reset steps sit inside the loop, so they run only when something
							// is selected. With an empty list the panel has nothing to reset,
							// because buttons and list entries are always added and removed in
							// pairs.
							for(TextView tv : selectionsList){
								tv.setTextColor(Color.parseColor(colorsArr[0]));
								rightSelectLayout.removeAllViews();
								selectionsLayout.setVisibility(View.GONE);
								clickSelectTextViewItems = 0;
							}
							// The list is emptied after the loop, so it is not changed while it is
							// being looped over.
							selectionsList.clear();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
				}
			});
			cancel.setTextSize(16);
			
			Button confirm = new Button(getActivity());
			confirm.setText("确定");
			confirm.setBackgroundResource(R.drawable.common_style_1);
			confirm.setOnClickListener(new ConfirmBtnClickListener());
			confirm.setTextSize(16);
			
			// Cancel and confirm share this params object with the same weight of 1, so they split
			// the row equally.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			cancel.setLayoutParams(buttonParams);
			confirm.setLayoutParams(buttonParams);
			
			resultClickLayout.addView(cancel);
			resultClickLayout.addView(confirm);
			mallpriceLayout.addView(resultClickLayout);
			
			// The whole panel scrolls, because sections with many entries can grow taller than the
			// screen.
			ScrollView scrollView = new ScrollView(getActivity());
			scrollView.addView(mallpriceLayout);
			
			layout.addView(scrollView);
			
		}
		// The caller stores this inner layout in the layout field; the views are already attached
		// to the outer container.
		return mallpriceLayout;
		
	}
	
	/**
	 * 点击确定时，进行动作
	 */
	class ConfirmBtnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Selections are read back from the buttons in the selected row and not from
			// selectionsList, so the order follows the row.
			List<View> buttonsList = new ArrayList<View>();
			// Walks the row's view tree and collects every Button in it, in child order.
			buttonsList = getAllChildViews(buttonsList, rightSelectLayout);
			
			//对每次点击的数据，按商城、分类名称分开存放
			List<String> mallParam = new ArrayList<String>();
			List<String> cateParam = new ArrayList<String>();
			List<String> priceParam = new ArrayList<String>();
			for(View view : buttonsList){
				Button btn = (Button)view;
				String text = btn.getText().toString();
				// A label such as "分类:连衣裙" becomes "分类,连衣裙", then splits into ["分类", "连衣裙"], and
				// index 1 gives "连衣裙". A name holding a comma or colon keeps only the part before
				// it.
				String replaceText = text.replace(":", ",");
				String[] arrs = replaceText.split(",");
				
				// Each label goes into the list of its tag: mall, category or price range.
				if(text.contains("商城")){
					mallParam.add(arrs[1]);
				}
				if(text.contains("分类")){
					cateParam.add(arrs[1]);
				}
				if(text.contains("价格")){
					priceParam.add(arrs[1]);
				}
			}
			// The typed minimum and maximum make one more range; either side may stay empty.
			String typedRange = minPrice.getText() + "-" + maxPrice.getText();
			// Empty inputs give "-", which is skipped. A min of 100 with no max gives "100-",
			// which is sent as it stands.
			if(!"-".equals(typedRange)){
				priceParam.add(typedRange);
			}
			// RequestService.getSearchUrl takes these four keys: three lists, which may be empty,
			// and the query string from the arguments.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("malls", mallParam);
			map.put("cates", cateParam);
			map.put("prices", priceParam);
			map.put("queryStr", searchParam);
			
			// If the URL can't be built, the stack trace is printed and the listener is not
			// called, so pressing confirm has no visible effect.
			try {
				String url = RequestService.getSearchUrl("http://api.shopping.example/m/search", map);
				mListener.onConfirm(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	}
	
	/**
	 * 点击“更多”或“收起”的事件处理
	 * type: 0.商城， 1.分类，  2.价格 
	 * clickType: 0---点击更多展示，1---点击收起隐藏布局
	 */
	class DisplayAndHideLisntener implements OnClickListener{
		
		/**
		 * type picks the section (0 mall, 1 category, 2 price), and clickType 0 opens its hidden
		 * rows while any other value closes them.
		 */
		private int type;
		private int clickType;
		
		public DisplayAndHideLisntener(int type,int clickType){
			this.type = type;
			this.clickType = clickType;
		}
		

		@Override
		public void onClick(View v) {
			
			if(type == 0)//对商城
			{
				// Opening shows the extra rows and "收起" and hides "更多"; closing does the reverse,
				// so only one of the two controls shows at a time.
				if(clickType == 0)//更多展示出来
				{
					moreMallLayout.setVisibility(View.VISIBLE);
					collapseMallTextView.setVisibility(View.VISIBLE);
					moreMallTextView.setVisibility(View.GONE);
				}
				else   //收起隐藏布局
				{
					moreMallLayout.setVisibility(View.GONE);
					collapseMallTextView.setVisibility(View.GONE);
					moreMallTextView.setVisibility(View.VISIBLE);
				}
			}
			if(1 ==  type) //对分类
			{
				if(clickType == 0)//更多展示出来
				{
					moreCateLayout.setVisibility(View.VISIBLE);
					collapseCatelTextView.setVisibility(View.VISIBLE);
					moreCateTextView.setVisibility(View.GONE);
				}
				else   //收起隐藏布局
				{
					moreCateLayout.setVisibility(View.GONE);
					collapseCatelTextView.setVisibility(View.GONE);
					moreCateTextView.setVisibility(View.VISIBLE);
				}
				
			}
			if(2 == type)//对价格
			{
				
				if(clickType == 0)//更多展示出来
				{
					morePriceLayout.setVisibility(View.VISIBLE);
					collapsePriceTextView.setVisibility(View.VISIBLE);
					morePriceTextView.setVisibility(View.GONE);
				}
				else      //收起隐藏布局
				{
					morePriceLayout.setVisibility(View.GONE);
					collapsePriceTextView.setVisibility(View.GONE);
					morePriceTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**   绘制商城、分类、价格框
	 */
	private LinearLayout getMallInfo(List<GroupDTO> dtos,int type){
		
		// Size is read first because it decides the layout: under 5 entries give one row, 5 to 8
		// give two rows, and more than 8 add "更多" and hidden extra rows.
		int listsize = dtos.size();
		
		// The tag is both the row's label and the prefix of every selection button made from this
		// section, which is how confirm later sorts the labels.
		String textname = getListTagName(type);
		
		LinearLayout onelevelLayout = new LinearLayout(getActivity());
		LayoutParams onelevelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		onelevelLayout.setOrientation(LinearLayout.HORIZONTAL);
		onelevelLayout.setLayoutParams(onelevelParams);
		
		if(dtos!=null){
			
			TextView textview = new TextView(getActivity());
			textview.setText(textname);
			
			textview.setMinHeight(text_height);
			LinearLayout textviewLayout = new LinearLayout(getActivity());
			textviewLayout.addView(textview);
			textviewLayout.setOrientation(LinearLayout.VERTICAL);
			
			LayoutParams textviewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewLayoutParams.leftMargin = 5;
			textviewLayoutParams.rightMargin = 5;
			textviewLayoutParams.topMargin = 5;
			textviewLayoutParams.bottomMargin = 5;
				
			textview.setLayoutParams(textviewParams);
			textviewLayout.setLayoutParams(textviewLayoutParams);
			onelevelLayout.addView(textviewLayout);
				
			LinearLayout rightLayout = new LinearLayout(getActivity());
			LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rightLayout.setLayoutParams(rightLayoutParams);
			rightLayout.setOrientation(LinearLayout.VERTICAL);
				
			
			LinearLayout row1Layout = new LinearLayout(getActivity());
			LayoutParams row1LayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1Layout.setLayoutParams(row1LayoutParams);
			row1Layout.setOrientation(LinearLayout.HORIZONTAL);
			
			
			// Every row has four entry cells and a fifth cell, each with weight 1, so columns line
			// up across rows and sections.
			if(listsize < 5 ){ //如果只有一行布局
				
				for(int i=0;i<4;i++){
					
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					// Cells past the end of the list get a blank label and no listener, so tapping
					// them selects nothing. For example, 3 entries give three live cells and one
					// blank.
					if(i < listsize){
						tv.setText(dtos.get(i).getName());
						tv.setOnClickListener(new TextViewOnClickListenr(textname));
					}else{
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);
					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
					
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					
					tvLayout.setLayoutParams(childparam);
					tvLayout.addView(tv);
					row1Layout.addView(tvLayout);
					
				}
				//添加占位用布局
				LinearLayout placeholerLayout = new LinearLayout(getActivity());

				TextView placeholder_row1tv = new TextView(getActivity());
				placeholder_row1tv.setText(" ");
				placeholder_row1tv.setMinHeight(text_height);
				LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholderparam.topMargin = 5;
				placeholderparam.bottomMargin = 5;
				placeholerLayout.setLayoutParams(placeholderparam);
				
				placeholerLayout.addView(placeholder_row1tv);
				row1Layout.addView(placeholerLayout);
				rightLayout.addView(row1Layout);
				
			}else{  //有两行布局  
				
				// From 5 entries on, the first row holds entries 0 to 3, and its fifth cell is a
				// blank placeholder.
				for(int i=0;i<4;i++){
					
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					if(i < listsize){
						tv.setText(dtos.get(i).getName());
						tv.setOnClickListener(new TextViewOnClickListenr(textname));
					}else{
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);
					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					tvLayout.setLayoutParams(childparam);
					tvLayout.addView(tv);
					row1Layout.addView(tvLayout);
				}
				//添加占位用布局
				LinearLayout placeholerLayout = new LinearLayout(getActivity());
				
				TextView placeholder_row1tv = new TextView(getActivity());
				placeholder_row1tv.setText(" ");
				placeholder_row1tv.setMinHeight(text_height);
				LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholderparam.topMargin = 5;
				placeholderparam.bottomMargin = 5;
				placeholerLayout.setLayoutParams(placeholderparam);
				
				placeholerLayout.addView(placeholder_row1tv);
				row1Layout.addView(placeholerLayout);
				
				rightLayout.addView(row1Layout);
				
				
				LinearLayout row2Layout = new LinearLayout(getActivity());
				LayoutParams row2LayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				row2Layout.setLayoutParams(row2LayoutParams);
				row2Layout.setOrientation(LinearLayout.HORIZONTAL);
				
				// The second row holds entries 4 to 7. With 6 entries, cells 4 and 5 are filled
				// and the other two are blank.
				for(int i=4;i<8;i++){
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					if(i < listsize){
						tv.setText(dtos.get(i).getName());
						tv.setOnClickListener(new TextViewOnClickListenr(textname));
					}else{
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);
					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					tvLayout.setLayoutParams(childparam);
					tvLayout.addView(tv);
					row2Layout.addView(tvLayout);
				}
				//添加占位用布局
				LinearLayout placeholer2Layout = new LinearLayout(getActivity());
				// With exactly 8 entries, both rows are full and nothing is hidden, so no "更多" is
				// added.
				if(listsize > 8){
					
					if(type == 0){
						placeholer2Layout.addView(moreMallTextView);
						
					}
					if(1 == type){
						placeholer2Layout.addView(moreCateTextView);
					}
					if(2 == type){
						placeholer2Layout.addView(morePriceTextView);
					}
				}
				LinearLayout.LayoutParams placeholder2param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholder2param.topMargin = 5;
				placeholder2param.bottomMargin = 5;
				placeholer2Layout.setLayoutParams(placeholder2param);
				row2Layout.addView(placeholer2Layout);
				
				rightLayout.addView(row2Layout);
				//2.添加更多布局
				LinearLayout tempLayout = new LinearLayout(getActivity());
				
				// The extra rows are built hidden, and the field is set so DisplayAndHideLisntener
				// can show them later.
				if(type == 0 && listsize > 8){
					moreMallLayout = getMore(onelevelLayout,listsize,rightLayout,dtos,0);
					moreMallLayout.setVisibility(View.GONE);
					tempLayout = moreMallLayout;
				}
				if(1 == type && listsize > 8){
					moreCateLayout = getMore(onelevelLayout,listsize,rightLayout,dtos,1);
					moreCateLayout.setVisibility(View.GONE);
					tempLayout = moreCateLayout;
				}
				if(2 == type && listsize > 8){
					morePriceLayout = getMore(onelevelLayout,listsize,rightLayout,dtos,2);
					morePriceLayout.setVisibility(View.GONE);
					tempLayout = morePriceLayout;
				}
				// When no extra rows exist, an empty LinearLayout is added instead.
				rightLayout.addView(tempLayout);
				
			}
			onelevelLayout.addView(rightLayout);
		}
		
		return onelevelLayout;
		
	}
	/**
	 *  列表数量大于8时，绘制“更多”中的其余项及“收起”
	 */
	private LinearLayout getMore(LinearLayout onelevelLayout,int listsize, LinearLayout rightLayout,List<GroupDTO> list,int type){
		
		//textview名字
		String textname = getListTagName(type);
		
		LinearLayout twolevelLayout = new LinearLayout(getActivity());
		LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		twolevelLayout.setLayoutParams(rightLayoutParams);
		twolevelLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Entries past the eighth are rounded up to whole rows of four. With 13 entries, 5 remain;
		// 5 % 4 is 1, so 3 are added, giving 8 and 2 rows. With 12 entries, 4 remain, which is a
		// whole row, so nothing is added and there is 1 row.
		int restSize = listsize - 8;
		int addNum = 4 - (restSize % 4);
		if((restSize % 4) != 0){
			restSize = restSize + addNum;
		}
		int row = restSize / 4;
		
		for(int j=0;j<row;j++){
			
			LinearLayout row1Layout = new LinearLayout(getActivity());
			LayoutParams row1LayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1Layout.setLayoutParams(row1LayoutParams);
			row1Layout.setOrientation(LinearLayout.HORIZONTAL);
			
			// Row j covers indices (j+2)*4 to (j+3)*4-1, after the 8 shown above. With 13 entries,
			// row 1 covers 12 to 15, and only index 12 is filled.
			for(int i=(j+2)*4;i<(j+3)*4;i++){
				
				LinearLayout tvLayout = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				if(i < listsize){
					tv.setText(list.get(i).getName());
					tv.setOnClickListener(new TextViewOnClickListenr(textname));
				}else{
					tv.setText(" ");
				}
				tv.setMinHeight(text_height);
				LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
				childparam.leftMargin = 5;
				childparam.rightMargin = 5;
				childparam.topMargin = 5;
				childparam.bottomMargin = 5;
				tvLayout.setLayoutParams(childparam);
				tvLayout.addView(tv);
				row1Layout.addView(tvLayout);
			}

			//2.添加收起布局
			LinearLayout placeholerLayout = new LinearLayout(getActivity());
			
			// Every row makes new views for all three collapse fields and uses the one for this
			// type, so they are overwritten on each row and on every call.
			collapseMallTextView = new TextView(getActivity());
			collapseCatelTextView = new TextView(getActivity());
			collapsePriceTextView = new TextView(getActivity());
			
			TextView temp = new TextView(getActivity());
			if(type == 0){
				temp = collapseMallTextView;
			}
			if(1 == type){
				temp = collapseCatelTextView;
			}			
			if(2 == type){
				temp = collapsePriceTextView;
			}
			
			temp.setText(" ");
			
			// Only the last row's fifth cell gets "收起" and a closing listener; the fifth cells of
			// earlier rows stay empty.
			if( j == (row-1)){
				temp.setText("收起");
				temp.setMinHeight(text_height);
				temp.setOnClickListener(new DisplayAndHideLisntener(type, 1));
				
				placeholerLayout.addView(temp);
			}
			
			LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			placeholderparam.topMargin = 5;
			placeholderparam.bottomMargin = 5;
			placeholerLayout.setLayoutParams(placeholderparam);
			
			
			row1Layout.addView(placeholerLayout);	
			
			twolevelLayout.addView(row1Layout);
		}
		
		return twolevelLayout;
		
	}
	
	
	/**
	 * Makes the removable chip for one picked entry and links it to that entry, so its listener
	 * can undo the selection.
	 */
	private Button createSelectionButton(String text, TextView textview){
		
		Button btn = new Button(getActivity());
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(btnParams);
		
		final Drawable rightDraw = getResources().getDrawable(R.drawable.ic_filter_item); 
        // setCompoundDrawables draws nothing for a drawable without bounds, so the drawable is
        // given its minimum size first.
        rightDraw.setBounds(0, 0,rightDraw.getMinimumWidth(),rightDraw.getMinimumHeight()); 
        btn.setCompoundDrawables(null, null, rightDraw, null); 
        btn.setText(text);
        btn.setOnClickListener(new BtnOnClickListener(btn, textview));
        btn.setBackgroundResource(R.drawable.btn_border_style);
		return btn;
	}
	
	
	/**
	 * Returns "" for any type other than 0, 1 or 2. Confirm does not sort a label with that prefix
	 * into any list.
	 */
	private String getListTagName(int type){
		/**
		 * 注意： 0.商城， 1.分类，  2.价格 
		 */
		 
		String textname="";
		if(type == 0){
			textname = "商城:";
		}else if(1 == type){
			textname = "分类:";
		}else if( 2== type){
			textname = "价格:";
		}
		return textname;
	}
	
	
	public WebappSearchResultDTO getPageparam() {
		return pageparam;
	}


	public void setPageparam(WebappSearchResultDTO pageparam) {
		this.pageparam = pageparam;
	}


	/**
	 * Selects an entry that isn't selected yet. Tapping an entry that is already red does nothing,
	 * so it can be removed only through its button or by clearing.
	 */
	class TextViewOnClickListenr implements OnClickListener{
		
		private String tagname;
		
		public TextViewOnClickListenr(String tagname){
			this.tagname = tagname;
		}

		@Override
		public void onClick(View v) {
			TextView tv = (TextView)v;
			// Selection is judged by comparing the current text colour with red.
			int colorvalue = Color.parseColor(colorsArr[1]);
			int currentcolor = tv.getCurrentTextColor();
			
			if(colorvalue != currentcolor){   //点击前未选择项，
				
				// For example, "价格:" plus "100-200" gives "价格:100-200", the form the confirm
				// listener splits on ":".
				String name = tagname + tv.getText().toString();
				
				Button btn = createSelectionButton(name,tv);  //在已选择项目中添加项
				rightSelectLayout.addView(btn);
				
				tv.setTextColor(colorvalue);
				// Raised once per button added, so it stays equal to the number of buttons in the
				// row.
				clickSelectTextViewItems++;
				if(selectionsLayout.getVisibility() == View.GONE)
				{
					selectionsLayout.setVisibility(View.VISIBLE);
				}
			
				selectionsList.add(tv);
			}
		}

	}
	
	/**
	 * Undoes one selection: the entry turns black, its button and list entry go, and the count
	 * drops. These steps mirror those in TextViewOnClickListenr.
	 */
	class BtnOnClickListener implements OnClickListener{
		
		private  Button btn;
		private TextView textview;
		
		public BtnOnClickListener(Button btn, TextView tv){
			this.btn = btn;
			this.textview = tv;
		}
		
		@Override
		public void onClick(View v) {
			textview.setTextColor(Color.parseColor(colorsArr[0]));//设置为未选中
			rightSelectLayout.removeView(btn);
			selectionsList.remove(textview); 
			
			// Only this count decides when the selected row is hidden; the row's child count is
			// not checked.
			clickSelectTextViewItems --;
			if(clickSelectTextViewItems == 0){    //已选项都被删除了
				selectionsLayout.setVisibility(View.GONE);  //设置已选择布局不可见
			}
		}
		
	}
	
	/**
	 * 递归遍历，获得流式布局中所有button的值
	 * @param allChildren 储存所有Button
	 * @param view 当前要判断层的View
	 * @return 所有Button的值
	 */
	private List<View> getAllChildViews(List<View> allChildren,View view)  
	{  
	   // A Button is collected and not searched inside. A ViewGroup is searched depth first, and
	   // any other view is skipped.
	   if(view instanceof Button)
	   {
		   allChildren.add(view);
	   }
	   else if (view instanceof ViewGroup){  
	          ViewGroup vg = (ViewGroup) view;   
	          for (int i = 0; i < vg.getChildCount(); i++) {
	        	  View vchild = vg.getChildAt(i); 
	             
	        	  if(vchild instanceof Button)
	        	  {
	        		  allChildren.add(vchild);
	        	  }
	        	  else
	        	  {
		              getAllChildViews(allChildren ,vchild);
	         	  }
	          }  
	       } 
	      return allChildren;   
	}  

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
        	// Fails at attach time rather than later, because the confirm listener calls mListener
        	// without a null check.
        	mListener = (OnSelectionsConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSelectionsConfirmListener");
        }
    }
}
