/*
 * Adapts the bucket list for a ListView by flattening it into rows grouped by category. For each
 * category there is a header row, then one row per bucket in that category, or a single
 * placeholder row when the category has no buckets. The rows are built once in the constructor and
 * are not rebuilt afterwards. getView inflates a layout according to the row type and fills it.
 * Header colours and background depend on PLWVariables theme and feature values. Only bucket rows
 * are enabled, so list positions include headers and placeholders; use ListItem.mBucketInfoIndex
 * to get back to the bucket list.
 */
package com.almero.wallpaper.multiphoto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewBucketAdapter extends BaseAdapter {
    private List<BucketManager.BucketInfo> mBucketInfoList;
    private final LayoutInflater mInflater;
    private List<ListItem> mItemList;
    private Context mContext;
    private Resources mResources;
    /**
     * Only stored and returned through setRadioItem and getRadioItem; getView does not read it.
     */
    private int selectedRadio;
    float density = 1.0f;
    /**
     * Replaced on every getView call, so after a call it holds the views of the last row built.
     */
    BucketNewHolder holder = null;

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * One flattened row. For bucket rows it also holds the bucket and that bucket's index in
     * mBucketInfoList; for other row types those fields stay null and 0.
     */
    class ListItem {
        public int mType;
        public int mCategory;
        public BucketManager.BucketInfo mBucketInfo;
        public int mBucketInfoIndex;
    }

    private class BucketViewHolder {
        public TextView mText;
        public LinearLayout mCategoryLayout;
        public CheckedTextView mName;
        public RadioButton mButton;
        public LinearLayout mItemLayout;
        public TextView mCategory;
        public LinearLayout mEmptyLayout;
        public int mPosition;
    }

    private class BucketNewHolder{
        public TextView mTextName;
        public CheckedTextView mCheckedName;
    }

    public NewBucketAdapter(Context context, List<BucketManager.BucketInfo> list) {
        super();
        mContext = context;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(context);
        mBucketInfoList = list;
        createListItemList();
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Example: buckets [A internal, B external, C internal] give rows [internal header, A (index
     * 0), C (index 2), external header, B (index 1)]. With no internal buckets, the internal
     * header is followed by a placeholder row instead.
     */
    private void createListItemList() {
        mItemList = new ArrayList<ListItem>();
        boolean bExistItem;
        int count = mBucketInfoList.size();

        for ( int Category = 0; Category < BucketManager.CATEGORY_MAX; Category++ ) {
            bExistItem = false;

            ListItem item = new ListItem();
            item.mType = TYPE_CATEGORY;
            item.mCategory = Category;
            mItemList.add(item);

            for ( int location = 0; location < count; location++) {
                BucketManager.BucketInfo info = mBucketInfoList.get(location);
                // Null entries are skipped, so they produce no row but still use up an index.
                if ( info != null ) {
                    if ( info.getCategory() == Category ) {
                        bExistItem = true;
                        ListItem item1 = new ListItem();
                        item1.mType = TYPE_ITEM;
                        item1.mCategory = Category;
                        item1.mBucketInfo = info;
                        item1.mBucketInfoIndex = location;
                        mItemList.add(item1);
                    }
                }
            }

            if ( !bExistItem ) {
                ListItem item1 = new ListItem();
                item1.mType = TYPE_EMPTY;
                item1.mCategory = Category;
                mItemList.add(item1);
            }
        }
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ListItem> getListItem() {
        return mItemList;
    }

    public int getRadioItem() {
        return selectedRadio;
    }

    public void setRadioItem(int pos) {
        selectedRadio = pos;
    }

    /**
     * Headers and placeholders are disabled, so the ListView does not treat them as clickable or
     * selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        ListItem item = mItemList.get(position);
        return item.mType == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ListItem item = mItemList.get(position);
        // convertView is ignored. Each call inflates a new row and creates a new holder, so
        // recycled views are never reused.
        holder = new BucketNewHolder();

        if ( item.mType == TYPE_ITEM ) {
            view = mInflater.inflate(R.layout.simple_list_item_single_choice, parent, false);            
            holder.mCheckedName = (CheckedTextView) view.findViewById(R.id.text_checked);
        } else if ( item.mType == TYPE_CATEGORY ) {
            view = mInflater.inflate(R.layout.separator, parent, false);
            holder.mTextName = (TextView) view.findViewById(R.id.text_seperator);
        } else {
            view = mInflater.inflate(R.layout.empty, parent, false);
            holder.mTextName = (TextView) view.findViewById(R.id.text_empty);
        }

        view.setTag(holder);

        if (holder != null) {
            switch ( item.mType ) {
                    case TYPE_CATEGORY:
                    {
                        // The array is indexed by category, so it needs at least CATEGORY_MAX
                        // entries.
                        String [] category = mResources.getStringArray(R.array.category);
                        
                        if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK)
                            holder.mTextName.setTextColor(Color.WHITE);
                        holder.mTextName.setTextColor(mResources.getColor(R.color.ef52_seperator_color));

                        if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_PREMIAV) {
                            holder.mTextName.setBackgroundResource(R.drawable.prmia_dark_header);
                        } else if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_BLUEBIRD) {
                            int sp_bg_color = mResources.getColor(R.color.bluebird_seperator_color);
                            holder.mTextName.setBackgroundColor(sp_bg_color);
                        }

                        holder.mTextName.setText(category[item.mCategory]);
                        {
                            // Density is truncated before multiplying, so 1.5 gives 5 px and 3.0
                            // gives 15 px.
                            int leftPad = ((int) density)*5;
                            holder.mTextName.setPadding(leftPad, 0, 0, 0);
                        }
                    }
                    break;
                    case TYPE_ITEM:
                    {
                        // Looks the bucket up again through its stored index; this yields the same
                        // entry as item.mBucketInfo.
                        BucketManager.BucketInfo info = mBucketInfoList.get(item.mBucketInfoIndex);
                        holder.mCheckedName.setText( info.getBucketName() );
                    }
                    break;
                    case TYPE_EMPTY:
                    {
                        holder.mTextName.setText(mContext.getString(R.string.no_picture_folder));
                        
                        if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK)
                            holder.mTextName .setTextColor(Color.WHITE);
                        else
                            holder.mTextName.setTextColor(Color.BLACK);
                    }
                    break;
                    }
            }

        return view;
    }

}
