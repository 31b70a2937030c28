/*
 * Shows the account menu as a grid filled by its adapter and wires the shared footer.
 */
package cn.com.dravanor.activity;

import android.os.Bundle;
import android.widget.GridView;

import cn.com.dravanor.R;
import cn.com.dravanor.activityhelper.IndexActivityFooterHelper;
import cn.com.dravanor.adapter.MyAccountGridViewAdapter;

public class MyaccountActivity extends BaseActivity {

	private MyAccountGridViewAdapter adapter;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myaccount_main);
		this.initViews();
		// Passes this screen's footer item id to the footer helper.
		IndexActivityFooterHelper.initFooterEvent(this, R.id.indexmyacount);
	}

	private void initViews() {
		this.adapter = new MyAccountGridViewAdapter(this);
		this.gridView = (GridView) this.findViewById(R.id.gridview);
		this.gridView.setAdapter(this.adapter);
	}

}
