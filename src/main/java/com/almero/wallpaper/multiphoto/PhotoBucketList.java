/*
 * Activity that shows a list of photo buckets, lets the user check one and returns that choice to
 * the caller. The caller passes parallel arrays "bucket_list" and "bucket_memory" and a string
 * "bucket_index". onCreate applies a theme from PLWVariables, works out the starting bucket,
 * builds a BucketManager and a NewBucketAdapter, and checks the matching row. Two indexes are kept
 * in step: a bucket index into the intent arrays and a row position in the adapter. Confirm and
 * Back both return the bucket index as the string extra "bucket_check_index" with RESULT_OK, while
 * the left button returns RESULT_CANCELED.
 */
package com.almero.wallpaper.multiphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;

import java.util.List;

public class PhotoBucketList extends Activity{	
	private final String LOG_TAG = "PhotoBucketList";
	private final static boolean DEBUG_MSG = false;
	private static final int TYPE_CATEGORY = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EMPTY = 2;
	/**
	 * Parallel arrays taken from the intent: entry i of each describes the same bucket, and
	 * initBucketIndex reads them side by side.
	 */
	private CharSequence []mBucketList;
	private String []mBucketMemory;

	/**
	 * Index into the intent's bucket arrays. This is the value returned to the caller.
	 */
	private int mBucketIndex;

	/**
	 * Row position in the adapter's item list. It can differ from mBucketIndex because rows may
	 * have no BucketInfo.
	 */
	private int mAdapterIndex;
	
    private ConfirmButton mConfirmButton;
    private BucketManager mBucketManager;
    private List<BucketManager.BucketInfo> mBucketInfoList;
    
