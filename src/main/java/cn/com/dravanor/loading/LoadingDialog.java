/*
 * Slides a loading view in from the right and back out, laid over an activity or over a given
 * parent. The constructor inflates the view, starts the animation of its image, adds it at full
 * size and leaves it invisible. show and hide flip isShowing at once and post the slide to the
 * Handler, so the flag reflects the latest call even before the slide runs.
 */
package cn.com.dravanor.loading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 这个类统一了某一个activity的加载提示框的显示
 * 所有加载提示框搞成一个bean，统一管理
 *
 */
public class LoadingDialog {

	/**
	 * 这里记录了对应到了哪个显示的Activity
	 */
	private Activity activity;
	/**
	 * 这里是加载的view
	 */
	private View loadingLayout;
	/**
	 * 这里记录是否进入了加载动画
	 */
	private boolean isShowing = false;

	/**
	 * 这里是加载动画的延时效果
	 */
	private final int animationDealy=100;
	
	/**
	 * Bound to the constructing thread's looper; show and hide post their slide animations through
	 * it.
	 */
	private Handler handler = new Handler();
	
	public LoadingDialog(Activity activity) {
		init(activity,null);
	}

	public LoadingDialog(Activity activity, ViewGroup parentLayout) {
		init(activity,parentLayout);
	}


	
	@SuppressLint("InflateParams")
	private void init(Activity activity,ViewGroup parentLayout) {
		this.activity = activity;
		LayoutInflater mInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated without a parent so it can be added below with MATCH_PARENT params to either
		// container.
		loadingLayout = mInflater.inflate(R.layout.loading,null);
		loadingLayout.setVisibility(View.INVISIBLE);
		
		Animation operatingAnim = AnimationUtils.loadAnimation(this.activity, R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			// Only the image inside the layout gets R.anim.loading; the whole layout is moved
			// separately by the slide animations.
			loadingLayout.findViewById(R.id.loadingImageView).startAnimation(operatingAnim);
		}
		if(parentLayout!=null){
			// The overlay fills the given parent; with no parent it is laid over the activity's
			// content view.
			parentLayout.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			activity.addContentView(loadingLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		hide();
	}
	
	public void show(){
		// Repeated show calls while already showing start no second slide; hide guards the same
		// way.
		if(!isShowing){
			isShowing=true;
			slideShowLoadingLayout();
		}
	}
	
	public void hide(){
		if(isShowing){
			isShowing=false;
			slideHideloadingLayout();
		}
	}

	public boolean isShowing(){
		return this.isShowing;
	}
	
	private void slideShowLoadingLayout() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Slides in from one full width to the right, e.g. width 480 moves from x 480 to 0
				// over 400 ms after a 100 ms delay; if the view has not been laid out yet its
				// width is 0 and only the visibility changes.
				TranslateAnimation animation = new TranslateAnimation(loadingLayout.getWidth(), 0,
						 0,0);
		
				// 设置动画结束时保持结束时的位置
				animation.setFillAfter(true);
		
				// 整个动画所需时间
				animation.setDuration(400);
		
				// 延时
				animation.setStartOffset( animationDealy);
		
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						// The view stays INVISIBLE through the start delay and appears only when
						// the slide actually begins.
						loadingLayout.setVisibility(View.VISIBLE);
					}
		
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
		
					@Override
					public void onAnimationEnd(Animation arg0) {
						// With fillAfter the view already rests at offset 0, so clearing the
						// animation leaves it in place.
						loadingLayout.clearAnimation();
					}
		
				});
				loadingLayout.startAnimation(animation);
				
			}
		});
	
	}

	private void slideHideloadingLayout() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Reverse slide from 0 to the full width; there is no fillAfter, so the view has
				// to be hidden in onAnimationEnd.
				TranslateAnimation animation = new TranslateAnimation(0, loadingLayout.getWidth(),
						 0,0);
				// 整个动画所需时间
				animation.setDuration(400);
		
				// 延时
				animation.setStartOffset( animationDealy);
		
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
		
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
		
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Hiding before clearing keeps the view from snapping back into sight at
						// its layout position.
						loadingLayout.setVisibility(View.INVISIBLE);
						loadingLayout.clearAnimation();
					}
		
				});
				loadingLayout.startAnimation(animation);
			}
		});
		
	}
	
}
