/*
 * Runs a full-screen search screen over a blurred copy of the wallpaper. Typing filters the
 * launcher's installed apps by title, and an empty field shows a grid of recently used packages
 * read from shared preferences. onCreate wires the views, the recent-apps grid and the listeners.
 * Each edit in afterTextChanged cancels the previous search through mEditDisposable, waits 200 ms,
 * queries off the main thread and posts the results back to the main thread. The screen also
 * carries a banner ad and a native ad chosen between two networks by weight; either native ad is
 * filled into the shared adContainerView and added to the recent-apps container.
 */
package com.android.launcher3.aboutcustom.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.AdmobUtil;
import com.android.launcher3.aboutcustom.BlurUtils;
import com.android.launcher3.aboutcustom.DayClear;
import com.android.launcher3.aboutcustom.KeyboardChangeListener;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.adapter.RecentAppAdapter;
import com.android.launcher3.aboutcustom.adapter.SearchAdapter;
import com.android.launcher3.aboutcustom.entity.AdmobTrack;
import com.android.launcher3.aboutcustom.entity.CustomAppInfo;
import com.android.launcher3.allapps.AlphabeticalAppsList;
import com.android.launcher3.gdtbanner.GDTBannerJsonUtil;
import com.android.launcher3.gdtbanner.GDTUtil;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements TextWatcher for the search field and one click handler for the cancel button, the
 * background, the "more" toggle and the footer's web-search row.
 */
