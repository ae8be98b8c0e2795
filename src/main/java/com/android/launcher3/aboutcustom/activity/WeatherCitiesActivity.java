/*
 * Lets the user pick a weather city, either from a hot-city list shown on open or from a text
 * search, and saves the choice. onCreate wires the views, a keyboard listener and the click
 * handlers. It then starts two asset loads: hot cities go straight into the shared
 * WeatherCityAdapter, while the full city list is parsed in the background into mCities for
 * searchCities to scan. Hot-city and search results both replace the adapter contents. Choosing a
 * row stores its cid in WeatherPreferences, posts a CityEvent on RxBus and finishes; onDestroy
 * disposes any pending load.
 */
package com.android.launcher3.aboutcustom.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.AdmobUtil;
import com.android.launcher3.aboutcustom.CustomFormatUtils;
import com.android.launcher3.aboutcustom.KeyboardChangeListener;
import com.android.launcher3.aboutcustom.RxBus;
import com.android.launcher3.aboutcustom.WeatherPreferences;
import com.android.launcher3.aboutcustom.adapter.WeatherCityAdapter;
import com.android.launcher3.aboutcustom.entity.HeCity;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeatherCitiesActivity extends BaseActivity {


	private static final String TAG = "WeatherCitiesActivity";
	private TextView cancelQuery;
	private TextView notFound;
	private TextView hotCityLabel;
	private EditText queryContent;

	private RecyclerView cityList;

	private WeatherCityAdapter mCityAdapter;

	private RelativeLayout cityContainer;
	// Volatile: assigned on an io thread, read by searches on the main thread.
	private volatile List<HeCity> mCities = new ArrayList<>();

	private KeyboardChangeListener mKeyboardChangeListener;
	/**
	 * Set only when the keyboard has hidden the status bar, so a keyboard-closed event reshows the
	 * bar once and ignores closes that had no matching open.
	 */
	private boolean needReshow;
	/**
	 * Kept so that a new hot-city load or onDestroy can cancel the one still pending.
	 */
	private Disposable mHotCityDisposable;
	/**
	 * Each new search disposes the previous one before it subscribes.
	 */
	private Disposable mCityDisposable;
	private ImageView cityLoading;
	private AnimationDrawable loadingAnimation;
	private StatusBarFragment statusBarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weather_cities);

		statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
		statusBarFragment.onCreate();

		// The "code" extra selects the background built by
		// CustomFormatUtils.getHeWeatherBackground; a missing extra passes null to it.
		String code = getIntent().getStringExtra("code");

		cityContainer = findViewById(R.id.city_container);
		cancelQuery = findViewById(R.id.cancel_query);
		notFound = findViewById(R.id.not_found);
		hotCityLabel = findViewById(R.id.hot_city_label);
		queryContent = findViewById(R.id.query_content);
		cityList = findViewById(R.id.cities);
		cityLoading = findViewById(R.id.city_loading);

		mCityAdapter = new WeatherCityAdapter(this);
		cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		cityList.setAdapter(mCityAdapter);

		cityContainer.setBackground(new BitmapDrawable(getResources(), CustomFormatUtils.getHeWeatherBackground(this, code)));

		// The cast requires the city_loading image's drawable to be an AnimationDrawable; the
		// animation runs until onDestroy, while the loads only toggle its visibility.
		loadingAnimation = (AnimationDrawable) cityLoading.getDrawable();
		loadingAnimation.start();

		handleClick();

		mKeyboardChangeListener = new KeyboardChangeListener(this);
		// The status bar is hidden while the keyboard is up; when the keyboard closes, the bar is
		// shown again and fullScreen() is reapplied.
		mKeyboardChangeListener.setOnKeyboardChangeListener(new KeyboardChangeListener.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardChange(boolean isShow) {
				if (statusBarFragment != null) {
					if (isShow) {
						statusBarFragment.onHide();
						needReshow = true;
					} else if (needReshow) {
						statusBarFragment.onReshow();
						needReshow = false;
						fullScreen();
					}

				}
			}
		});

		showHotCities();

		// Until this finishes, mCities is still the empty initial list, so an early search finds
		// nothing and shows the not-found label.
		Completable.create(new CompletableOnSubscribe() {
			@Override
			public void subscribe(CompletableEmitter e) {
				String cities = AdmobUtil.getTextFromAssets(WeatherCitiesActivity.this, "weather/cities.json");
				mCities = new Gson().fromJson(cities, new TypeToken<List<HeCity>>() {
				}.getType());
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	private void showHotCities() {
		destroyHotDisposable();
		cityLoading.setVisibility(View.VISIBLE);
		// Flowable.just takes an already computed value, so the asset is read and parsed on the
		// calling main thread; subscribeOn only moves the emission to io.
		mHotCityDisposable = Flowable.just(new Gson().fromJson(AdmobUtil.getTextFromAssets(this, "weather/hot_cities.json"), new TypeToken<List<HeCity>>() {
		}.getType())).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						// Gson's result arrives typed as Object here; the instanceof check skips a
						// null result instead of handing it to the adapter.
						if (o instanceof List) {
							hotCityLabel.setVisibility(View.VISIBLE);
							mCityAdapter.updateCities((List<HeCity>) o);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// Both the error path and the completion path hide the spinner; onNext
						// leaves it visible.
						Log.e(TAG, "accept: ", throwable);
						cityLoading.setVisibility(View.GONE);
					}
				}, new Action() {
					@Override
					public void run() {
						cityLoading.setVisibility(View.GONE);
					}
				});
	}

	private void handleClick() {

		cancelQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		queryContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = queryContent.getText().toString();
					// Blank input only shows a toast; no search runs and the list stays as it is.
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(WeatherCitiesActivity.this, "请输入城市名", Toast.LENGTH_SHORT).show();
					} else {
						cityLoading.setVisibility(View.VISIBLE);
						destroyCityDisposable();
						// As with the hot cities, searchCities(content) runs on the main thread
						// when just() is built; only delivery goes through the schedulers.
						mCityDisposable = Flowable.just(searchCities(content)).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Consumer<List<HeCity>>() {
									@Override
									public void accept(List<HeCity> heCities) throws Exception {
										Log.e(TAG, "accept: " + heCities.toString());
										mCityAdapter.updateCities(heCities);
										// A finished search always hides the hot-city label and
										// shows not-found only for an empty result; the list is
										// replaced even when the result is empty.
										hotCityLabel.setVisibility(View.GONE);
										notFound.setVisibility(View.GONE);
										if (heCities.isEmpty()) {
											notFound.setVisibility(View.VISIBLE);
										}
									}
								}, new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) {
										Log.e(TAG, "accept: ", throwable);
										cityLoading.setVisibility(View.GONE);
									}
								}, new Action() {
									@Override
									public void run() {
										cityLoading.setVisibility(View.GONE);
									}
								});
					}
				}
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs after the search.
				return false;
			}
		});

		mCityAdapter.setOnItemClickListener(new WeatherCityAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(int position, View view) {
				// position indexes the adapter's current list, which holds either the hot cities
				// or the latest search result.
				HeCity city = mCityAdapter.getAdapterContent().get(position);
				WeatherPreferences.saveCityId(WeatherCitiesActivity.this, city.getCid());
				RxBus.getDefault().post(new CityEvent(city.getCid()));
				finish();
			}
		});
	}

	/**
	 * Matches a city when the query is a substring of any of six fields: getCen, getAden and
	 * getPen are compared in lower case, while getCcn, getAdcn and getPcn are compared as typed.
	 * For example, "bei" matches a getCen of "Beijing" but not a getCcn of "Beijing". All six
	 * fields must be non-null, and results keep the order of mCities.
	 */
	private List<HeCity> searchCities(String content) {
		List<HeCity> cities = new ArrayList<>();
		for (HeCity city : mCities) {
			if (city.getCen().toLowerCase().contains(content.toLowerCase())
					|| city.getCcn().contains(content)
					|| city.getAden().toLowerCase().contains(content.toLowerCase())
					|| city.getAdcn().contains(content)
					|| city.getPen().toLowerCase().contains(content.toLowerCase())
					|| city.getPcn().contains(content)) {
				cities.add(city);
			}
		}
		return cities;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// statusBarFragment is assigned in onCreate, which always runs before onResume.
		statusBarFragment.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusBarFragment != null) {
			statusBarFragment.onDestroy();
		}

		destroyHotDisposable();
		destroyCityDisposable();

		if (loadingAnimation != null) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}

		if (mKeyboardChangeListener != null) {
			mKeyboardChangeListener.destroy();
		}
	}

	/**
	 * Disposing and then nulling makes repeated calls harmless, so showHotCities and onDestroy can
	 * both call this.
	 */
	private void destroyHotDisposable() {
		if (mHotCityDisposable != null) {
			mHotCityDisposable.dispose();
			mHotCityDisposable = null;
		}
	}

	private void destroyCityDisposable() {
		if (mCityDisposable != null) {
			mCityDisposable.dispose();
			mCityDisposable = null;
		}
	}

	/**
	 * Posted on RxBus after a pick; carries the chosen city's cid.
	 */
	public class CityEvent {
		public String cityId;

		public CityEvent(String cityId) {
			this.cityId = cityId;
		}
	}

}
