/*
 * A full-width bar with two equal buttons: cancel on the left and save on the right, each inflated
 * from the same indicator layout. The constructor reads the screen density, then init builds both
 * halves. It hides icons or dividers and sets text sizes according to PLWVariables.FEATURE_CHOICE,
 * wires the clicks and calls applyLayout to size and place the halves. A click reports BUTTON_LEFT
 * or BUTTON_RIGHT to the listener given to setListener, and is dropped when none is set. reLayout
 * removes both halves and places them again, for example after the screen width changes.
 */
package com.almero.wallpaper.multiphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmButton extends RelativeLayout {
    public interface OnBottomListener{
        public void buttonPressed(int button_num);
    }

    LinearLayout left;
    LinearLayout right;

    public static int BUTTON_LEFT = 0;
    public static int BUTTON_RIGHT = 1;
    private static int MARGIN = 2;
    private static int XXHDPI_BOARD_HEIGHT = 52;
    /**
     * Bar heights in dp; getDimentionToPixel turns them into pixels for the current density.
     */
    private static int DEF_BOARD_HEIGHT = 54;

    OnBottomListener mListener;
    float density = 1.0f;

    Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    /**
     * The cast truncates toward zero, so 54 dp at density 1.5 gives 81 px, and 2 dp at density
     * 1.33 gives 2 px.
     */
    private int getDimentionToPixel(int dp) {
        return (int) (dp * density);
    }

    private void applyLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int boradHeights = getDimentionToPixel(DEF_BOARD_HEIGHT);

        // FEATURE_EF51 uses the shorter 52 dp bar height instead of 54 dp.
        if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_EF51) {
            boradHeights = getDimentionToPixel(XXHDPI_BOARD_HEIGHT);
        }
        int heightPixels = boradHeights;

        int centerPixels = getDimentionToPixel(MARGIN);
        // Each half gets half the screen width less one and a half margins. At 1080 px wide and
        // density 3, the margin is 6 px and each half is 540 - (3 + 6) = 531 px wide.
        int itemWidthPixels = (widthPixels/2 - (centerPixels/2+centerPixels));

        LayoutParams layoutLeft = new LayoutParams(itemWidthPixels, heightPixels);
        LayoutParams layoutRight = new LayoutParams(itemWidthPixels, heightPixels);
        layoutLeft.setMargins(centerPixels, 0, 0, 0);
        // Both halves are placed by their left margin only. In the same example the left half
        // spans 6 to 537 px and the right half starts at 1080 - 531 - 6 = 543 px, leaving 6 px at
        // each outer edge and between the halves.
        layoutRight.setMargins(widthPixels - itemWidthPixels-centerPixels, 0, 0, 0);
        // After the first call, left and right already have this view as their parent. applyLayout
        // must therefore only run after removeAllViews, as reLayout does; otherwise addView throws
        // IllegalStateException.
        addView(left, layoutLeft);
        addView(right, layoutRight);

        setBackgroundResource(R.drawable.ef52_btn_bg_default_normal_holo_light);
        setMinimumWidth(widthPixels);
        setMinimumHeight(heightPixels);
    }

    public void reLayout() {
        removeAllViews();
        applyLayout();
    }

    /**
     * Leaves the bar empty; calling reLayout puts both buttons back.
     */
    public void clearAll() {
        removeAllViews();
    }

    public void setListener(OnBottomListener listener) {
        mListener = listener;
    }

    public void setTitle(String left, String right) {
    }

    private void init() {
        // The half is inflated without a parent so that applyLayout can give it its own
        // LayoutParams.
        left = (LinearLayout) mLayoutInflater.inflate(R.layout.confirm_indicator, null, false);
        left.setBackgroundResource(R.drawable.blue_btn_bg);
        TextView icon = (TextView) left.findViewById(R.id.confirm_icon);
        icon.setBackgroundResource(R.drawable.confirm_selector_cancel);
        // FEATURE_BLUEBIRD hides both the divider and the icon, and FEATURE_EF56 only the icon. The
        // same rules are repeated for the right button.
        if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_BLUEBIRD) {
            View divide = left.findViewById(R.id.divider);
            divide.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        } else if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_EF56) {
            icon.setVisibility(View.GONE);
        }
        TextView title = (TextView) left.findViewById(R.id.confirm_title);
        title.setText(mContext.getString(R.string.customized_cancel));

        if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_PREMIAV) {
          title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
        } else if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_OSCAR) {
          title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        }

        right = (LinearLayout) mLayoutInflater.inflate(R.layout.confirm_indicator, null, false);
        right.setBackgroundResource(R.drawable.blue_btn_bg);
        icon = (TextView) right.findViewById(R.id.confirm_icon);
        icon.setBackgroundResource(R.drawable.confirm_selector_ok);
        if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_BLUEBIRD) {
            View divide = right.findViewById(R.id.divider);
            divide.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        } else if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_EF56) {
            icon.setVisibility(View.GONE);
        }
        title = (TextView) right.findViewById(R.id.confirm_title);
        title.setText(mContext.getString(R.string.customized_save));

        if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_PREMIAV) {
          title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
        } else if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_OSCAR) {
          title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        }

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.buttonPressed(BUTTON_LEFT);
            }
        });

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.buttonPressed(BUTTON_RIGHT);
            }
        });
        applyLayout();
    }
}
