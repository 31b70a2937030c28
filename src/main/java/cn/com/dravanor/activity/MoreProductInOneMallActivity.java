/*
 * Lists the products held by a SimpleProductDTO passed under PARAM_TAG. The list adapter reports
 * row button clicks back through click, with the row index stored in the view tag. The detail
 * button opens the simple product screen with that row's fields. The buy button opens its download
 * URL in a browser. The back key first closes the search overlay registered on the header input,
 * and only then leaves the screen.
 */
package cn.com.dravanor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IntentHelper;
import cn.com.dravanor.adapter.MoreSameProductPulledAdapter;
import cn.com.dravanor.dto.mergedproduct.SimpleProductDTO;
import cn.com.dravanor.service.SearchPluginService;
import cn.com.dravanor.utils.IntentUtils;

import java.util.LinkedList;
import java.util.List;

public class MoreProductInOneMallActivity extends BaseFragmentActivity implements MoreSameProductPulledAdapter.MergedCallBack{
	
	public final static String PARAM_TAG = "SIMPLE_PRODUCT_DTO";
	private ListView mListView;
	private LinkedList<SimpleProductDTO> mListItems;
	private MoreSameProductPulledAdapter pulledAdapter;
	FragmentManager manager;
	public SimpleProductDTO simpleProductDTO = null;
	
	private SearchPluginService searchPluginService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_the_same_product);
		// Must be set before init, which reads its product list.
		this.simpleProductDTO = (SimpleProductDTO) getIntent().getExtras().get(MoreProductInOneMallActivity.PARAM_TAG);
		this.manager = this.getSupportFragmentManager();
		this.init();
		this.initBtnsEvent();
		this.initSearchPlugin();
	}

	private void initSearchPlugin() {
		EditText searchInput = (EditText) findViewById(R.id.header_search_editer);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		// Kept so onBackPressed can ask whether the search overlay is open.
		this.searchPluginService = SearchPluginService.regist(this, searchInput);
	}

	private void initBtnsEvent() {
		View backBtn = findViewById(R.id.back_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreProductInOneMallActivity.this.onBackPressed();
			}
		});
	}

	private void init() {
		this.mListView = (ListView) findViewById(R.id.more_same_product);
		// A copy of the DTO's list; click indexes into it by row position.
		this.mListItems = new LinkedList<SimpleProductDTO>();
		List<SimpleProductDTO> list = this.simpleProductDTO.getProductDTOList();
		for (SimpleProductDTO dto : list) {
			this.mListItems.add(dto);
		}
		this.pulledAdapter = new MoreSameProductPulledAdapter(
				this.mListItems, this,this,this);
		this.mListView.setAdapter(this.pulledAdapter);
	}

	@Override
	public void click(View v) {
		// The tag must be an Integer row index into mListItems; any other tag type throws
		// ClassCastException here.
		Integer position = (Integer) v.getTag();
		SimpleProductDTO clickDTO = this.mListItems.get(position);
		// Clicks from views with any other id are ignored.
		switch (v.getId()) {
		case R.id.product_detail:
			/* product detail page */
			String id = clickDTO.getId();
			String name = clickDTO.getName();
			String imgDravanorUrl = clickDTO.getImgDravanorUrl();
			String mallName = clickDTO.getMallName();
			float price = clickDTO.getPrice();
			String downUrl = clickDTO.getDownUrl();
			IntentHelper.turnToSimpleProductActivity(this, id, name,
					imgDravanorUrl, mallName, price, downUrl);
			break;
		case R.id.go_2_buy:
			/* buy from dravanor */
			try {
				IntentUtils.openBrowserToDravanor(this, clickDTO.getDownUrl());
			} catch (Exception e) {
				// A failure to open the browser is only logged, and the screen stays as it is.
				Log.e("open2summall", e.getLocalizedMessage(), e);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open search overlay; only the next one leaves.
		if(this.searchPluginService.isShowing()){
			this.searchPluginService.hide();
		}
		else{
			super.onBackPressed();
		}
	}
	
}
