package com.elvonia.mobile.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The add-to-cart animations: a copy of the goods image flies to the cart, and the cart icon
 * bounces.
 */
public class CartAnimator {

    private static final long FLY_DURATION = 600;
    private static final long BOUNCE_DURATION = 150;
    /** 飞行图片的最大边长(dp) */
    private static final int FLY_SIZE_DP = 60;

    private static CartAnimator instance;

    /** Where the cart is, in window coordinates {x, y}. */
    private int[] targetLocation = new int[2];

    public static synchronized CartAnimator getInstance() {
        if (instance == null) {
            instance = new CartAnimator();
        }
        return instance;
    }

    public void setTargetLocation(int[] xy) {
        targetLocation = xy;
    }

    /**
     * Bounces the cart icon: it grows and shrinks back once.
     */
    public void animate(Activity activity, ImageView cartIcon) {
        ScaleAnimation bounce = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(BOUNCE_DURATION);
        bounce.setRepeatCount(1);
        bounce.setRepeatMode(Animation.REVERSE);
        // 等图片飞到购物车后再跳动
        bounce.setStartOffset(FLY_DURATION);
        cartIcon.startAnimation(bounce);
    }

    public void animateCart(Activity activity, ImageView cartImage) {
        animate(activity, cartImage);
    }

    public void animateTo(Activity activity, ImageView target) {
        animate(activity, target);
    }

    /**
     * Flies a copy of the image from startLocation to the cart set by setTargetLocation.
     */
    public void animateFrom(Activity activity, View image, int[] startLocation) {
        flyToCart(activity, image, startLocation, targetLocation);
    }

    /**
     * Flies a copy of the image from start to end (window coordinates) over the activity's
     * content, shrinking it on the way; the copy is removed at the end.
     */
    public void flyToCart(Activity activity, View image, int[] start, int[] end) {
        // no cart position yet (no main screen), or nothing drawn to fly
        Bitmap snapshot = end == null ? null : snapshot(image);
        if (snapshot == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView copy = new ImageView(activity);
        copy.setImageBitmap(snapshot);
        copy.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) (FLY_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        decor.addView(copy, new FrameLayout.LayoutParams(size, size));

        // the copy is centred on the points
        float startX = start[0] - size / 2f;
        float startY = start[1] - size / 2f;
        float endX = end[0] - size / 2f;
        float endY = end[1] - size / 2f;

        ObjectAnimator moveX = ObjectAnimator.ofFloat(copy, "translationX", startX, endX);
        moveX.setInterpolator(new LinearInterpolator());
        // 纵向加速, 走出抛物线
        ObjectAnimator moveY = ObjectAnimator.ofFloat(copy, "translationY", startY, endY);
        moveY.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(copy, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(copy, "scaleY", 1f, 0.3f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(FLY_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(copy);
                    }
                });
            }
        });
        set.start();
    }

    /**
     * What the view shows, drawn into a bitmap; null when it has not been laid out.
     */
    private Bitmap snapshot(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
