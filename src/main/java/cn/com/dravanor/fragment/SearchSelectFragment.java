/*
 * Builds a search filter panel at runtime from a search result. Each property becomes a labelled
 * grid of value cells, four per row plus a fifth column, and values past the eighth sit in hidden
 * rows toggled by more and collapse cells. Tapping a value marks it red and adds a removable
 * button to a "selected" strip; the clear button and the strip buttons undo that. Confirm gathers
 * the strip's button texts with the query text, builds a URL through RequestService and passes it
 * to the host activity. Selection state is shared across listeners through selectionsList, the
 * counter and the red text color.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.search.GroupDTO;
import cn.com.dravanor.dto.search.WebappPropertyDTO;
import cn.com.dravanor.dto.search.WebappSearchResultDTO;
import cn.com.dravanor.layout.AutoNewLineLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: SearchSelectFragment
 * @Description: 搜索筛选的view
 */
public class SearchSelectFragment extends Fragment {

	/**
	 * Bound to the looper of the thread that creates the fragment; onCreateView uses it to build
	 * the content after the view has been returned.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Search result whose properties drive the whole panel; null yields an empty panel with no
	 * buttons.
	 */
	private WebappSearchResultDTO pageparam;

	/**
	 * Query text sent with the selections on confirm; onCreate replaces this default with the
	 * "search_param" argument.
	 */
	private String searchParam = "连衣裙 纯色"; // default search value
	public static final String TAG = "searchdata";

	// views for each property
	private LinearLayout[] displayLayouts;
	/**
	 * Per-property arrays, all indexed by property position and sized in createViewsByDto;
	 * moreLayouts holds real overflow rows only for properties with more than eight values.
	 */
	private LinearLayout[] moreLayouts;
	/**
	 * nameTextViews holds property names that getInfo and getMore read back as label prefixes;
	 * moreTextViews and collapselTextViews are the single expand and collapse cells of each
	 * property.
	 */
	private TextView[] nameTextViews, moreTextViews,collapselTextViews;
	/**
	 * Number of properties, zero when there is no search result.
	 */
	private int displayitems;
	private LinearLayout layout; // content layout

	/**
	 * Index 0 is the normal text color and index 1 marks a value as selected; listeners compare a
	 * view's current text color with index 1 to tell whether it is selected.
	 */
	private String[] colorsArr = new String[] { "#000000", "#ff0000" };

	/**
	 * Count of selected values, kept equal to the number of buttons in the strip; reaching zero
	 * hides the strip.
	 */
	private int clickSelectTextViewItems = 0;
	/**
	 * Holds one button per selected value; confirm reads their texts back from here.
	 */
	AutoNewLineLayout rightSelectLayout;
	/**
	 * Row with the "已选择:" label and rightSelectLayout; gone while nothing is selected.
	 */
	LinearLayout selectionsLayout; 
	/**
	 * Value text views currently marked red, in selection order, so clear can reset their color.
	 */
	List<TextView> selectionsList = new ArrayList<TextView>();
	/**
	 * Minimum height in pixels for value, label and toggle cells so the rows line up.
	 */
	private int text_height = 80;

	/**
	 * Keeps the result, but onCreate overwrites pageparam from the arguments, so the arguments
	 * must still carry "pageparam" and "search_param".
	 */
	public SearchSelectFragment(WebappSearchResultDTO pageparam) {
		layout = null;
		this.pageparam = pageparam;
	}

