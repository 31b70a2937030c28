/*
 * Shows a fixed list of twelve category names on the left and, for the selected one, a
 * ClassificationRightFragment in the fragment container on the right. onCreate builds the list,
 * shows the fragment for the current selection, wires the shared footer and registers the header
 * search box. Tapping a row, or arriving through onNewIntent with a "typedata" value, updates the
 * static selection, redraws the list and replaces the fragment. Back first closes the search
 * overlay if it is open.
 */
package cn.com.dravanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IndexActivityFooterHelper;
import cn.com.dravanor.adapter.ClassificationAdapter;
import cn.com.dravanor.dto.ClassificationDTO;
import cn.com.dravanor.fragment.ClassificationRightFragment;
import cn.com.dravanor.service.SearchPluginService;

import java.util.ArrayList;
import java.util.List;

public class ClassificationActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private List<ClassificationDTO> classifications;
	private ClassificationAdapter adapter;
	/**
	 * Static, so the selected index is shared by every instance and outlives this activity within
	 * the process; a recreated screen starts on the last selected category.
	 */
	public static int clickPosition = 0;
	public static String currentTypeName;
	Bundle bundle;
	
	private SearchPluginService searchPluginService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_classification_main);
		initView();
		IndexActivityFooterHelper.initFooterEvent(ClassificationActivity.this, R.id.indexclassify);
		initSearchPlugin();
	}
	
	private void initSearchPlugin() {
		EditText searchEditText = (EditText) findViewById(R.id.header_search_editer);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
        searchPluginService = SearchPluginService.regist(this, searchEditText);   
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		classifications = getInitClassificationData();
		adapter = new ClassificationAdapter(classifications, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		changeFragments(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickPosition = position;
		currentTypeName = classifications.get(clickPosition).getName();
		adapter.notifyDataSetChanged();
		changeFragments(null);
	}

	/**
	 * Builds a new list on each call, one ClassificationDTO per name in array order, so a list
	 * index equals the row index the ListView reports.
	 */
	public static List<ClassificationDTO> getInitClassificationData() {
		String[] classifications = { "服装服饰", "鞋类箱包", "手机数码", "家电办公",
				"护肤彩妆", "母婴用品", "食品礼品", "运动户外", "珠宝饰品", "日用百货","家具建材","家纺居家" };
		List<ClassificationDTO> list = new ArrayList<ClassificationDTO>();
		for (int i = 0; i < classifications.length; i++) {
			ClassificationDTO dto = new ClassificationDTO();
			dto.setName(classifications[i]);
			list.add(dto);
		}
		return list;
	}

	// 切换右边
	public void changeFragments(String type) {
		// The label defaults to the selected row's name; a non-null type overrides it, even one
		// that matches no row.
		String typedate = classifications.get(clickPosition).getName();
		if (type != null) {
			typedate = type;
		}
		// Each call puts a new fragment in place of whatever is in the container, carrying the
		// label under the key "typedata".
		ClassificationRightFragment fragment = new ClassificationRightFragment();  
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
		fragmentTransaction.replace(R.id.fragment_container, fragment);  
		Bundle bundle = new Bundle();
		bundle.putString("typedata", typedate);
		fragment.setArguments(bundle);
		fragmentTransaction.commit();  
	}

	private void dealBundleData() {
		String type = null;
		//获取跳转到分类时携带的参数
		Bundle bundle = getIntent().getExtras();  
		if (bundle != null) {
			type = bundle.getBundle("data").getString("typedata");
		}
		// Looks up the incoming name among the rows; if none matches, position stays 0, so the
		// first row is highlighted while the fragment still receives the incoming name. For
		// example, an unknown "X" selects row 0 but shows "X".
		if (type != null && !"".equals(type)) {
			int position = 0;
			ClassificationDTO dto = null;
			for (int i = 0; i < classifications.size(); i++) {
				dto = classifications.get(i);
				if (type.equals(dto.getName())) {
					position = i;
					break;
				}
			}
			clickPosition = position;
			currentTypeName = classifications.get(clickPosition).getName();
			adapter.notifyDataSetChanged();
			changeFragments(type);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() in dealBundleData return this new intent instead of the one
		// that first started the activity.
		setIntent(intent);
		this.dealBundleData();
	}

	@Override
    public void onBackPressed()
    {
        if (searchPluginService.isShowing())
        {
        	searchPluginService.hide();
        } else
        {
            super.onBackPressed();
        }
    }
	
}
