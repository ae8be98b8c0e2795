/*
 * An overlay dialog that can stand between an unlock request and starting LaunchActivity with a
 * given action. launch reads a stored flag through DataHelper. When the flag is true it shows the
 * overlay and wires its buttons. When it is false it unlocks through the owning LockFragment's
 * manager and launches at once. Each confirming button saves a new flag value before unlocking, so
 * that choice controls whether the overlay appears on the next launch.
 */
package com.android.launcher3.lockscreen.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.activity.LaunchActivity;
import com.android.launcher3.lockscreen.dao.DataHelper;

public class AlterWindowFragment extends StickyFragment {
    private LockFragment lockFragment;

    private View rootView;
    private View negativeButton;
    private View positiveRemindNextTimeButton;
    private View positiveNoLongerRemindButton;


    public AlterWindowFragment(LockFragment lockFragment, View view) {
        super(view);
        this.lockFragment = lockFragment;
        negativeButton = view.findViewById(R.id.ios_lock_alter_window_negative_button);
        positiveRemindNextTimeButton = view.findViewById(R.id.ios_lock_alter_window_positive_remind_next_time_button);
        positiveNoLongerRemindButton = view.findViewById(R.id.ios_lock_alter_window_positive_no_longer_remind_button);
        rootView = view.findViewById(R.id.ios_lock_alter_window_root);
        // Returning true consumes every touch on the overlay, so touches never reach the
        // lock-screen views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Hiding during construction means the overlay starts GONE until launch decides to show
        // it.
        hide();
    }

    @Override
    public void onLock() {

    }

    @Override
    public void onUnlock() {

    }

    @Override
    public void show() {
        // The parent's show runs first, then the view is made visible.
        super.show();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        view.setVisibility(View.GONE);
    }

    public void launch(final String action) {
        // Decides between the two paths below. true means show the overlay first, false means
        // unlock and launch immediately.
        boolean neededShow = DataHelper.getInstance().getFunctionalDescription(context.getApplicationContext());
        if (neededShow) {
            show();
            // Listeners are set again on every call, so they replace earlier ones and capture this
            // call's action. Tapping the backdrop or the negative button only dismisses the
            // overlay: nothing is launched and the flag is unchanged.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            // Stores true, so the next launch shows the overlay again. Then it unlocks and starts
            // LaunchActivity with the action.
            positiveRemindNextTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                    DataHelper.getInstance().setFunctionalDescription(context.getApplicationContext(), true);
                    lockFragment.getLockFragmentManager().unlock();
                    LaunchActivity.launch(context.getApplicationContext(), action);
                }
            });
            // Stores false, so later launches take the else branch and skip the overlay. The
            // unlock and launch steps are the same as above.
            positiveNoLongerRemindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                    DataHelper.getInstance().setFunctionalDescription(context.getApplicationContext(), false);
                    lockFragment.getLockFragmentManager().unlock();
                    LaunchActivity.launch(context.getApplicationContext(), action);
                }
            });
        } else {
            // The same unlock-then-launch order the confirming buttons use.
            lockFragment.getLockFragmentManager().unlock();
            LaunchActivity.launch(context.getApplicationContext(), action);
        }
    }
}
