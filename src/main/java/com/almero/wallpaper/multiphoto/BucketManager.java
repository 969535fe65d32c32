/*
 * Turns two parallel arrays, folder names and a storage tag for each folder, into a list of
 * BucketInfo entries, each holding a name, a category and its position in the input. The
 * constructor stores the arrays and builds the list straight away, so the list is fixed for the
 * manager's life. A null name array leaves the list empty and makes getCheckBucketInfoIndex return
 * -1. Only the exact tag "InternalMemory" gives CATEGORY_INTERNAL; every other tag gives
 * CATEGORY_EXTERNAL.
 */
package com.almero.wallpaper.multiphoto;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BucketManager {
    static public final int CATEGORY_INTERNAL = 0;
    static public final int CATEGORY_EXTERNAL = 1;
    /**
     * CATEGORY_MAX is the number of categories, and category loops elsewhere run from 0 to
     * CATEGORY_MAX - 1, so a new category needs a value below it and this count raised.
     */
    static public final int CATEGORY_MAX = 2;

    private Context mContext;
    private CharSequence[] mBucketList;
    private String[] mBucketMemory;
    private List<BucketInfo> mBucketInfoList;
    
    public BucketManager(Context context, CharSequence[] bucketList, String[] bucketMemory) {
        mContext = context;
        if ( bucketList != null ) {
            mBucketList = bucketList;
            mBucketMemory = bucketMemory;
        }
        mBucketInfoList = new ArrayList<BucketInfo>();
        setBucketList();
    }
    
    public class BucketInfo {
        private String mBucketName;
        private int mCategory;
        private int mIndex;
        private boolean mCheck;
        
        public BucketInfo(String bucketName) {
            mBucketName = bucketName;
        }
        
        public BucketInfo(String bucketName, int category, int index) {
            mBucketName = bucketName;
            mCategory = category;
            mIndex = index;
        }
        
        public String getBucketName() {
            return mBucketName;
        }
        
        public boolean getBucketCheck() {
            return mCheck;
        }
        
        public int getBucketIndex() {
            return mIndex;
        }
        
        public int getCategory() {
            return mCategory;
        }
    }
    
    private void setBucketList() {
        if (mBucketList != null) {
            BucketInfo bucketInfo = null;
            int nSize = mBucketList.length;
            for ( int index = 0; index < nSize; index++ ) {
              int category;
              // mBucketMemory must be at least as long as mBucketList and hold no null at these
              // indexes, or this line throws.
              if (mBucketMemory[index].equals("InternalMemory")) {
                category = CATEGORY_INTERNAL;
              } else {
                category = CATEGORY_EXTERNAL;
              }
              // Each name is cast to String, so every element of the name array must be a String.
              // The stored index is the position in the input arrays, so the third name gets 2.
              bucketInfo = new BucketInfo((String)mBucketList[index], category, index);
              mBucketInfoList.add(bucketInfo);
            }
        }
    }

    public List<BucketInfo> getBucketInfoList() {
        return mBucketInfoList;
    }
    
    /**
     * Returns the list position of the first entry whose check flag is set. It returns -1 when no
     * flag is set or no name array was given.
     */
    public int getCheckBucketInfoIndex() {
        int nIndex;
        if ( mBucketList != null ) {
            int nCount = mBucketInfoList.size();
            for ( nIndex = 0; nIndex < nCount; nIndex++ ) {
                BucketInfo info = mBucketInfoList.get(nIndex);
                if ( info.getBucketCheck() ) {
                    return nIndex;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

}
