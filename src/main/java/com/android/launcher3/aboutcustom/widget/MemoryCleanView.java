/*
 * Draws a three-step cleaning animation around four dots and reports its start and total time to
 * an OnCleanListener. connect starts step one: a rotation of the whole view through 15 turns over
 * a random 3 to 5 seconds, while mColorAnim, built from the start color and a fixed end color,
 * recolors the dots. The end of step one starts step two, 500 ms of the dots closing on the
 * centre, and the end of step two starts step three, 500 ms of the dots scattering while text
 * fades in. onDraw picks its branch from mIsCleanRunning, then from whether step two is running,
 * and otherwise draws step three. That last branch also gives the resting frame before and after a
 * run.
 */
package com.android.launcher3.aboutcustom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.android.launcher3.R;

import java.util.Random;

public class MemoryCleanView extends View {

    /**
     * Distance from the centre to each dot in step one. Every other size in onDraw is a multiple
     * of it.
     */
    private float mRadius;
    private Paint mRotateCirclePaint;
    private Paint mCenterCirclePaint;
    private Paint mRingPaint;
    private Paint mTextPaint;
    private ValueAnimator mColorAnim;
    private int mCleanStartColor;
    private long mCleanDuration;
    private int mWidth;
    private int mHeight;
    private float mDensity;
    /**
     * Drawn in step three at a text size of 1.5 × mRadius × fraction divided by its length, so a
     * longer text is drawn smaller.
     */
    private String mText = "PERFECT";

    /**
     * Reset and rebuilt as one straight segment on each frame of steps two and three, so no Path
     * is allocated per frame.
     */
    private Path mLeftPath;
    private Path mTopPath;
    private Path mRightPath;
    private Path mBottomPath;

    private PathMeasure mLeftMeasure;
    private PathMeasure mTopMeasure;
    private PathMeasure mRightMeasure;
    private PathMeasure mBottomMeasure;

    /**
     * Two-element x, y outputs of getPosTan, read right after they are filled.
     */
    private float[] mLeftPos;
    private float[] mTopPos;
    private float[] mRightPos;
    private float[] mBottomPos;

    private RotateAnimation mStepOneAnim;

    private ValueAnimator mStepTwoAnim;
    /**
     * Interpolated fraction of step two, 0 to 1, read by onDraw. It keeps its last value after the
     * step ends.
     */
    private float mStepTwoFraction;

    private ValueAnimator mStepThreeAnim;
    /**
     * Same for step three. Before the first run it is 0, which gives the resting frame.
     */
    private float mStepThreeFraction;

    /**
     * True from the start of step one until its end. It selects the step-one branch in onDraw and
     * decides whether disConnect clears the rotation.
     */
    private boolean mIsCleanRunning = false;
    private OnCleanListener mOnAllEnd;

    /**
     * Wall-clock milliseconds at the end of step three and at the start of step one. Their
     * difference is passed to onAllEnd.
     */
    private long mEnd;
    private long mStart;

    /**
     * Only one listener is held: a later call replaces it, and null silences both callbacks.
     */
    public void setOnCleanListener(OnCleanListener onAllEnd) {
        this.mOnAllEnd = onAllEnd;
    }

    public MemoryCleanView(Context context) {
        this(context, null);
    }

    public MemoryCleanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryCleanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the two styled attributes and builds the paints and the reusable path objects. It then
     * picks the run length and chains the three steps so the end of each starts the next.
     */
    private void initView(Context context, AttributeSet attrs) {
        // 获取屏幕像素密度
        mDensity = getResources().getDisplayMetrics().density;
        mRotateCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRotateCirclePaint.setStyle(Paint.Style.FILL);
        mRotateCirclePaint.setStrokeWidth(1f);
        mCenterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterCirclePaint.setStyle(Paint.Style.FILL);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // COMPLEX_UNIT_PX returns the value unchanged, so the default radius is 80 × density px,
        // e.g. 160 px at density 2.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MemoryCleanView);
        mRadius = ta.getDimensionPixelSize(R.styleable.MemoryCleanView_cleanRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 80f * mDensity, getResources().getDisplayMetrics()));
        mCleanStartColor = ta.getColor(R.styleable.MemoryCleanView_cleanStartColor, 0xFFFF0000);
        // The TypedArray must be recycled after its last read and not used afterwards.
        ta.recycle();
        mLeftPath = new Path();
        mTopPath = new Path();
        mRightPath = new Path();
        mBottomPath = new Path();

        mLeftMeasure = new PathMeasure();
        mTopMeasure = new PathMeasure();
        mRightMeasure = new PathMeasure();
        mBottomMeasure = new PathMeasure();