	/**
	 * The system rebuilds a restored fragment through this constructor; onCreate takes the search
	 * result back from the arguments.
	 */
	public SearchSelectFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set before creation; both keys are read on every creation,
		// including a restore.
		searchParam = this.getArguments().getString("search_param");// get search
														// parameter from
														// the arguments
		pageparam = (WebappSearchResultDTO) getArguments().getSerializable("pageparam");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Empty root returned at once; the posted runnable adds the scrollable content to it after
		// onCreateView returns.
		layout = new LinearLayout(getActivity());
		handler.post(new Runnable(){
			@Override
			public void run() {
				// The build styles and fills the current root, then the field is reassigned to the
				// inner content layout the build returns.
				layout = createViewsByDto(pageparam);
			}
		});
		return layout;
	}

	// build the filter ui from the search result
	private LinearLayout createViewsByDto(WebappSearchResultDTO dto) {
		
		// Styles whatever the layout field holds, so this depends on that field still referring to
		// the root made in onCreateView.
		layout.setBackgroundColor(Color.parseColor("#fafafa"));
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout mallpriceLayout = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams mallpriceLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mallpriceLayout.setLayoutParams(mallpriceLayoutParams);
		mallpriceLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Reads the field rather than dto; the two are the same object when called from
		// onCreateView.
		displayitems = pageparam == null ? 0 : pageparam.getProperties().size();
		
		collapselTextViews = new TextView[displayitems];
		moreLayouts = new LinearLayout[displayitems];
		moreTextViews = new TextView[displayitems];
		nameTextViews = new TextView[displayitems];
		displayLayouts = new LinearLayout[displayitems];
		int i;
		// Views for every property are created first, so getInfo can read names and getMore can
		// reuse the toggle cells by index.
		for (i = 0; i < displayitems; i++) {
			moreTextViews[i] = new TextView(getActivity());
			collapselTextViews[i] = new TextView(getActivity());
			nameTextViews[i] = new TextView(getActivity());

			moreLayouts[i] = new LinearLayout(getActivity());
			displayLayouts[i] = new LinearLayout(getActivity());

			moreTextViews[i].setText("更多");
			moreTextViews[i].setOnClickListener(new DisplayAndHideLisntener(i,0));
		}
		// Without a result, an empty inner layout is returned and nothing is added to the root.
		if(pageparam != null){
			
			selectionsLayout = new LinearLayout(getActivity());
			selectionsLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView selectedText = new TextView(getActivity());
			selectedText.setText("已选择:");
			
			selectionsLayout.addView(selectedText);
			
			rightSelectLayout = new AutoNewLineLayout(getActivity());						
			
			selectionsLayout.addView(rightSelectLayout);
			// Hidden until the first value is selected.
			selectionsLayout.setVisibility(View.GONE);
			mallpriceLayout.addView(selectionsLayout);	
			
			// Names must be set before getInfo, which reads them back for the "Name:" label and
			// the tag prefix.
			for (i = 0; i < displayitems; i++) {
				WebappPropertyDTO pdto = pageparam.getProperties().get(i);
				
				String name = pdto.getName();
				nameTextViews[i].setText(name);
			
				displayLayouts[i] = getInfo(pdto.getValues(), i);
				
				mallpriceLayout.addView(displayLayouts[i]);
			}	
			
			LinearLayout resultClickLayout = new LinearLayout(getActivity());
			
			Button cancel = new Button(getActivity());
			cancel.setText("清除所选");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())  
			        .setTitle("注意")  
			        .setMessage("确定清空？")  
			        .setPositiveButton("是", new DialogInterface.OnClickListener() {    
			            public void onClick(DialogInterface dialog, int whichButton) {  
			            	 
			            	// Resets each selected value to the normal color, empties and hides
			            	// the strip and zeroes the counter.
			            	for(TextView tv:selectionsList){
			            		tv.setTextColor(Color.parseColor(colorsArr[0]));
			        			rightSelectLayout.removeAllViews();
			        			selectionsLayout.setVisibility(View.GONE);			        			
			        			clickSelectTextViewItems = 0;
								
			            	}
			            	// Cleared after the loop so the list is not modified while being
			            	// iterated.
			            	selectionsList.clear();
			                 
			            }  
			            })  
			        .setNegativeButton("否", new DialogInterface.OnClickListener() {  
			             public void onClick(DialogInterface dialog, int whichButton) {  
			              dialog.dismiss();  
			             }  
			            }).show();  
				}
			});		
			
			cancel.setTextSize(16);
			cancel.setBackgroundResource(R.drawable.common_style_2);
					
			//confirm to filter attribute selected
			Button confirm = new Button(getActivity());
			confirm.setText("确定");
			confirm.setBackgroundResource(R.drawable.common_style_1);
			confirm.setOnClickListener(new ConfirmBtnClickListener());
			confirm.setTextSize(16);
			
			// Weight 1 on both buttons gives each an equal half of the row.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
	
			cancel.setLayoutParams(buttonParams);
			confirm.setLayoutParams(buttonParams);
			
			resultClickLayout.addView(cancel);
			resultClickLayout.addView(confirm);
			
		   mallpriceLayout.addView(resultClickLayout);
		   
		   //scrollview
		   ScrollView scrollView = new ScrollView(getActivity());
		   // Only the inner layout scrolls; the root holds just this ScrollView.
		   scrollView.addView(mallpriceLayout);
		   layout.addView(scrollView);
			
			return mallpriceLayout;
		
		}
		return mallpriceLayout;
	}

	/**
	 * Builds one property's block: a "Name:" label on the left and value cells on the right, four
	 * per row plus a weighted fifth column. type is the property index into the view arrays. Fewer
	 * than five values give one row; five or more give two, so six values fill cells 0 to 5 and
	 * pad cells 6 and 7 with blanks. Null dtos yields an empty horizontal layout with no label.
	 */
	@SuppressWarnings("unused")
	private LinearLayout getInfo(List<GroupDTO> dtos, int type) {

		String textname = nameTextViews[type].getText().toString() + ":";// attribute
		int listsize = dtos == null ? 0 : dtos.size();
		// data parameter
		LinearLayout onelevelLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams onelevelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		onelevelLayout.setOrientation(LinearLayout.HORIZONTAL);
		onelevelLayout.setLayoutParams(onelevelParams);
		if (dtos != null) {

			TextView textview = new TextView(getActivity());
			textview.setText(textname);
			textview.setMinHeight(text_height);

			LinearLayout textviewLayout = new LinearLayout(getActivity());
			textviewLayout.addView(textview);
			textviewLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewLayoutParams.leftMargin = 5;
			textviewLayoutParams.rightMargin = 5;
			textviewLayoutParams.topMargin = 5;
			textviewLayoutParams.bottomMargin = 5;

			textview.setLayoutParams(textviewParams);
			textviewLayout.setLayoutParams(textviewLayoutParams);
			onelevelLayout.addView(textviewLayout);

			LinearLayout rightLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rightLayout.setLayoutParams(rightLayoutParams);
			rightLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout row1Layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams row1LayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1Layout.setLayoutParams(row1LayoutParams);
			row1Layout.setOrientation(LinearLayout.HORIZONTAL);

			// first line
			if (listsize < 5) {
				// Slots past the list size get a single-space text and no listener, so the
				// weighted columns stay evenly spaced.
				for (int i = 0; i < 4; i++) {
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					if (i < listsize) {
						tv.setText(dtos.get(i).getName());
						String tagname = nameTextViews[type].getText().toString() + ":";// attribute
						// Each value's listener carries its property prefix, so its strip button
						// reads as "Name:value".
						tv.setOnClickListener(new TextViewOnClickListenr(tagname));
					} else {
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);
					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					tvLayout.setLayoutParams(childparam);

					tvLayout.addView(tv);
					row1Layout.addView(tvLayout);
				}
				// placeholder
				LinearLayout placeholerLayout = new LinearLayout(getActivity());
				TextView placeholder_row1tv = new TextView(getActivity());
				placeholder_row1tv.setText(" ");
				placeholder_row1tv.setMinHeight(text_height);

				LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholderparam.topMargin = 5;
				placeholderparam.bottomMargin = 5;
				placeholerLayout.setLayoutParams(placeholderparam);
				placeholerLayout.addView(placeholder_row1tv);
				row1Layout.addView(placeholerLayout);

				rightLayout.addView(row1Layout);
			} else {
				for (int i = 0; i < 4; i++) {
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					if (i < listsize) {
						tv.setText(dtos.get(i).getName());
						String tagname = nameTextViews[type].getText().toString() + ":";// attribute
						tv.setOnClickListener(new TextViewOnClickListenr(tagname));
					} else {
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);
					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					tvLayout.setLayoutParams(childparam);

					tvLayout.addView(tv);
					row1Layout.addView(tvLayout);
				}
				// placeholder
				LinearLayout placeholerLayout = new LinearLayout(getActivity());
				TextView placeholder_row1tv = new TextView(getActivity());
				placeholder_row1tv.setText(" ");
				placeholder_row1tv.setMinHeight(text_height);

				LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholderparam.topMargin = 5;
				placeholderparam.bottomMargin = 5;
				placeholerLayout.setLayoutParams(placeholderparam);
				placeholerLayout.addView(placeholder_row1tv);
				row1Layout.addView(placeholerLayout);

				rightLayout.addView(row1Layout);

				LinearLayout row2Layout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams row2LayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				row2Layout.setLayoutParams(row2LayoutParams);
				row2Layout.setOrientation(LinearLayout.HORIZONTAL);

				for (int i = 4; i < 8; i++) {
					LinearLayout tvLayout = new LinearLayout(getActivity());
					TextView tv = new TextView(getActivity());
					if (i < listsize) {
						tv.setText(dtos.get(i).getName());
						String tagname = nameTextViews[type].getText().toString() + ":";// attribute
						tv.setOnClickListener(new TextViewOnClickListenr(tagname));
					} else {
						tv.setText(" ");
					}
					tv.setMinHeight(text_height);

					LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
					childparam.leftMargin = 5;
					childparam.rightMargin = 5;
					childparam.topMargin = 5;
					childparam.bottomMargin = 5;
					tvLayout.setLayoutParams(childparam);

					tvLayout.addView(tv);
					row2Layout.addView(tvLayout);
				}

				// placeholder
				LinearLayout placeholer2Layout = new LinearLayout(getActivity());
				// Only the second row's fifth column can hold the more cell, and only when values
				// exist past the eighth.
				if (listsize > 8) {
					placeholer2Layout.addView(moreTextViews[type]);
				}

				LinearLayout.LayoutParams placeholder2param = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				placeholder2param.topMargin = 5;
				placeholder2param.bottomMargin = 5;
				placeholer2Layout.setLayoutParams(placeholder2param);
				row2Layout.addView(placeholer2Layout);

				rightLayout.addView(row2Layout);

				LinearLayout tempLayout = new LinearLayout(getActivity());
				if (listsize > 8) {
					moreLayouts[type] = getMore(onelevelLayout, listsize,
							rightLayout, dtos, type);
					// Overflow rows start gone; the more cell's listener makes them visible.
					moreLayouts[type].setVisibility(View.GONE);
					tempLayout = moreLayouts[type];
				}
				rightLayout.addView(tempLayout);

			}
			onelevelLayout.addView(rightLayout);
		}
		return onelevelLayout;
	}

	/**
	 * Builds the overflow rows for values from index 8 on, rounding the count up to whole rows of
	 * four. For 13 values: restSize 5, 5 % 4 is 1, addNum 3, total 8, so two rows covering indices
	 * 8 to 11 and 12 to 15, with 13 to 15 blank. For 12 values restSize 4 divides evenly, giving
	 * one row.
	 */
	@SuppressWarnings("unused")
	private LinearLayout getMore(LinearLayout onelevelLayout, int listsize,
			LinearLayout rightLayout, List<GroupDTO> list, int type) {
		LinearLayout twolevelLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		twolevelLayout.setLayoutParams(rightLayoutParams);
		twolevelLayout.setOrientation(LinearLayout.VERTICAL);

		// items beyond the first two rows, padded up to full rows of four
		int restSize = listsize - 8;
		int addNum = 4 - restSize % 4;

		int total = restSize % 4 == 0 ? restSize : restSize + addNum;

		int row = total / 4;

		for (int j = 0; j < row; j++) {
			LinearLayout row1Layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams row1LayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			row1Layout.setLayoutParams(row1LayoutParams);
			row1Layout.setOrientation(LinearLayout.HORIZONTAL);

			// Row j covers indices (2+j)*4 through (3+j)*4-1, continuing after the eight cells
			// shown by getInfo.
			for (int i = (2 + j) * 4; i < (3 + j) * 4; i++) {
				LinearLayout tvLayout = new LinearLayout(getActivity());
				TextView tv = new TextView(getActivity());
				if (i < listsize) {
					tv.setText(list.get(i).getName());
					String tagname = nameTextViews[type].getText().toString() + ":";// attribute
					tv.setOnClickListener(new TextViewOnClickListenr(tagname));
				} else {
					tv.setText(" ");
				}
				tv.setMinHeight(text_height);

				LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				childparam.leftMargin = 5;
				childparam.rightMargin = 5;
				childparam.topMargin = 5;
				childparam.bottomMargin = 5;
				tvLayout.setLayoutParams(childparam);

				tvLayout.addView(tv);
				row1Layout.addView(tvLayout);
			}

			// placeholder
			LinearLayout placeholerLayout = new LinearLayout(getActivity());
			// The same collapse cell is fetched on every row but attached only on the last, so it
			// ends up with a single parent.
			TextView placeholder_row1tv = collapselTextViews[type];
			placeholder_row1tv.setText(" ");
			
			if (j == row - 1) {
				// The collapse cell sits in the fifth column of the final overflow row and hides
				// the rows again.
				placeholder_row1tv.setText("收起");
				placeholder_row1tv.setMinHeight(text_height);
				placeholder_row1tv.setOnClickListener(new DisplayAndHideLisntener(type,1));
				placeholerLayout.addView(placeholder_row1tv);
			}
			LinearLayout.LayoutParams placeholderparam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
			placeholderparam.topMargin = 5;
			placeholderparam.bottomMargin = 5;
			placeholerLayout.setLayoutParams(placeholderparam);

			row1Layout.addView(placeholerLayout);

			twolevelLayout.addView(row1Layout);
		}
		return twolevelLayout;
	}

	// create dynamic button
	private Button createSelectionButton(String text, TextView textview) {
		Button btn = new Button(getActivity());
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(btnParams);

		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size first.
		Drawable rightDraw = getResources().getDrawable(R.drawable.ic_filter_item);		
		rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());		
		btn.setCompoundDrawables(null, null, rightDraw, null);
		
		btn.setText(text);
		btn.setOnClickListener(new BtnOnClickListener(btn, textview));
		
		btn.setBackgroundResource(R.drawable.btn_border_style);
		return btn;
	}

	// listener for a click on an attribute value
	class TextViewOnClickListenr implements View.OnClickListener {

		private String tagname;

		public TextViewOnClickListenr( String tagname) {			
			this.tagname = tagname;
		}

		/**
		 * A value counts as selected when its text is already red, so a second tap does nothing
		 * and a value never gets two strip buttons.
		 */
		@Override
		public void onClick(View v) {
		
			TextView tv = (TextView) v;
			int colorvalue = Color.parseColor(colorsArr[1]);
			int currentcolor = tv.getCurrentTextColor(); 
				
			if(colorvalue != currentcolor){
				
				// Button text is the "Name:" prefix plus the value, and confirm sends these texts
				// as they are.
				String name = tagname + tv.getText().toString();
				
				Button btn = createSelectionButton(name, tv);
				
				rightSelectLayout.addView(btn);
				tv.setTextColor(colorvalue);
				clickSelectTextViewItems += 1;
				
				if(selectionsLayout.getVisibility() == View.GONE){
					selectionsLayout.setVisibility(View.VISIBLE);
				}			
				
				// Recorded so clear can reset its color later.
				selectionsList.add(tv);				
			}
		}

	}

	// show or hide the extra rows of a property
	class DisplayAndHideLisntener implements View.OnClickListener {

		private int type;
		private int clickType;

		public DisplayAndHideLisntener( int type,int clickType) {
			this.type = type;
			this.clickType = clickType;
		}

		/**
		 * clickType 0 expands: hides the more cell and shows the collapse cell and overflow rows;
		 * 1 reverses it. Only properties with more than eight values have these cells in the view
		 * tree.
		 */
		@Override
		public void onClick(View v) {			
			if(clickType == 0){
				moreTextViews[type].setVisibility(View.GONE);
				collapselTextViews[type].setVisibility(View.VISIBLE);								
				moreLayouts[type].setVisibility(View.VISIBLE);
			}else{
				moreTextViews[type].setVisibility(View.VISIBLE);
				collapselTextViews[type].setVisibility(View.GONE);
				moreLayouts[type].setVisibility(View.GONE);
			}
						
		}

	}

	/**
	 * Removes one selection: restores the value's normal color, drops its button and list entry,
	 * and hides the strip when the counter reaches zero. Because the color is no longer red,
	 * tapping the value again selects it anew.
	 */
	class BtnOnClickListener implements View.OnClickListener {
		private Button btn;
		private TextView textview;

		public BtnOnClickListener(Button btn, TextView textview) {
			this.btn = btn;
			this.textview = textview;
		}

		@Override
		public void onClick(View v) {
			textview.setTextColor(Color.parseColor(colorsArr[0]));
			rightSelectLayout.removeView(btn);
			 
			selectionsList.remove(textview);
			clickSelectTextViewItems = clickSelectTextViewItems-1;
			
			if(clickSelectTextViewItems ==0){
				selectionsLayout.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Host activity, set in onAttach; confirm delivers the built URL to it.
	 */
	OnSelectionsConfirmListener mListener;
	
	/**
	 * Fails attachment with a ClassCastException naming the activity when it does not implement
	 * OnSelectionsConfirmListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (OnSelectionsConfirmListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSelectionsConfirmListener");
		}
	}
	
	/**
	 * Reads the strip buttons in child order, which is the order they were added, since each new
	 * selection is appended.
	 */
	class ConfirmBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {	
			
			List<View> buttonsList = new ArrayList<View>();	
						
			// Each text is a "Name:value" string made by createSelectionButton.
			buttonsList = getAllChildViews(buttonsList,rightSelectLayout);
			List<String> propertityParam =  new ArrayList<String>() ;			

			for (View view : buttonsList) {
				Button btn = (Button) view;
				String text = btn.getText().toString();				
				propertityParam.add(text);
			
			}	

			// With no selections the properties list is empty but the query text is still passed
			// to getSearchUrl.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("properties", propertityParam);
			map.put("queryStr", searchParam);

			// If building the URL throws, the trace is printed and the listener is not called.
			try {				
				String url = RequestService.getSearchUrl("http://api.shop.example/m/search", map);
				
				mListener.onConfirm(url);
			
			} catch (Exception e) {
				e.printStackTrace();
			}	
				
		}
	}
	
	/**
	 * Depth-first walk that appends every Button under view to allChildren in child order and
	 * returns that same list. Buttons are added without descending into them, other view groups
	 * are searched recursively, and plain views are ignored.
	 */
	private List<View> getAllChildViews(List<View> allChildren,View view) {
			
		if (view instanceof Button) {
			allChildren.add(view);
		} else if (view instanceof ViewGroup) {			
			ViewGroup parent = (ViewGroup) view;			
			for (int i=0;i<parent.getChildCount(); i++) {				
				View child = parent.getChildAt(i);
				if(child instanceof Button){
					allChildren.add(child);
				}else{
					getAllChildViews(allChildren, child);
				}				
			}
		}
		return allChildren;
	}
}
