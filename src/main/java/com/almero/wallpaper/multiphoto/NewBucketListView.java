/*
 * A single-choice ListView for NewBucketAdapter. Tapping a row gives a haptic tick and passes the
 * row's position to OnIChangedListener. That position counts header and placeholder rows too, so
 * map it through the adapter's ListItem.mBucketInfoIndex to get a bucket index.
 */
package com.almero.wallpaper.multiphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class NewBucketListView extends ListView {

    public interface OnIChangedListener {
        void itemChanged(int index);
    }
    OnIChangedListener mListener;
    private NewBucketAdapter mAdapter;
    
    public void setOnIChangedListener(OnIChangedListener listener) {
        mListener = listener;
    }
    
    public NewBucketListView(Context context) {
        super(context);
        init();
    }

    public NewBucketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewBucketListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setItemsCanFocus(false);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        setOnItemClickListener( new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int index,
                    long id) {
                if (v != null) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // There is no null check here, so setOnIChangedListener must be called before any
                // row can be tapped.
                mListener.itemChanged(index);
            }
        });
    }
    
    /**
     * Keeps a typed reference to the adapter and also hands it to ListView.
     */
    public void setAdapter(NewBucketAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(mAdapter);
    }
}