    private Intent mBucketList_Intent;
    private Intent mIntent;
    private NewBucketAdapter mNewListAdapter;
    private NewBucketListView mNewListView;
    private List<NewBucketAdapter.ListItem> mNewItemList;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_WHITE) {
        	// Uses a raw theme resource id chosen by THEME_CHOICE; any value other than white or
        	// black falls back to the light DeviceDefault theme.
        	setTheme(16974596);
        }else if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK) {
        	setTheme(16974597);
        }else {
        	setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        
        mBucketList_Intent = getIntent();
        mBucketList = mBucketList_Intent.getCharSequenceArrayExtra("bucket_list");
        mBucketMemory = mBucketList_Intent.getStringArrayExtra("bucket_memory");
        // The index arrives as a string, so a missing or non-numeric extra makes Integer.parseInt
        // throw while the activity starts. This call must follow the two array reads because
        // initBucketIndex scans those arrays.
        initBucketIndex(Integer.parseInt(mBucketList_Intent.getStringExtra("bucket_index")));     
        setContentView(R.layout.new_bucketlist_layout);
        
        // This runs after initBucketIndex, so a saved index overrides the intent's, and before
        // setBucketManager, so the restored bucket is the row that gets checked.
        if(savedInstanceState != null)
        	restoreInstanceState(savedInstanceState);
        
        setHeader();
		setBucketManager();
        setBottomButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
	    if(mNewItemList!= null){
	    	mNewItemList.clear();
	    	mNewItemList = null;
	    }
    }
          
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {    	
		// Only the bucket index is saved; the list itself is rebuilt from the intent extras when
		// the activity is recreated.
		outState.putInt("CurrentBucketIndex",  mBucketIndex);
	}
	
    private void restoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			mBucketIndex = savedInstanceState.getInt("CurrentBucketIndex");
		}	
    }    
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {    	
    	switch (event.getAction()) {
    	case KeyEvent.ACTION_DOWN:
    		switch (event.getKeyCode()) {
    		// Back is consumed on ACTION_DOWN and returns true, so the default handling never
    		// runs. Other keys and other actions fall through to super.
    		case KeyEvent.KEYCODE_BACK:
    			// Back returns the current selection like the confirm button
    			mIntent = new Intent();
	    		mIntent.putExtra("bucket_check_index", String.valueOf(mBucketIndex));
				setResult(RESULT_OK, mIntent);
    			finish();
    			return true;
    		}   		
    		break;
    	}    		
    	return super.dispatchKeyEvent(event);
    }
    
    private void setHeader() {
    
    }
	
	private void setBottomButton () {
		mConfirmButton = (ConfirmButton) findViewById(R.id.confirmButton);
        mConfirmButton.setListener(new ConfirmButton.OnBottomListener() {
        	public void buttonPressed(int command) {
        		// Only BUTTON_LEFT cancels; every other command confirms with the current bucket
        		// index.
        		if(command == ConfirmButton.BUTTON_LEFT ) {
       				if( mConfirmButton != null)
       					mConfirmButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
       				setResult(RESULT_CANCELED);
       				finish();     
        		}
        		else {
        			if( mConfirmButton != null)
        				mConfirmButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        			 			
       				mIntent = new Intent();
       				mIntent.putExtra("bucket_check_index", String.valueOf(mBucketIndex));
       				setResult(RESULT_OK, mIntent);
       				finish();         				
        		}        		
        	}
        });
	}
	
	private void setBucketManager() {
		mBucketManager = new BucketManager(this, mBucketList, mBucketMemory);
		setNewListView();
	}
	
	// A negative index selects the internal "Camera" bucket, or the first one
	private void initBucketIndex(int index) {
		// Example: with list {"Screenshots", "Camera"} and memory {"InternalMemory",
		// "InternalMemory"}, i=0 sets index 0 and i=1 matches and sets 1. With no internal
		// "Camera" the result is 0. A null or empty list leaves the negative index unchanged.
		if(index < 0 && mBucketList != null) {
			for(int i = 0; i < mBucketList.length; i++) {
				if("Camera".equals(mBucketList[i]) && mBucketMemory[i].equals("InternalMemory")) {
					index = i;
					break;
				} else index = 0;
			}			
		}
		mBucketIndex = index;		
	}
	
	private void setNewAdapterIndex() {
		// Scans the rows for one whose BucketInfo carries mBucketIndex. If none matches, row 1 is
		// used, and row 0 is never picked here, just as the change listener ignores position 0.
		int size = mNewItemList.size();
		BucketManager.BucketInfo mInfo = null;
		for(int i = 0; i < size; i++) {
			mInfo = mNewItemList.get(i).mBucketInfo;
			 if(mInfo != null && mInfo.getBucketIndex() == mBucketIndex) {
               mAdapterIndex = i;
               return;
            }    
		}
		mAdapterIndex = 1;
	}
	
	private void setNewListView() {
		mNewListView = (NewBucketListView) findViewById(R.id.newlistview);
		
		mBucketInfoList = mBucketManager.getBucketInfoList();
		
		mNewListAdapter = new NewBucketAdapter(this, mBucketInfoList);
		// This item list maps rows back to bucket indexes; it must be fetched before
		// setNewAdapterIndex reads it.
		mNewItemList = mNewListAdapter.getListItem();
        
		setNewAdapterIndex();
		
        mNewListView.setAdapter(mNewListAdapter);		
        mNewListView.setItemChecked(mAdapterIndex, true);      
        mNewListView.setOnIChangedListener( new NewBucketListView.OnIChangedListener() {
			@Override
			public void itemChanged(int selectindex) {
				// Position 0 is ignored. A row with no BucketInfo moves mAdapterIndex but leaves
				// mBucketIndex as it was, so the last real bucket is still what gets returned.
				if(selectindex > 0) {
					mAdapterIndex = selectindex;
	                if(mNewItemList.get(mAdapterIndex).mBucketInfo != null) {           	
	                	mBucketIndex = mNewItemList.get(mAdapterIndex).mBucketInfo.getBucketIndex();
	                }				
				}	
			}
        });
	}	
}
