/*
 * Shows a splash screen inside a host Activity that setProxy supplies; setProxy must run before
 * onCreate, because every view, resource and navigation call goes through that Activity. onCreate
 * measures the display once into width and height, sets a full-screen RelativeLayout holding a
 * ViewPager as the content, and posts a task that fills the pager with three image pages and a
 * final page with a button. Exits through the back key, the handler or a button go through
 * activityJump or an Intent and then finish the Activity. onDestroy recycles the bitmaps
 * registered through add, cancels the timer and drops pending handler messages.
 */
package com.dorsania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnetra.app.IActivity;
import com.dalnetra.app.IActivityJump;
import com.dalnetra.app.IActivityManager;
import com.dalnetra.app.IComponent;
import com.dalnetra.app.IDialog;
import com.dalnetra.app.IImageLoader;
import com.dalnetra.app.ILoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class Booter implements IActivity {
	private Activity mActivity;
	private IActivityJump activityJump;
	private IDialog dialog;
	private ILoading loading;
	private IImageLoader imageLoader;
	private IComponent component;
	private IActivityManager activityManager;
	private String mDex;
	/**
	 * Created on first use by add; only bitmaps passed to add are recycled in onDestroy.
	 */
	private List<Bitmap> bitmaps;
	private RelativeLayout relativeLayout;
	private ViewPager viewPager;
	private int width;
	private int height;
	private List<View> viewList;
	private Timer timer;
	private static final int DELAY_MILLIS = 3000;
	
	/**
	 * The version code decides the route: at 110 or above the host's startHome is used, below it
	 * an implicit Intent is sent. getVersionNo returns 0 on failure, so a failed lookup takes the
	 * Intent route.
	 */
	private void goHome(){
		if(getVersionNo(mActivity) >= 110){
			activityJump.startHome();
			Log.i("LogUtil", "startHome()");
		}else{
			Intent intent = new Intent("com.dalnetra.app.action.MainActivity");
			mActivity.startActivity(intent);
		}
		Log.i("LogUtil", "渠道名称是：" + getChannelName(mActivity));
	}
	private static final String URL = "http://m.shop.example/application/app_baidu_active.shtml";
	/**
	 * Whatever message arrives, its what and payload are ignored and the screen navigates home and
	 * finishes; onDestroy clears the queue so nothing fires after teardown.
	 */
	private Handler handler = new Handler(){

		@Override
		public void  handleMessage(Message msg) {
			super.handleMessage(msg);
			goHome();
			mActivity.finish();
		}
		
	};
	
	private void add(Bitmap bitmap) {
		if (bitmaps == null) {
			bitmaps = new ArrayList<Bitmap>();
		}
		bitmaps.add(bitmap);
	}

	/**
	 * Null and already recycled entries are skipped, so a second call is harmless; clearing the
	 * list drops the references.
	 */
	private void recycle() {
		if (bitmaps == null || bitmaps.isEmpty()) {
			return;
		}
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		goHome();
		mActivity.finish();
	}

	@Override
	public void onConncted() {
	}

	/**
	 * Reads the default display on each call; onCreate stores the result in width and height for
	 * the builders below.
	 */
	public int getWidth(Activity activity){
	    DisplayMetrics dm = new DisplayMetrics(); 
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    return dm.widthPixels;
	}
	
	public int getHeight(Activity activity){
	    DisplayMetrics dm = new DisplayMetrics(); 
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    return dm.heightPixels;
	}
	
	/**
	 * Returns the smaller ratio so the image fits both sides: source 2000x3000 into 1000x1920
	 * gives scaleX 0.5 and scaleY 0.64, so 0.5. A zero source side gives an infinite float, not an
	 * exception.
	 */
	public float getScale(int srcWidth, int srcHeight, int expectWidth, int expectHeight){
		float scaleX = (float)expectWidth / srcWidth;
		float scaleY = (float)expectHeight / srcHeight;
		return scaleY > scaleX ? scaleX : scaleY;
	}
	
	/**
	 * Only scales at or below 0.5 subsample, by truncating 1/scale: 0.5 gives 2, 0.3 gives 3 (3.33
	 * cut down). Anything above 0.5, including upscaling, stays 1.
	 */
	public int getSampleSize(float scale){
		int sampleSize = 1;
		if (scale <= 0.5f) {
			sampleSize = (int) (1 / scale);
		}else if(scale > 0.5f && scale < 1.0f){
			sampleSize = 1;
		}
		return sampleSize;
	}
	
	/**
	 * Adding 0.5 before the cast rounds to nearest for positive values: 20dp at density 3.0 gives
	 * 60.5, so 60 pixels.
	 */
	public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// width and height must be set before any layout or builder method, as all of them size
		// views from these fields.
		width = getWidth(mActivity);
		height = getHeight(mActivity);
		
		//创建一个关系布局
		relativeLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		relativeLayout.setLayoutParams(layoutParams);
		
		//创建一个viewPager
		viewPager = new ViewPager(mActivity);
		relativeLayout.addView(viewPager);
		viewPager.setFadingEdgeLength(0);
		// The cast holds only because addView has already given the child RelativeLayout params;
		// read before addView this would be null.
		RelativeLayout.LayoutParams vp_lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		vp_lp.width = width;
		vp_lp.height = height;
		viewPager.setLayoutParams(vp_lp);
		
		mActivity.setContentView(relativeLayout);
		
		// Page building is deferred to the UI queue, so it runs after the content view is set.
		relativeLayout.post(new BuildPagesTask());
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, without allocating pixels, so the
	 * sample size can be chosen before the real decode. FIT_XY then stretches the result to the
	 * screen.
	 */
	private void addBackground(){
		ImageView imageView = new ImageView(mActivity);
		relativeLayout.addView(imageView);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		//获取原始的图片高和宽
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_bg, opts);
		
		float scale = getScale(opts.outWidth, opts.outHeight, width, height);
		opts.inSampleSize = getSampleSize(scale);
		opts.inJustDecodeBounds = false;
		
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_bg, opts);
		add(bitmap);
		imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Must follow initData, since the adapter's getCount reads viewList.
	 */
	public void initView() {
		MyViewPagerAdapter adapter = new MyViewPagerAdapter();
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * The order of adds is the page order. The first three pages decode their images at full
	 * resource size; these bitmaps are not registered with add.
	 */
	public void initData() {
        viewList = new ArrayList<View>();
        
        //ViewPager显示的第一张图片
        ImageView imageView1 = new ImageView(mActivity);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_001);
        imageView1.setImageBitmap(bitmap1);
        viewList.add(imageView1);
        
        ImageView imageView2 = new ImageView(mActivity);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap2 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_002);
        imageView2.setImageBitmap(bitmap2);
        viewList.add(imageView2);
        
        ImageView imageView3 = new ImageView(mActivity);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap3 = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_003);
        imageView3.setImageBitmap(bitmap3);
        viewList.add(imageView3);
        
        RelativeLayout rl = new RelativeLayout(mActivity);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        rl.setBackgroundResource(R.drawable.splash_004);
        Button btn = new Button(mActivity);
        rl.addView(btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        float rate = 0.611111111111f;
        // Sizes scale with the screen, and height follows width, so the button keeps its
        // proportions: at 1080x1920 the button is 660 wide, 184 high (184.5 cut down), with its
        // top 1647 pixels down.
        layoutParams.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * rate);
        rate = 0.27954545454545454545454545454545f;
        layoutParams.height = (int) (layoutParams.width * rate);
        rate = 0.8578125f;
        layoutParams.topMargin = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * rate);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the host's goHome directly, so there is no version check or channel log as
				// in the local goHome.
				activityJump.goHome();
				mActivity.finish();
			}
		});
        btn.setLayoutParams(layoutParams);
        btn.setBackgroundResource(R.drawable.button);
        viewList.add(rl);
    }
	
	/**
	 * Runs initData before initView so the list exists when the adapter is attached.
	 */
	private final class BuildPagesTask implements Runnable{

		@Override
		public void run() {
			initData();
			initView();
		}
		
	}
	
	/**
	 * Serves the prebuilt views from viewList instead of inflating new ones. instantiateItem
	 * returns the view itself, so isViewFromObject is an identity check, and destroyItem removes
	 * that same instance.
	 */
	private class MyViewPagerAdapter extends PagerAdapter{  
		@Override  
	    public void  destroyItem(ViewGroup container, int position, Object object) {  
	        container.removeView(viewList.get(position));  
	  
	    }  
	  
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	        container.addView(viewList.get(position));  
	        return viewList.get(position);  
	    }  
	  
	    @Override  
	    public int  getCount() {  
	        return viewList.size();  
	    }  
	  
	    @Override  
	    public boolean  isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	}  
	
	/**
	 * Puts a skip image in the top-right corner: at width 1080 and density 3 it is about 204 wide
	 * and 84 high, 60 pixels from the top, with leftMargin 1080 - 204 - 30 = 846.
	 */
	private void addJump(){
		ImageView imageView = new ImageView(mActivity);
		relativeLayout.addView(imageView);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.width = (int) (width * 0.18888888888888888888888888888889f);
		params.height = (int) (params.width * 0.41176470588235294117647058823529f);
		params.topMargin = dip2px(mActivity, 20);
		params.leftMargin = width - params.width - dip2px(mActivity, 10);
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.splash_jump);
		add(bitmap);
		imageView.setImageBitmap(bitmap);
		
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goHome();
				mActivity.finish();
			}
		});
	}
	
	/**
	 * Centres the image horizontally: at 1080x1920 it is about 453 wide and 111 high, leftMargin
	 * (1080 - 453) / 2 = 313 by integer division, top 1641. A tap opens URL in the host's web
	 * view, then finishes.
	 */
	private void addGo(){
		ImageView imageView = new ImageView(mActivity);
		relativeLayout.addView(imageView);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.width = (int) (width * 0.41944444444444444444444444444444f);
		//111/453
		params.height = (int) (params.width * 0.24503311258278145695364238410596f);
		params.topMargin = (int) (height * 0.8546875f);
		params.leftMargin = (width - params.width) / 2;
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.button); 
		add(bitmap);
		imageView.setImageBitmap(bitmap);
		
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityJump.startWebView(URL);
				mActivity.finish();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		recycle();
		
		//退出时触发取消
		if(timer!=null){
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onLogin() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void setActivityJump(IActivityJump activityJump) {
		this.activityJump = activityJump;
	}

	@Override
	public void setComponent(IComponent component) {
		this.component = component;
	}

	@Override
	public void setDialog(IDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void setImageLoader(IImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void setLoading(ILoading loading) {
		this.loading = loading;
	}

	@Override
	public void setProxy(Activity activity, String dex) {
		this.mActivity = activity;
		this.mDex = dex;
	}

	@Override
	public void setActivityManager(IActivityManager activityManager) {
		this.activityManager = activityManager;
	}


	/**
	 * Any exception, not just a missing package, yields 0, which goHome treats as an old host.
	 */
	public int getVersionNo(Context mContext){
		int versionNo = 0;
		try { 
			PackageManager pm = mContext.getPackageManager(); 
		    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0); 
		    versionNo = pi.versionCode;
		} catch (Exception e) { 
		    e.printStackTrace();  
		} 
		 return versionNo;
	}
	
	/**
	 * The empty default is returned only when the package lookup fails; if the meta-data key is
	 * absent, getString yields null, so callers may get null as well.
	 */
	public String getChannelName(Context context) {
	    String channelName = "";
	    try {
	        PackageManager packageManager = context.getPackageManager();
	        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return channelName;
	}

}
