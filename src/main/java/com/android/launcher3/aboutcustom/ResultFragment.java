/*
 * Shows the result of a memory boost. newMemInstance packs the freed size and a flag into the
 * fragment's arguments, and onViewCreated reads them back. It then sets the result text, slides
 * the content in with a layout animation, and asks the ad helpers to load a native banner into its
 * container. The completed button finishes the hosting activity.
 */
package com.android.launcher3.aboutcustom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.activity.PhoneBoostActivity;
import com.android.launcher3.gdtbanner.GDTBannerJsonUtil;
import com.android.launcher3.gdtbanner.GDTUtil;

public class ResultFragment extends Fragment {
    private RelativeLayout lltContentContainer;
    private TextView releaseResult;
    private View fltAd;
    private ViewGroup fltBanner;
    private long memReleaseSize;
    private boolean newClean;

    /**
     * Arguments go through a Bundle so the framework can restore them if it recreates the
     * fragment; the "memSize" and "newClean" keys must match the ones read in onViewCreated.
     */
    public static ResultFragment newMemInstance(long memSize, boolean newClean) {
        Bundle bundle = new Bundle();
        bundle.putLong("memSize", memSize);
        bundle.putBoolean("newClean", newClean);
        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);
        return resultFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the fields keep their defaults, false and 0, so inflateMemoryClean
        // shows the refusal text.
        if (getArguments() != null) {
            newClean = getArguments().getBoolean("newClean");
            memReleaseSize = getArguments().getLong("memSize");
        }
        lltContentContainer = view.findViewById(R.id.llt_content_container);
        releaseResult = view.findViewById(R.id.release_result);
        fltAd = view.findViewById(R.id.flt_ad);
        fltBanner = view.findViewById(R.id.flt_banner);
        // Must run after the findViewById calls above, because both helpers use the looked-up
        // views.
        inflateMemoryClean();
        showGdtBanner();
        view.findViewById(R.id.release_completed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null if the fragment is detached when the click arrives, so
                // the null check avoids a crash.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void inflateMemoryClean() {
        // When newClean is true, the text is the result string, a space, then memReleaseSize
        // formatted by convertStorage; when it is false, only the refusal string is shown and the
        // size is ignored.
        releaseResult.setText(newClean ? getResources().getString(R.string.release_result) + " " + PhoneBoostActivity.convertStorage(memReleaseSize) : getResources().getString(R.string.boost_refuse));
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
        // The 1000 ms set here overrides any duration in the animation resource; the controller
        // then animates each child of the container in layout order.
        translateAnimation.setDuration(1000);
        // 建立Animation的LayoutController
        LayoutAnimationController controller = new LayoutAnimationController(translateAnimation);
        // 设置控件显示的顺序
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lltContentContainer.setLayoutAnimation(controller);
        lltContentContainer.startLayoutAnimation();
    }

    private void showGdtBanner() {
        // The success callback is empty, so loading the banner below does not wait for this check;
        // the two calls run back to back.
        GDTBannerJsonUtil.checkBannerUrl(getActivity(), new GDTBannerJsonUtil.OnRequestCallback() {
            @Override
            public void success() {
            }
        });
        GDTUtil.loadNativeExpressAD(getActivity(), fltBanner, 0, GDTBannerJsonUtil.BOOST_INDEX);
    }
}
