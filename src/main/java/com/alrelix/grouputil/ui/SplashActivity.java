/*
 * Launch screen that either shows a four-page swipe guide on first use or calls a refresh on later
 * runs, then hands off to the account or main screen. On first use, showGuide wires the ViewPager,
 * GuideAdapter and DepthPageTransformer. The guide ends through the enter button or by dragging
 * past the last page, and both paths go through startAccount, whose entered flag lets it navigate
 * once. On later runs onOpenLogonResult decides: code 0 opens the main screen, and every other
 * code posts FinishRunnable to open the account screen a second later. The static weak activityRef
 * lets that static runnable reach the current instance without holding it.
 */
package com.alrelix.grouputil.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.auth.AccountActivity;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil_core.auth.IOpenLogonClient;
import com.alrelix.grouputil_core.auth.Refreshable;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动页，展示欢迎信息，也可以完成一些初始化等任务
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Weak so that FinishRunnable, a static class posted with a delay, can reach the live instance
	 * without keeping a finished activity in memory; it is set in onCreate only after the
	 * task-root check passes.
	 */
	private static WeakReference<SplashActivity> activityRef;

	Handler delayHandler;
	private ViewPager viewPager;
	private GuideAdapter guideAdapter;
	private List<View> guideViews;
	private TextView enterButton;
	/**
	 * Cleared when a drag starts and set again on settle or idle; an idle event that arrives while
	 * it is still false means the drag moved no page.
	 */
	private boolean isSettled;

	/**
	 * One guide page per entry, in this order; the page count, and so the last index (3 here),
	 * come from this array.
	 */
	private Integer[] guideImages = {
			R.drawable.splash_fg_01,
			R.drawable.splash_fg_02,
			R.drawable.splash_fg_03,
			R.drawable.splash_fg_04,
	};

	private Runnable finishTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.error(this, "SplashActivity start...");

		// 不是任务栈根且由桌面图标启动时，直接关闭
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_splash);

		activityRef = new WeakReference<>(this);
		delayHandler = new Handler();
		finishTask = new FinishRunnable();
		entered = false;

		// The flag is cleared as soon as the guide is built, not when the user finishes it, so
		// leaving the app mid-guide still skips the guide on the next launch.
		if (CommonPrefs.getInstance(getApplicationContext()).getBoolean("first_use", true)) {
			//第一次启动
			showGuide();
			CommonPrefs.getInstance(getApplicationContext()).putBoolean("first_use", false);
		} else {
			// The first-use branch never makes this call, so there only the guide decides where
			// the user goes.
			CoreManager.getCore(Refreshable.class).refresh();
		}

		ReportService.initUmengAnalytics(this);
		ReportService.initBaiduStat(this);
		ReportService.doNothing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CoreManager.removeClient(this);
		// Drops a pending finishTask so it does not open the account screen after this activity is
		// destroyed.
		if (delayHandler != null && finishTask != null) {
			delayHandler.removeCallbacks(finishTask);
		}

	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setTransparent(this);
	}

	private void showGuide() {
		viewPager = findViewById(R.id.vp_guide);
		viewPager.setVisibility(View.VISIBLE);
		enterButton = (TextView) findViewById(R.id.bt_main);
		enterButton.setVisibility(View.VISIBLE);
		enterButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setPageTransformer(true, new DepthPageTransformer());

		initGuideViews();
	}
	
	private void initGuideViews() {
		guideViews = new ArrayList<>();
		// Each drawable gets its own center-cropped ImageView; the adapter later adds and removes
		// these same instances.
		for (int aGuideImages : guideImages) {
			ImageView imageView = new ImageView(this);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(aGuideImages);
			guideViews.add(imageView);
		}
		guideAdapter = new GuideAdapter(guideViews, this);
		viewPager.setAdapter(guideAdapter);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}
	@Override
	public void onPageScrollStateChanged(int state) {
		Logger2.info("vivi", "onPageScrollStateChanged: " + state);
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:  // 0  空闲状态
				Logger2.info("vivi", "SCROLL_STATE_IDLE: " + ViewPager.SCROLL_STATE_IDLE + "  mViewPager.getCurrentItem() " + viewPager.getCurrentItem());
				// 判断当前是否处于最后一页，并且是否从索引为n-1的页面滑到了索引为n的页面(n是页面总数)
				if (viewPager.getCurrentItem() == (guideAdapter.getCount() - 1) && !isSettled) {
					// Reached only when a drag ends on the last page with no settle in between.
					// Swiping from page 2 to 3 goes DRAGGING, SETTLING (true), IDLE and does not
					// trigger; a further drag on page 3 goes DRAGGING (false), IDLE and does.
					startAccount();
				}
				// Set after the check so a second idle event without a new drag cannot trigger
				// again.
				isSettled = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:  // 1
				isSettled = false;
				Logger2.info("vivi", "SCROLL_STATE_DRAGGING: " + ViewPager.SCROLL_STATE_DRAGGING);
				break;
			case ViewPager.SCROLL_STATE_SETTLING:  //  2   释放状态
				isSettled = true;
				Logger2.info("vivi", "SCROLL_STATE_SETTLING: " + ViewPager.SCROLL_STATE_SETTLING);
				break;
			default:
				break;
		}
	}

	/**
	 * Guards startAccount so the button, the swipe-past gesture or repeated events start
	 * AccountActivity only once per instance.
	 */
	private boolean entered = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_main:
				startAccount();
				break;
		}
	}

	private void startAccount() {
		if (!entered) {
			entered = true;
			startActivity(new Intent(this, AccountActivity.class));
			finish();
		}

	}

	/**
	 * Serves the prebuilt guideViews directly: instantiateItem attaches the view at a position and
	 * returns that same view as the page key, which is why isViewFromObject compares by identity.
	 */
	public class GuideAdapter extends PagerAdapter {

		private List<View> views;
		private Context context;

		public GuideAdapter(List<View> views, Context context) {
			this.context = context;
			this.views = views;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		/**
		 * Detaches by position rather than by the key object; both refer to the same view
		 * instance.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Handles IOpenLogonClient results, as the annotation declares. Code 0 records the user id for
	 * reporting, opens the main screen and finishes the instance in activityRef. Every other code
	 * finishes through finishTask after 1000 ms: -1234567 silently, -10084 with a network toast,
	 * and the rest with msg followed by the code in parentheses, for example "(42)" when msg is
	 * empty.
	 */
	@CoreMethod(targetClass = IOpenLogonClient.class)
	public void onOpenLogonResult(int code, String msg) {
		if (code == 0) {
			// 统计
			ReportService.setUserId(this, getUid());
			ActivityNavigator.openMain(this);
			SplashActivity act = activityRef.get();
			if (act != null) {
				act.finish();
			}
		} else if (code == -1234567) {
			delayHandler.postDelayed(finishTask, 1000);
		} else if (code == -10084) {
			ToastUtils.show(getApplicationContext(), "网络异常,请检查网络配置");
			delayHandler.postDelayed(finishTask, 1000);
		} else {
			if (DateUtils2.isEmpty(msg)) {
				msg = "";
			}
			ToastUtils.show(getApplicationContext(), msg + "(" + code + ")");
			delayHandler.postDelayed(finishTask, 1000);
		}
	}

	/**
	 * Pages moving left keep the default slide, while the page on the right is held in place and
	 * fades and shrinks as it is uncovered.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left page
				view.setAlpha(1);
				// Resets values a page may still carry from the (0,1] branch, since the same views
				// pass through every position.
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between 0.75 and 1)
				float scaleFactor = 0.75f + (1 - 0.75f) * (1 - Math.abs(position));
				// At position 0.5: alpha 0.5, translation of minus half the width so the page
				// stays put, and scale 0.75 + 0.25 × 0.5 = 0.875.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}


	/**
	 * Static, so a delayed post holds no implicit reference to the activity; it opens the account
	 * screen and finishes only if the weak reference still resolves.
	 */
	private static class FinishRunnable implements Runnable {

		@Override
		public void run() {
			SplashActivity act = activityRef.get();
			if (act != null) {
				ActivityNavigator.openAccount(act);
				act.finish();
			}
		}
		
	}
}
