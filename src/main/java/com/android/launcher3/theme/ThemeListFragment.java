/*
 * Shows one theme list in a RecyclerView and fetches it page by page from the theme service
 * through Retrofit and RxJava. Each request runs on the io scheduler, and its reply is handled on
 * the main thread. isLoading and hasMore guard loadPage, so scrolling to the end starts at most
 * one request at a time and none after the last page. The offset of each request is the adapter's
 * current row count, so the rows already held decide which page comes next. The pending request is
 * disposed when the view goes away.
 */
package com.android.launcher3.theme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.R;
import com.android.launcher3.theme.adapter.ThemeAdapter;
import com.android.launcher3.theme.api.IThemeService;
import com.android.launcher3.theme.bean.ThemePreviewBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One tab of the theme browser: the newest or the most downloaded themes, loaded PAGE_SIZE at a
 * time and appended when the list is scrolled to its end. Tapping a row is handled by
 * ThemeAdapter, which starts the detail screen for the hosting activity.
 */
public class ThemeListFragment extends Fragment {
    private static final String TAG = "ThemeListFragment";
    /**
     * These values travel as the ARG_TYPE argument; any value other than TYPE_HOT requests the
     * update list.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_HOT = 1;
    private static final String ARG_TYPE = "type";
    private static final int PAGE_SIZE = 10;

    /**
     * Built on first use by getThemeService and shared by every instance; only loadPage calls it,
     * and loadPage always runs on the main thread.
     */
    private static IThemeService themeService;

    private int type;
    private ThemeAdapter adapter;
    private Disposable disposable;
    /**
     * isLoading is true while a request is in flight. hasMore turns false after a short, empty or
     * malformed page and stays false until onCreateView resets it.
     */
    private boolean isLoading;
    private boolean hasMore = true;

    /**
     * The type is kept in the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ThemeListFragment newInstance(int type) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private static IThemeService getThemeService() {
        if (themeService == null) {
            themeService = new Retrofit.Builder()
                    .baseUrl(IThemeService.COMMON_API)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IThemeService.class);
        }
        return themeService;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment_list, container, false);
        type = getArguments().getInt(ARG_TYPE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy > 0 limits this to downward scrolls, so a layout pass with dy 0 never asks for a
            // page. Repeated calls while the last row stays visible are absorbed by the isLoading
            // guard in loadPage.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last row comes into view.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        // Reset here because onDestroyView can dispose a request before its callback clears
        // isLoading, and the fragment with these fields can outlive its view. The new adapter
        // starts empty, so the first request is for offset 0.
        isLoading = false;
        hasMore = true;
        loadPage();
        return view;
    }

    /**
     * Requests the page starting after the rows already shown. A page shorter than PAGE_SIZE is
     * the last one.
     */
    private void loadPage() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        // The offset is the number of rows already held: with 20 rows shown, the request is for
        // PAGE_SIZE (10) themes starting at 20.
        int start = adapter.getList().size();
        // Both service methods take the page size first and the offset second; only the type
        // decides which endpoint is called.
        Observable<ThemePreviewBean> request = type == TYPE_HOT
                ? getThemeService().getHotList(PAGE_SIZE, start)
                : getThemeService().getUpdateList(PAGE_SIZE, start);
        disposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ThemePreviewBean>() {
                    @Override
                    public void accept(ThemePreviewBean bean) {
                        // Cleared first so that every reply, malformed ones included, releases the
                        // guard.
                        isLoading = false;
                        if (bean.getData() == null || bean.getData().getThemes() == null) {
                            hasMore = false;
                            return;
                        }
                        // A full page of 10 keeps loading enabled. A reply with 7 themes means the
                        // server has no more, so later scrolls return early.
                        hasMore = bean.getData().getThemes().size() >= PAGE_SIZE;
                        adapter.setList(bean.getData().getThemes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed page can be asked for again by scrolling.
                        isLoading = false;
                        Log.e(TAG, "loadPage: ", throwable);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops delivery of a pending page, so its callbacks never run against a view
        // that is gone. Setting the field to null keeps the disposable from being disposed twice.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