public class CustomSearchActivity extends BaseActivity
		implements TextWatcher, View.OnClickListener {
	private static final String TAG = CustomSearchActivity.class.getSimpleName();
	private LinearLayout searchContainer;
	private EditText searchContent;
	private TextView cancelSearch;
	private RecyclerView searchResult;
	private LinearLayout recentContainer;
	private TextView recentMore;
	private RecyclerView recentList;
	private TextView installed;
	private TextView topNoApps;
	private LinearLayout searchTop;
	private ImageView searchLoading;
	private AnimationDrawable loadingAnimation;
	private SearchAdapter searchAdapter;
	private View footerView;
	private TextView searchPage;
	private RecentAppAdapter mAdapter;
	/**
	 * Pixel height of the recent-apps container, captured once on its first pre-draw; it is the
	 * base height for the expand and collapse animations and stays 0 until that first draw.
	 */
	private int containerHeight;
	/**
	 * Extra pixel height added when the recent grid expands from four to eight packages, computed
	 * from 80dp in onCreate.
	 */
	private int mHiddenHeight;
	/**
	 * True while the recent grid is expanded; the "more" button flips it.
	 */
	private boolean hasShowAll;
	/**
	 * Shared-preference key whose value is a comma-separated list of package names that ends with
	 * a trailing comma.
	 */
	public static final String CURRENT_APP_PKGS = "current_app_pkgs";
	private StatusBarFragment statusBarFragment;
	/**
	 * Set when the keyboard hides the status bar, so the status bar is shown again only if this
	 * screen hid it.
	 */
	private boolean needReshow;
	/**
	 * Starts as an empty list so afterTextChanged can test isEmpty even when no recent packages
	 * were stored.
	 */
	private List<String> pkgList = new ArrayList<>();
	/**
	 * 广点通广告
	 */
	private ViewGroup fltBanner;
	private FrameLayout fltAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_search);
		statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
		statusBarFragment.onCreate();
		searchContainer = findViewById(R.id.search_container);
		searchContent = findViewById(R.id.search_content);
		cancelSearch = findViewById(R.id.cancel_search);
		searchResult = findViewById(R.id.search_result);
		installed = findViewById(R.id.installed);
		topNoApps = findViewById(R.id.no_apps);
		searchTop = findViewById(R.id.search_top);
		searchLoading = findViewById(R.id.search_loading);
		recentContainer = findViewById(R.id.recent_container);
		recentMore = findViewById(R.id.recent_more);
		recentList = findViewById(R.id.recent_list);
		fltBanner = findViewById(R.id.flt_banner);
		fltAd = findViewById(R.id.flt_ad);
		// Inflated without attaching it to recentContainer; it is added only when a native ad
		// finishes loading.
		adContainerView = LayoutInflater.from(this).inflate(R.layout.ios12_lock_native_ad_layout, recentContainer, false);
		loadingAnimation = (AnimationDrawable) searchLoading.getDrawable();
		loadingAnimation.start();
		// Draws the blurred wallpaper only when storage reading is granted; without it the
		// container keeps its layout background.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			Drawable wd = WallpaperManager.getInstance(this).getDrawable();
			Bitmap b = ((BitmapDrawable) wd).getBitmap();
			// A recycled bitmap cannot be blurred, so the unblurred wallpaper drawable is used as
			// is.
			if (!b.isRecycled()) {
				Drawable d = BlurUtils.doBlur(this, b, 10, 10);
				searchContainer.setBackground(d);
			} else {
				searchContainer.setBackground(wd);
			}
		}
		searchResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		searchAdapter = new SearchAdapter(this);
		searchResult.setAdapter(searchAdapter);
		footerView = LayoutInflater.from(this).inflate(R.layout.search_footer_view, searchResult, false);
		searchPage = footerView.findViewById(R.id.search_page);
		// The footer holds the web-search row; it stays hidden until the first result list
		// arrives.
		searchAdapter.addFooter(footerView);
		footerView.setVisibility(View.GONE);
		//适配
		float density = getResources().getDisplayMetrics().density;
		// Converts 80dp to pixels and rounds to the nearest pixel, e.g. density 2.75 gives 220 +
		// 0.5, truncated to 220.
		mHiddenHeight = (int) (80 * density + 0.5f);
		String pkgStr = SharePreferenceUtils.getString(this, CURRENT_APP_PKGS);
		if (pkgStr.contains(",")) {
			// Drops the trailing comma and then splits, e.g. "a,b,c," becomes [a, b, c]. A stored
			// value without any comma hides the recent section.
			pkgList = Arrays.asList(pkgStr.substring(0, pkgStr.length() - 1).split(","));
			recentMore.setVisibility(pkgList.size() > 4 ? View.VISIBLE : View.GONE);
			final List<String> copyPkgs;
			// hasShowAll still has its default of false here, so the grid opens showing at most
			// four packages.
			if (hasShowAll) {
				copyPkgs = pkgList.size() > 8 ? pkgList.subList(0, 8) : pkgList;
			} else {
				copyPkgs = pkgList.size() > 4 ? pkgList.subList(0, 4) : pkgList;
			}
			searchTop.setVisibility(View.VISIBLE);
			recentList.setVisibility(View.VISIBLE);
			// A four-column grid that cannot scroll, so the container's animated height decides
			// how many rows are visible.
			recentList.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false) {
				@Override
				public boolean canScrollHorizontally() {
					return false;
				}

				@Override
				public boolean canScrollVertically() {
					return false;
				}
			});
			mAdapter = new RecentAppAdapter(this, copyPkgs);
			recentList.setAdapter(mAdapter);
		} else {
			searchTop.setVisibility(View.GONE);
			recentList.setVisibility(View.GONE);
		}

		searchPage.setOnClickListener(this);
		searchContent.addTextChangedListener(this);
		searchContainer.setOnClickListener(this);
		recentMore.setOnClickListener(this);
		cancelSearch.setOnClickListener(this);

		recentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removes itself first so the height is read only once, on the first frame after
				// layout.
				recentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
				containerHeight = recentContainer.getHeight();
				return true;
			}
		});

		//广点通广告
		showGdtBanner();

		mKeyboardChangeListener = new KeyboardChangeListener(this);
		// Hides the status-bar fragment while the keyboard is up. When the keyboard goes down, it
		// shows the fragment again and re-applies full screen, but only if this listener was the
		// one that hid it.
		mKeyboardChangeListener.setOnKeyboardChangeListener(new KeyboardChangeListener.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardChange(boolean isShow) {
				if (statusBarFragment != null) {
					if (isShow) {
						statusBarFragment.onHide();
						needReshow = true;
						return;
					}
					if (needReshow) {
						statusBarFragment.onReshow();
						needReshow = false;
						fullScreen();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		statusBarFragment.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing the pending search stops its callbacks from touching views after the activity
		// is gone.
		if (statusBarFragment != null) {
			statusBarFragment.onDestroy();
		}
		if (mEditDisposable != null) {
			mEditDisposable.dispose();
			mEditDisposable = null;
		}
		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}
		if (mKeyboardChangeListener != null) {
			mKeyboardChangeListener.destroy();
		}
		// Detaches the ad view that an ad load may have added to the recent container.
		recentContainer.removeView(adContainerView);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, int start, int before, int count) {

	}

	private Disposable mEditDisposable;

	@Override
	public void afterTextChanged(final Editable s) {
		// Cancels any search still waiting or running, so only the latest text produces results.
		if (mEditDisposable != null) {
			mEditDisposable.dispose();
			mEditDisposable = null;
		}
		if (!TextUtils.isEmpty(s)) {
			recentContainer.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);
			searchLoading.setVisibility(View.VISIBLE);
            // The 200 ms timer debounces typing: each keystroke disposes the previous timer, so
            // query runs only once input pauses.
            mEditDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<Long, ObservableSource<List<CustomAppInfo>>>() {
						@Override
						public ObservableSource<List<CustomAppInfo>> apply(Long aLong) {
							return Observable.<List<CustomAppInfo>>create(new ObservableOnSubscribe<List<CustomAppInfo>>() {

								@Override
								public void subscribe(ObservableEmitter<List<CustomAppInfo>> e) {
									// Reads the Editable when the timer fires, so it searches the
									// text as it stands then.
									e.onNext(query(s.toString()));
									e.onComplete();
								}
							});
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<CustomAppInfo>>() {
						@Override
						public void accept(List<CustomAppInfo> customAppList) {
							// Runs on the main thread; the footer is shown and the header switches
							// between the "installed" label and the "no apps" label based on
							// whether any title matched.
							searchAdapter.updateApps(customAppList);
							footerView.setVisibility(View.VISIBLE);
							if (!customAppList.isEmpty()) {
								installed.setVisibility(View.VISIBLE);
								topNoApps.setVisibility(View.GONE);
							} else {
								installed.setVisibility(View.GONE);
								topNoApps.setVisibility(View.VISIBLE);
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) {
							Log.e(TAG, "ScanAllApps: ", throwable);
						}
					}, new Action() {
						@Override
						public void run() {
							// Runs only when the search completes, so the loading indicator is
							// hidden after results are delivered.
							searchLoading.setVisibility(View.GONE);
						}
					});
		} else {
			// Empty text restores the recent section when packages exist and clears the result
			// list by passing null to the adapter.
			recentContainer.setVisibility(pkgList.isEmpty() ? View.GONE : View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			installed.setVisibility(View.GONE);
			topNoApps.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			searchLoading.setVisibility(View.GONE);
			searchAdapter.updateApps(null);
		}
		//沉浸式全屏，状态栏和导航栏透明
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().setNavigationBarColor(Color.TRANSPARENT);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_container:
			case R.id.cancel_search:
                // Cancels a pending search before finishing, so its result is not delivered to a
                // closing screen.
                if (mEditDisposable != null) {
                    mEditDisposable.dispose();
                    mEditDisposable = null;
                }
                hideKeyboard(this, searchContent);
                finish();
				break;
			case R.id.recent_more:
				hasShowAll = !hasShowAll;
				if (hasShowAll) {
					recentMore.setText(getResources().getString(R.string.less));
					showMoreRecent();
				} else {
					recentMore.setText(getResources().getString(R.string.more));
					dismissMoreRecent();
				}
				break;
			case R.id.search_page:
                hideKeyboard(this, searchContent);
                // Uri.encode percent-encodes the query, e.g. "maps app" becomes "maps%20app", so
                // spaces and symbols survive in the URL.
                Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(searchContent.getText().toString()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
		}
	}

	/**
	 * Shows up to eight packages and grows recentContainer from containerHeight to containerHeight
	 * + mHiddenHeight over 300 ms. Each frame writes the animated value into the layout height,
	 * and at the end the grid is scrolled by the added height.
	 */
	private void showMoreRecent() {
		final List<String> copyPkgs = pkgList;
		// With more than eight packages only the first eight are shown; with eight or fewer, the
		// whole list is shown.
		mAdapter.updatePkgs(pkgList.size() >= 8 ? copyPkgs.subList(0, 8) : copyPkgs);
		ValueAnimator va = ValueAnimator.ofInt(containerHeight, containerHeight + mHiddenHeight).setDuration(300);
		va.start();
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				recentList.smoothScrollBy(0, mHiddenHeight);
			}
		});
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams lps = recentContainer.getLayoutParams();
				lps.height = value;
				recentContainer.setLayoutParams(lps);
			}
		});
	}

	/**
	 * Reverses showMoreRecent: the container shrinks back to containerHeight, and the list is
	 * trimmed to four only when the animation ends, so rows stay filled while they slide out of
	 * view.
	 */
	private void dismissMoreRecent() {
		final List<String> copyPkgs = pkgList;
		ValueAnimator va = ValueAnimator.ofInt(containerHeight + mHiddenHeight, containerHeight).setDuration(300);
		va.start();
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAdapter.updatePkgs(pkgList.size() >= 4 ? copyPkgs.subList(0, 4) : copyPkgs);
			}
		});
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams lps = recentContainer.getLayoutParams();
				lps.height = value;
				recentContainer.setLayoutParams(lps);
			}
		});
	}

	/**
	 * Matches app titles case-insensitively by substring against the launcher's shared app list.
	 * For example, "ma" matches both "Maps" and "Gmail". Each match becomes a CustomAppInfo
	 * carrying an icon drawable built from the app's bitmap, its name, its package name and a
	 * system flag that is set when isSystemApp equals 1. No match gives an empty list.
	 */
	private List<CustomAppInfo> query(String keyword) {
		AlphabeticalAppsList list = AlphabeticalAppsList.mList;
		List<CustomAppInfo> apps = new ArrayList<>();
		for (AppInfo a : list.getApps()) {
			if (a.title.toString().toLowerCase().contains(keyword.toLowerCase())) {
				CustomAppInfo i = new CustomAppInfo();
				i.setAppIcon(new BitmapDrawable(getResources(), a.iconBitmap));
				i.setAppName(a.title.toString());
				i.setPkgName(a.componentName.getPackageName());
				i.setSystem(a.isSystemApp == 1);
				apps.add(i);
			}
		}
		return apps;
	}

	/**
	 * 收起键盘
	 *
	 * @param context
	 * @param view
	 */
	private void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * -------------------------------------广点通广告----------------------------------------------
	 */
	private void showGdtBanner() {
		//初始化广点通广告
		GDTBannerJsonUtil.checkBannerUrl(this, new GDTBannerJsonUtil.OnRequestCallback() {
			@Override
			public void success() {
			}
		});
		// Loads the native express banner into fltBanner using the search-screen slot index; the
		// URL check above has an empty success callback, so the load does not wait for it.
		GDTUtil.loadNativeExpressAD(this, fltBanner, 0, GDTBannerJsonUtil.SEARCH_INDEX);
	}

	/**
	 * --------------------------------------------原生广告---------------------------------------------------
	 */


	private NativeAd mFacebookNativeAd;
	private UnifiedNativeAd mGoogleNativeAd;

	private View adContainerView;

	private KeyboardChangeListener mKeyboardChangeListener;

	/**
	 * Picks one network by weight. nextInt(sum) returns 0..sum-1, and the first test uses <=, so
	 * Admob takes googleAdQuantity + 1 of the values. For example, Admob 3 and Facebook 2 give sum
	 * 5: 0-3 load Admob and 4 loads Facebook. The sum != 0 check is needed because nextInt(0)
	 * throws.
	 */
	public void loadNativeAds() {
		AdmobTrack admobTrack = AdmobUtil.getAdmobTrack(this);
		// Stores the configured daily maximums before choosing, so the DayClear counters used by
		// the Admob branch exist.
		DayClear.saveMaxes(this, admobTrack);
		if (admobTrack != null && admobTrack.getLockscreen() != null && !admobTrack.getLockscreen().isEmpty()) {
			final List<AdmobTrack.AdParamBean> natives = admobTrack.getLockscreen();
			int googleAdQuantity = 0;
			int facebookAdQuantity = 0;
			int sum = 0;
			// The sum counts every configured entry. If a name appears twice, the later entry's
			// quantity replaces the earlier one in that network's share.
			for (AdmobTrack.AdParamBean n : natives) {
				sum += (n.getQuantity());
				if (TextUtils.equals(n.getAd().toLowerCase(), "Facebook".toLowerCase())) {
					facebookAdQuantity = n.getQuantity();
				}
				if (TextUtils.equals(n.getAd().toLowerCase(), "Admob".toLowerCase())) {
					googleAdQuantity = n.getQuantity();
				}
			}
			if (sum != 0) {
				//走正常流程
				int random = new Random().nextInt(sum);
				if (random <= googleAdQuantity) {
					Log.e(TAG, "loadNativeAds: LoadGoogleNative");
					if (DayClear.needShowSearchAd(this)) {
						DayClear.decreaseSearch(this);
						loadGoogleNativeAd(admobTrack);
					}
				} else if (random <= googleAdQuantity + facebookAdQuantity) {
					Log.e(TAG, "loadNativeAds: LoadFacebookNative");
					loadFacebookNativeAd(admobTrack);
				}
			}
		}
	}

	/**
	 * Uses the last Admob entry in the lockscreen list. With no entry, or with a quantity or max
	 * of 0, it hides the ad view and stops. Otherwise it initialises the SDK with the entry's app
	 * id and requests a unified native ad for the entry's unit id.
	 */
	private void loadGoogleNativeAd(AdmobTrack admobTrack) {
		final List<AdmobTrack.AdParamBean> natives = admobTrack.getLockscreen();
		AdmobTrack.AdParamBean googleAdInfo = null;
		for (AdmobTrack.AdParamBean n : natives) {
			if (TextUtils.equals(n.getAd().toLowerCase(), "Admob".toLowerCase())) {
				googleAdInfo = n;
			}
		}
		if (googleAdInfo != null && (googleAdInfo.getQuantity() == 0 || googleAdInfo.getMax() == 0) || googleAdInfo == null) {
			adContainerView.setVisibility(View.GONE);
			return;
		}

		MobileAds.initialize(this, googleAdInfo.getAppid());
		AdLoader adLoader = new AdLoader.Builder(this, googleAdInfo.getId())
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						Log.e(TAG, "loadGoogleNativeAd");
						adContainerView.setVisibility(View.VISIBLE);
						mGoogleNativeAd = unifiedNativeAd;
						inflateGoogleAdView(mGoogleNativeAd);
						recentContainer.addView(adContainerView);
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
						Log.e(TAG, "onGoogleAdFailedToLoad: code " + i);
					}

					@Override
					public void onAdClicked() {
						super.onAdClicked();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						Log.e(TAG, "onGoogleAdClosed");
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder().build())
				.build();
		String deviceCode = "YOUR_ADMOB_TEST_DEVICE_ID";
		adLoader.loadAd(new AdRequest.Builder().addTestDevice(deviceCode).build());
	}

	/**
	 * adContainerView holds both a Google section and a Facebook section, so this shows the Google
	 * one and hides the other. The image, headline and body are set only when present, so the
	 * layout defaults remain otherwise. setNativeAd is called last, after the call-to-action view
	 * is assigned.
	 */
	private void inflateGoogleAdView(UnifiedNativeAd unifiedNativeAd) {
		FrameLayout googleNativeAdOuter = adContainerView.findViewById(R.id.google_native_ad_outer);
		UnifiedNativeAdView googleNativeAdContainer = adContainerView.findViewById(R.id.google_native_ad_container);
		RelativeLayout googleActionView = adContainerView.findViewById(R.id.google_native_action_view);
		ImageView googleNativeAdIcon = adContainerView.findViewById(R.id.google_native_ad_icon);
		TextView googleNativeAdTitle = adContainerView.findViewById(R.id.google_native_ad_title);
		TextView googleNativeAdContent = adContainerView.findViewById(R.id.google_native_ad_content);

		googleNativeAdContainer.setCallToActionView(googleActionView);
		googleNativeAdOuter.setVisibility(View.VISIBLE);
		adContainerView.findViewById(R.id.facebook_native_ad_container).setVisibility(View.GONE);
		if (unifiedNativeAd.getImages() != null && !unifiedNativeAd.getImages().isEmpty() &&
				unifiedNativeAd.getImages().get(0).getDrawable() != null) {
			googleNativeAdIcon.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
		}
		if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
			googleNativeAdTitle.setText(unifiedNativeAd.getHeadline());
		}
		if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
			googleNativeAdContent.setText(unifiedNativeAd.getBody());
		}
		googleNativeAdContainer.setNativeAd(unifiedNativeAd);
	}

	/**
	 * Uses the last Facebook entry and stops when there is none or its quantity is 0. Then it
	 * creates a native ad for the entry's id and starts loading it; the view is filled in
	 * onAdLoaded.
	 */
	private void loadFacebookNativeAd(AdmobTrack admobTrack) {
		final List<AdmobTrack.AdParamBean> natives = admobTrack.getLockscreen();
		AdmobTrack.AdParamBean facebookAdInfo = null;
		for (AdmobTrack.AdParamBean n : natives) {
			if (TextUtils.equals(n.getAd().toLowerCase(), "Facebook".toLowerCase())) {
				facebookAdInfo = n;
			}
		}

		if (facebookAdInfo != null && facebookAdInfo.getQuantity() == 0 || facebookAdInfo == null) {
			return;
		}

		AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");
		mFacebookNativeAd = new NativeAd(this, facebookAdInfo.getId());
		mFacebookNativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				Log.i(TAG, "onMediaDownloaded");
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e(TAG, "onError: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.e(TAG, "onAdLoaded");
				// Ignores load callbacks for any ad object other than the one currently held in
				// mFacebookNativeAd.
				if (mFacebookNativeAd == null || mFacebookNativeAd != ad) {
					return;
				}
				inflateFacebookAdView(mFacebookNativeAd);
				recentContainer.addView(adContainerView);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i(TAG, "onAdClicked");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.i(TAG, "onLoggingImpression");
			}
		});
		mFacebookNativeAd.loadAd();
	}

	/**
	 * Created on the first Facebook fill and reused on later fills.
	 */
	private AdChoicesView mAdChoicesView;

	/**
	 * Shows the Facebook section and hides the Google one. It unregisters the ad from previous
	 * views before registering it again, then tags each view with its asset role for the SDK. The
	 * container, icon and action button are registered as the clickable views.
	 */
	private void inflateFacebookAdView(NativeAd nativeAd) {
		LinearLayout facebookNativeAdContainer = adContainerView.findViewById(R.id.facebook_native_ad_container);
		ImageView facebookNativeAdIcon = adContainerView.findViewById(R.id.facebook_native_ad_icon);
		FrameLayout facebookNativeAdLogoContainer = adContainerView.findViewById(R.id.facebook_native_ad_logo_container);
		TextView facebookNativeAdTitle = adContainerView.findViewById(R.id.facebook_native_ad_title);
		TextView facebookNativeAdBody = adContainerView.findViewById(R.id.facebook_native_ad_body);
		MediaView facebookNativeAdMedia = adContainerView.findViewById(R.id.facebook_native_ad_media);
		TextView facebookNativeAdAction = adContainerView.findViewById(R.id.facebook_native_ad_action);
		View divLine = adContainerView.findViewById(R.id.div_line);

		facebookNativeAdContainer.setVisibility(View.VISIBLE);
		adContainerView.findViewById(R.id.google_native_ad_outer).setVisibility(View.GONE);

		nativeAd.unregisterView();

		if (mAdChoicesView == null) {
			mAdChoicesView = new AdChoicesView(this, nativeAd, true);
		}
		// Clearing the logo container first keeps the reused AdChoicesView from being added twice.
		facebookNativeAdLogoContainer.removeAllViews();
		facebookNativeAdLogoContainer.addView(mAdChoicesView);

		NativeAdBase.NativeComponentTag.tagView(facebookNativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
		NativeAdBase.NativeComponentTag.tagView(facebookNativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
		NativeAdBase.NativeComponentTag.tagView(facebookNativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
		NativeAdBase.NativeComponentTag.tagView(facebookNativeAdMedia, NativeAdBase.NativeComponentTag.AD_MEDIA);
		NativeAdBase.NativeComponentTag.tagView(facebookNativeAdAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

		facebookNativeAdTitle.setText(mFacebookNativeAd.getAdvertiserName());
		facebookNativeAdBody.setText(mFacebookNativeAd.getAdBodyText());
		facebookNativeAdAction.setText(mFacebookNativeAd.getAdCallToAction());
		// The action button and its divider line are shown or hidden together, depending on
		// whether the ad has a call to action.
		facebookNativeAdAction.setVisibility(mFacebookNativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);
		divLine.setVisibility(mFacebookNativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);

		List<View> clickViews = new ArrayList<>();
		clickViews.add(facebookNativeAdContainer);
		clickViews.add(facebookNativeAdIcon);
		clickViews.add(facebookNativeAdAction);

		mFacebookNativeAd.registerViewForInteraction(facebookNativeAdContainer, facebookNativeAdMedia, facebookNativeAdIcon, clickViews);
	}
}