        mLeftPos = new float[2];
        mTopPos = new float[2];
        mRightPos = new float[2];
        mBottomPos = new float[2];

        // set color
        mCenterCirclePaint.setColor(Color.parseColor("#FF4CCB85"));
        mRingPaint.setColor(Color.parseColor("#FF4CCB85"));
        mTextPaint.setColor(Color.WHITE);

        // 清除维持时间
        mCleanDuration = (new Random().nextInt(3) + 3) * 1000;

        // 四个缩小的圆点的圆心运动轨迹动画
        mStepOneAnim = new RotateAnimation(
                0,
                360 * 15,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // mCleanDuration is 3000, 4000 or 5000 ms, because nextInt(3) yields 0 to 2. The color
        // animator built in onDraw gets the same length as this rotation.
        mStepOneAnim.setDuration(mCleanDuration);
        // Keeps the final angle of 5400 degrees after the end. That is a whole number of turns, so
        // the dots rest where they started.
        mStepOneAnim.setFillAfter(true);
        mStepOneAnim.setInterpolator(new AccelerateInterpolator());
        mStepOneAnim.setAnimationListener(new Animation.AnimationListener() {
            // mColorAnim is created in onDraw, so it exists here only if the view has been drawn
            // once before connect. The start time for onAllEnd is also taken here.
            @Override
            public void onAnimationStart(Animation animation) {

                // 标记
                mIsCleanRunning = true;
                // 圆点颜色渐变
                mColorAnim.start();
                mStart = System.currentTimeMillis();
                if (mOnAllEnd != null) {
                    mOnAllEnd.onStepOneStart();
                }
            }

            // Step two is started before the flag is cleared, so the next draw finds step two
            // running and takes its branch.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 合并中间透明的圆形变大，动态的四个圆点向中心靠拢动画(第一步结束第二步开始)
                mStepTwoAnim.start();
                mIsCleanRunning = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 合并中间透明的圆形变大，动态的四个圆点向中心靠拢
        mStepTwoAnim = ValueAnimator.ofFloat(0, 1f);
        mStepTwoAnim.setDuration(500);
        mStepTwoAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mStepTwoAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains into step three, so step three follows straight after step two.
                mStepThreeAnim.start();
            }
        });
        mStepTwoAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction is the interpolated 0 to 1 value, not the raw share of
                // elapsed time. invalidate then asks for a frame drawn with it.
                mStepTwoFraction = animation.getAnimatedFraction();
                invalidate();
            }
        });

        // 透明中间圆点先变小后变大，四个角的动态圆点同时散开向外移动变小
        mStepThreeAnim = ValueAnimator.ofFloat(0, 1f);
        mStepThreeAnim.setDuration(500);
        mStepThreeAnim.setInterpolator(new AccelerateInterpolator());
        mStepThreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStepThreeFraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        mStepThreeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // useTime runs from the start of step one to this point. For example, a 4-second
                // run gives about 4000 + 500 + 500 = 5000 ms.
                mEnd = System.currentTimeMillis();
                if (mOnAllEnd != null) {
                    mOnAllEnd.onAllEnd(mEnd - mStart);
                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and reports a square 4 × mRadius on each side, e.g. 640 × 640
        // px for a radius of 160. The step-one dots then sit mRadius from each edge.
        setMeasuredDimension((int) (mRadius * 4), (int) (mRadius * 4));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw until started. The start of step one runs whichever instance
        // exists at that moment, and its updates recolor the dots and keep redrawing; a running
        // one is kept, so disConnect can end it.
        if (mColorAnim == null || !mColorAnim.isStarted()) {
            mColorAnim = CustomArgbEvaluator.customArgb(mCleanStartColor, Color.parseColor("#FF4CCB85"));
            mColorAnim.setDuration(mCleanDuration);

            // 动画的加速过程
            mColorAnim.setInterpolator(new AccelerateInterpolator());
            mColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRotateCirclePaint.setColor((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        // Read on every draw so the geometry follows the measured size. The halving is integer
        // division, e.g. a width of 641 gives a centre x of 320.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // step one,four dots keep rotating translatevly
        if (mIsCleanRunning) {
            // Four dots of 0.1 × mRadius sit mRadius to the left of, above, right of and below the
            // centre. They do not move on the canvas and orbit only through the rotation applied
            // to the whole view.
            canvas.drawCircle(mWidth / 2 - mRadius, mHeight / 2, mRadius * 0.1f, mRotateCirclePaint);
            canvas.drawCircle(mWidth / 2, mHeight / 2 - mRadius, mRadius * 0.1f, mRotateCirclePaint);
            canvas.drawCircle(mWidth / 2 + mRadius, mHeight / 2, mRadius * 0.1f, mRotateCirclePaint);
            canvas.drawCircle(mWidth / 2, mHeight / 2 + mRadius, mRadius * 0.1f, mRotateCirclePaint);
        } else if (mStepTwoAnim.isRunning()) {
            // step two,four dots move to center
            mLeftPath.reset();
            mTopPath.reset();
            mRightPath.reset();
            mBottomPath.reset();

            // Each segment runs from a step-one dot position to the centre: mLeftPath from the top
            // dot, mTopPath from the right, mRightPath from the bottom, mBottomPath from the left.
            mLeftPath.moveTo(mWidth / 2, mHeight / 2 - mRadius);
            mLeftPath.lineTo(mWidth / 2, mHeight / 2);
            mTopPath.moveTo(mWidth / 2 + mRadius, mHeight / 2);
            mTopPath.lineTo(mWidth / 2, mHeight / 2);
            mRightPath.moveTo(mWidth / 2, mHeight / 2 + mRadius);
            mRightPath.lineTo(mWidth / 2, mHeight / 2);
            mBottomPath.moveTo(mWidth / 2 - mRadius, mHeight / 2);
            mBottomPath.lineTo(mWidth / 2, mHeight / 2);

            mLeftMeasure.setPath(mLeftPath, false);
            // getPosTan writes the point at fraction × length. For example, at fraction 0.5 with
            // mRadius 160 the top dot is 80 px above the centre.
            mLeftMeasure.getPosTan(mLeftMeasure.getLength() * mStepTwoFraction, mLeftPos, null);
            mTopMeasure.setPath(mTopPath, false);
            mTopMeasure.getPosTan(mTopMeasure.getLength() * mStepTwoFraction, mTopPos, null);
            mRightMeasure.setPath(mRightPath, false);
            mRightMeasure.getPosTan(mRightMeasure.getLength() * mStepTwoFraction, mRightPos, null);
            mBottomMeasure.setPath(mBottomPath, false);
            mBottomMeasure.getPosTan(mBottomMeasure.getLength() * mStepTwoFraction, mBottomPos, null);

            // a transparent circle at center get bigger gradually
            mCenterCirclePaint.setAlpha((int) ((1 - 0.25f * mStepTwoFraction) * 255));

            // The centre circle appears only past 0.7 of step two, at radius 0.75 × fraction ×
            // mRadius. It therefore appears at about 0.53 × mRadius and grows to 0.75 × mRadius,
            // while its alpha falls from about 210 to 191.
            if (mStepTwoFraction > 0.7f) {
                canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius * mStepTwoFraction * 0.75f, mCenterCirclePaint);
            }

            // draw four dots growing gradually, radius from 0.05f to 0.5f of mRadius
            canvas.drawCircle(mLeftPos[0], mLeftPos[1], mRadius * (0.1f + 0.9f * mStepTwoFraction) / 2, mRotateCirclePaint);
            canvas.drawCircle(mTopPos[0], mTopPos[1], mRadius * (0.1f + 0.9f * mStepTwoFraction) / 2, mRotateCirclePaint);
            canvas.drawCircle(mRightPos[0], mRightPos[1], mRadius * (0.1f + 0.9f * mStepTwoFraction) / 2, mRotateCirclePaint);
            canvas.drawCircle(mBottomPos[0], mBottomPos[1], mRadius * (0.1f + 0.9f * mStepTwoFraction) / 2, mRotateCirclePaint);
        } else {
            // step three, four small dots move away gradually
            mLeftPath.reset();
            mTopPath.reset();
            mRightPath.reset();
            mBottomPath.reset();

            // In step three every path starts at the centre and ends at one of four fixed offsets,
            // so the dots fly out at different angles and distances.
            mLeftPath.moveTo(mWidth / 2, mHeight / 2);
            mLeftPath.lineTo(mWidth / 2 - mRadius, mHeight / 2);
            mTopPath.moveTo(mWidth / 2, mHeight / 2);
            mTopPath.lineTo(mWidth / 2 + mRadius * 0.7f, mHeight / 2 - mRadius * 0.1f);
            mRightPath.moveTo(mWidth / 2, mHeight / 2);
            mRightPath.lineTo(mWidth / 2 + mRadius, mHeight / 2 + mRadius * 0.75f);
            mBottomPath.moveTo(mWidth / 2, mHeight / 2);
            mBottomPath.lineTo(mWidth / 2 - mRadius * 0.5f, mHeight / 2 + mRadius);

            mLeftMeasure.setPath(mLeftPath, false);
            mLeftMeasure.getPosTan(mLeftMeasure.getLength() * mStepThreeFraction, mLeftPos, null);
            mTopMeasure.setPath(mTopPath, false);
            mTopMeasure.getPosTan(mTopMeasure.getLength() * mStepThreeFraction, mTopPos, null);
            mRightMeasure.setPath(mRightPath, false);
            mRightMeasure.getPosTan(mRightMeasure.getLength() * mStepThreeFraction, mRightPos, null);
            mBottomMeasure.setPath(mBottomPath, false);
            mBottomMeasure.getPosTan(mBottomMeasure.getLength() * mStepThreeFraction, mBottomPos, null);

            // Dots and ring fade from alpha 255 to 127 by the halfway point and stay there,
            // because max keeps the factor at 0.5 or more.
            mRotateCirclePaint.setAlpha((int) ((Math.max(0.5f, 1 - mStepThreeFraction)) * 255));
            mRingPaint.setAlpha((int) ((Math.max(0.5f, 1 - mStepThreeFraction)) * 255));

            // draw the center circle, shrinking during the first half of the animation
            if (mStepThreeFraction < 0.5f) {
                // Shrinks from 0.75 × mRadius at fraction 0 to 0.5 × mRadius at 0.5. That matches
                // the radius used in the second half, so the size does not jump.
                canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius * (1.5f - mStepThreeFraction) / 2, mCenterCirclePaint);
            } else {
                // after the first half, draw a ring by mRingPaint around the center circle
                canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius * 0.60f, mRingPaint);
                // Drawn over the 0.6 × mRadius ring circle, leaving a 0.1 × mRadius band of the
                // ring showing.
                canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius * 0.50f, mCenterCirclePaint);
            }
            // draw four small dots moving away from center, fading to half alpha
            canvas.drawCircle(mLeftPos[0], mLeftPos[1], mRadius * 0.15f, mRotateCirclePaint);
            canvas.drawCircle(mTopPos[0], mTopPos[1], mRadius * 0.2f, mRotateCirclePaint);
            canvas.drawCircle(mRightPos[0], mRightPos[1], mRadius * 0.1f, mRotateCirclePaint);
            canvas.drawCircle(mBottomPos[0], mBottomPos[1], mRadius * 0.1f, mRotateCirclePaint);

            Rect bounds = new Rect();
            mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
            mTextPaint.setAlpha((int) (255 * mStepThreeFraction));
            // Text size grows with the fraction: for the 7-letter text and mRadius 160 it reaches
            // 1.5 × 160 / 7, about 34 px. In the resting frame before a run, both size and alpha
            // are 0, so no text shows.
            mTextPaint.setTextSize(1.5f * mRadius * mStepThreeFraction / mText.length());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Places the baseline from the font metrics of the size just set so that the text sits
            // about the vertical centre.
            canvas.drawText(mText, mWidth / 2 - bounds.width() / 2,
                    mHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2, mTextPaint);

        }

    }

    //开启动画
    public void connect() {
        // The rotation begins on the view's next drawn frame, which is when the step-one listener
        // fires.
        startAnimation(mStepOneAnim);
    }

    //停止动画
    public void disConnect() {
        if (mStepTwoAnim != null && mStepTwoAnim.isRunning()) {
            // end jumps an animator to its last value and runs its end listeners. Ending step two
            // therefore starts step three, the check below ends that too, and onAllEnd is still
            // called.
            mStepTwoAnim.end();
        }

        if (mStepThreeAnim != null && mStepThreeAnim.isRunning()) {
            mStepThreeAnim.end();
        }

        if (mColorAnim != null && mColorAnim.isRunning()) {
            mColorAnim.end();
        }


        // The rotation is cleared only while step one is flagged as running. Its listener goes
        // first, so clearing it does not start steps two and three.
        if (mIsCleanRunning) {
            mStepOneAnim.setAnimationListener(null);
            clearAnimation();
        }
    }

    /**
     * The new color reaches the dots only while no color animation has started, because onDraw
     * rebuilds mColorAnim from mCleanStartColor only in that case.
     */
    public void setStartColor(int color) {
        this.mCleanStartColor = color;
        invalidate();
    }

    /**
     * onStepOneStart fires when the rotation starts. onAllEnd fires when step three ends and
     * receives the milliseconds since that start.
     */
    public interface OnCleanListener {

        void onStepOneStart();

        void onAllEnd(long useTime);
    }

}
