/*
 * Shows a product's review summary and a paged comment list for the productId passed in the
 * fragment arguments. onCreateView binds the views and an adapter over one shared LinkedList, then
 * initDTO fetches the first load in the background and posts the result back through a Handler,
 * which fills the summary counters, appends the comments and records the page count. Each pull on
 * the list raises pageNo and hands the next page's URL, the same list and the adapter to
 * UserCommentPulledTask. Once pageNo reaches maxPage after a request, the pull gesture is switched
 * off.
 */
package cn.com.dravanor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.adapter.UserCommentPulledAdapter;
import cn.com.dravanor.dataservice.request.RequestService;
import cn.com.dravanor.dto.usercomment.CommentDTO;
import cn.com.dravanor.dto.usercomment.CommentSummaryDTO;
import cn.com.dravanor.dto.usercomment.CommentsAllDTO;
import cn.com.dravanor.tasks.CommonDialogDealOnListener;
import cn.com.dravanor.tasks.UserCommentPulledTask;

import com.pullrefresh.view.PullToRefreshBase;
import com.pullrefresh.view.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCommentFragment extends Fragment {
	/**
	 * 通过Arguments传递的参数用productId做key
	 */
	public static final String PARAM="productId";
	//通过产品id为查询条件，去服务器取JSON解析为bean
	private String productId=null;
	//好评
	private TextView goodComment;
	//中评
	private TextView mediumComment;
	//差评
	private TextView badComment;
	//好评度
	private TextView favorateRate;
	
	/**
	 * Page last requested; the initial load counts as page 1, and each pull raises it by one
	 * before its URL is built.
	 */
	private int pageNo =1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_usercomment_main, null);
		init(rootView);
		// init must run first, because the result posted by initDTO writes into the TextViews,
		// list and adapter that init creates.
		initParams();
		
		return rootView;
	}

	
	private void init(View rootView) {
		this.goodComment = (TextView)rootView.findViewById(R.id.goodComment);
		this.mediumComment = (TextView)rootView.findViewById(R.id.mediumComment);
		this.badComment = (TextView)rootView.findViewById(R.id.badComment);
		this.favorateRate = (TextView)rootView.findViewById(R.id.favorateRate);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.comment_pullrefresh);
		
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);

		mListView = mPullRefreshListView.getRefreshableView();

		// The adapter reads this list directly, so items are added to it in place and
		// notifyDataSetChanged is called instead of setting a new adapter.
		mListItems = new LinkedList<CommentDTO>();
		this.pulledAdapter = new UserCommentPulledAdapter(mListItems, getActivity());
		mListView.setAdapter(pulledAdapter);
	}


	
	
	private LinkedList<CommentDTO> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private UserCommentPulledAdapter pulledAdapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so runnables posted from
	 * doInBackground run there and not on the AsyncTask worker.
	 */
	private Handler handler= new Handler();
	private String requestUrl = "http://api.shop.example/m/comments/stat";
	//获取解析后数据对象
	public CommentsAllDTO commentAllDTO;
	//最大的页码数目
	private int maxPage = 1;
	private List<CommentDTO> totalList;
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		public void onRefresh() {// 上拉加载更多
			// pageNo advances before the request goes out, so after the first load the first pull
			// asks for pageNo=2.
			pageNo=pageNo+1;
			requestUrl = "http://api.shop.example/m/comments/stat?pageNo="+pageNo+"&productId="+productId;
			UserCommentPulledTask pullTask = new UserCommentPulledTask(mPullRefreshListView, 2,
					pulledAdapter, mListItems,totalList, requestUrl,new CommonDialogDealOnListener() {
						@Override
						public void sendBackParam(Object msg) {
							// doNothing
						}

						@Override
						public void doAfterRequestReceied() {
							// maxPage keeps its default 1 until the first load posts its
							// totalPages; with totalPages 3 the pulls fetch pages 2 and 3 and the
							// gesture is disabled after page 3 returns, and if the first load
							// yields no comments object the first pull already disables it.
							if(pageNo>=maxPage){
								mPullRefreshListView.setPullToRefreshEnabled(false);
							}
						}

						@Override
						public void doBeforeRequest() {
						}
					});
			pullTask.execute();
		}
	};

	private void initParams() {
		// getArguments() must be non-null here; a missing PARAM key leaves productId null, and
		// that null is put into the query map as is.
		productId=getArguments().getString(PARAM);
		initDTO();
	}


	private void initDTO() {
		// A rebuilt view loads page 1 into its new list, so the next pull asks for page 2 again.
		pageNo = 1;
		// doInBackground returns nothing and there is no onPostExecute; the result reaches the
		// views through handler.post instead.
		new AsyncTask<String,Integer,String>(){
			@Override
			protected String doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				String queryStr = params[0];
				map.put("productId", queryStr);
				// The first load passes productId through the map with no pageNo, while later
				// pages put pageNo and productId in the URL query.
				commentAllDTO = RequestService.getUserCommentDTO("http://api.shop.example/m/comments/stat", map, CommentsAllDTO.class);
				handler.post(new Runnable(){
					@Override
					public void run() {
						// A null result leaves the counters, the list and maxPage untouched.
						if(commentAllDTO!=null){
							CommentSummaryDTO commentSummary = commentAllDTO.getCommentSummary();
							if(commentSummary!=null){
								goodComment.setText("好评("+commentSummary.getGoodTotal()+")");
								mediumComment.setText("中评("+commentSummary.getGeneralTotal()+")");
								badComment.setText("差评("+commentSummary.getPoorTotal()+")");
								// The favorable rate is shown as the raw value with no label text
								// around it.
								favorateRate.setText(commentSummary.getFavorableRate()+"");
								
							}
							if(commentAllDTO.getComments()!=null){
								List<CommentDTO> temp = commentAllDTO.getComments().getResult();
								if(temp!=null){
									// Appends rather than replaces; since init built an empty
									// list, these become its first items.
									for(int i=0;i<temp.size();i++){
										mListItems.add(temp.get(i));
									}
									pulledAdapter.notifyDataSetChanged();
								}
								maxPage = commentAllDTO.getComments().getTotalPages();
							}
						}
					}
				});
				return null;
			}
		}.execute(productId);
	}


	

}
