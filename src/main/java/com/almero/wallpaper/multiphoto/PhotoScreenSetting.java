/*
 * Edits the multi-photo wallpaper settings held in the private photo.setting.preference file,
 * either one folder for all seven screens or a separate file or folder for each screen. The radio
 * buttons choose the mode, the seven-item gallery picks a screen, and the path buttons open a
 * chooser that leads to a gallery/crop activity or to the PhotoBucketList picker. onActivityResult
 * writes the choice under keys such as screen.3.file and then reloads the thumbnails and the
 * summary line. cur_idx carries the screen being edited across these calls, with -1 meaning the
 * all-screens setting. ImageAdapter builds the thumbnails in an AsyncTask, and its per-screen
 * flags pick the normal or broken icon in the summary.
 */
package com.almero.wallpaper.multiphoto;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Random;

/**
 * Most methods read pref or resolver, which onCreate sets before it builds any UI.
 */
public class PhotoScreenSetting extends Activity {
	
	private static final boolean DEBUG_MSG = false; 
	/**
	 * Boolean key for the auto-change switch; setOnOff's listener writes it on each toggle and
	 * createScreenSettingContents reads it back.
	 */
	public static final String PHOTO_AUTO_CHANGE_KEY = "photo.autochange";
	/**
	 * Not a stored key: changeSharedPreferenced takes it as a command to open the file or folder
	 * picker for cur_idx.
	 */
	public static final String SCREEN_ALL_TYPE_KEY = "screen.all.type";
	/**
	 * Int key holding SCREEN_TYPE_DEFAULT or SCREEN_TYPE_SEPARATE; it reads as SEPARATE when
	 * missing, and the reset leaves it at SEPARATE.
	 */
	public static final String SCREEN_SETTING_TYPE_KEY = "screen.setting.type";
	/**
	 * Type of the all-screens setting, one of the strings updateScreenTypeSummary knows;
	 * getScreenTypeValue falls back to folder.
	 */
	public static final String DEFAULT_TYPE_KEY = "screen.default.type";
	/**
	 * Per-screen key patterns take the screen index for %d, so String.format(SCREEN_TYPE_KEY, 3)
	 * gives screen.3.type; the type, bucket and folder lookups use the DEFAULT_ keys instead when
	 * the index is negative.
	 */
	public static final String SCREEN_TYPE_KEY = "screen.%d.type";
	public static final String SCREEN_FILE_KEY = "screen.%d.file";
	/**
	 * Name of the last checked bucket, written by applyBucketValue; getBucketNames returns it when
	 * a stored id no longer matches any bucket.
	 */
	public static final String SCREEN_BUCKET_NAME_KEY = "screen.%d.bucket.name";
	/**
	 * Space-separated bucket ids for one screen, e.g. "7 9" for two buckets, read back with
	 * split(" ").
	 */
	public static final String SCREEN_BUCKET_KEY = "screen.%d.bucket";
	/**
	 * Folder path for one screen: the parent directory of a bucket's first image, or
	 * DEFAULT_FOLDER_PATH when unset.
	 */
	public static final String SCREEN_FOLDER_KEY = "screen.%d.folder";
	public static final String DEFAULT_BUCKET_KEY = "screen.default.bucket";
	public static final String DEFAULT_FOLDER_KEY = "screen.default.folder";
	
	/**
	 * Labels that getBucketMemory puts in the array sent to the picker as bucket_memory.
	 */
	public static final String BUCKET_INTERNAL = "InternalMemory";
	public static final String BUCKET_EXTERNAL = "ExternalMemory";
	
	/**
	 * Evaluated once when the class loads; the fallback for any folder setting that has not been
	 * stored.
	 */
	public static final String DEFAULT_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	
	/**
	 * Sorts buckets by display name regardless of case, so positions in mBuckets follow that
	 * order.
	 */
	public static final String IMAGE_BUCKET_SORT_ORDER = "upper(bucket_display_name) ASC";
	/**
	 * Images URI with distinct=true appended; getBuckets queries it for bucket id and name only.
	 */
	public static final Uri IMAGE_BUCKET_URI = Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
	public static final String[] IMAGE_BUCKET_COLUMNS = new String[] { Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
	
	/**
	 * Dialog id for showDialog; the Activity builds the chooser through onCreateDialog once and
	 * reuses it on later calls.
	 */
	private static final int DIALOG_SELECT_FOLDER = 1;

	/**
	 * Stored under SCREEN_SETTING_TYPE_KEY: DEFAULT applies one setting to all screens, SEPARATE
	 * gives each screen its own.
	 */
	public static final int SCREEN_TYPE_DEFAULT = 0;
	public static final int SCREEN_TYPE_SEPARATE = 1;
	
	/**
	 * Request codes for startActivityForResult; the crop step uses REQUEST_CODE_PHOTO, declared at
	 * the end of the class.
	 */
	private static final int REQUEST_CODE_FILE = 1;
	private static final int REQUEST_CODE_FOLDER = 2;
	private static final int REQUEST_CODE_BUCKET = 3;
	
	private final String LOG_TAG = PhotoScreenSetting.class.getSimpleName();
	
	/**
	 * Arguments to showBgPopup: FILE opens the folder picker for the all-screens path, BUCKET
	 * shows the per-screen chooser dialog.
	 */
	private final int SCREEN_POPUP_FILE = 0;
	private final int SCREEN_POPUP_BUCKET = 1;

	private RadioButton mSelectAll;
	private RadioButton mSelectEach;
	
	private TextView mAllImagePath;
	private TextView mEachImagePath;
	private SkyCoverView mSeparateGallery;
	
	private ScrollView mScrollView;
	/**
	 * Scroll offset saved in onPause and scrolled back to by clearFocusView after a resume or
	 * configuration change.
	 */
	private int mSettingScrollY = 0;
	
	/**
	 * Copy of SCREEN_SETTING_TYPE_KEY, loaded in createScreenSettingContents and changed through
	 * checkState.
	 */
	private int mScreenSettingType = SCREEN_TYPE_DEFAULT;
	private ImageAdapter	mImageAdapter;
	private Intent mIntent;
	private ContentResolver resolver;
	private SharedPreferences pref;
	/**
	 * Context for toasts, built in onCreate with the same literal theme id as the white theme;
	 * every toast call checks it for null first.
	 */
	private ContextThemeWrapper pContext;
		
	private Switch mSkyOnOffV_AutoChange;
	
	/**
	 * Bucket list last sent to PhotoBucketList. Being static it outlives a recreated Activity in
	 * the same process; onActivityResult indexes it with the position the picker returns, so it
	 * must be in the order the picker saw.
	 */
	private static BucketItem[] mBuckets = null;
	
	/**
	 * Screen being edited: 0 to 6 for a gallery item, -1 for the all-screens setting.
	 * setToggleGalleryImage resets it on each mode refresh, and gallery selection, clicks and
	 * startFilePickerActivity set it.
	 */
	private int cur_idx = -1;
	/**
	 * Row picked in the chooser: 0 leads to the file picker, any other value to the folder picker,
	 * as decided in changeSharedPreferenced.
	 */
	private int cur_bg_popup_idx = 0;
	
	/**
	 * MediaStore row for the output file, filled just before the picker or crop activity starts
	 * and inserted by saveFilePath once the output decodes as an image.
	 */
	private ContentValues mContentValues = new ContentValues();
	
	private File mSaveFile = null;
	private String TEMP_PHOTO_FILE = "";
	private Uri fileUri = null;
	
	private static String mDatabaseName = null;
	
	/**
	 * Auto-change switch state, loaded from PHOTO_AUTO_CHANGE_KEY just before setOnOff shows it.
	 */
	private boolean mAutoChangeMode = false;
	
	private boolean LOGD = DEBUG_MSG;
	private String TAG = "reartouch";

	/**
	 * Calls PLWVariables.assingFeature first, then sets the theme and tab icon values, and for
	 * some features the back-touch or tab text size, from FEATURE_CHOICE; an unlisted feature
	 * leaves them as they were. onCreate reads THEME_CHOICE right after this.
	 */
	private void assingChoices(){
		PLWVariables.assingFeature();


		switch (PLWVariables.FEATURE_CHOICE){
		
		case PLWVariables.FEATURE_EF45:
		case PLWVariables.FEATURE_EF44S:
		case PLWVariables.FEATURE_EF48:
		case PLWVariables.FEATURE_EF52:
		case PLWVariables.FEATURE_EF56:
		case PLWVariables.FEATURE_MAGNUS:
		case PLWVariables.FEATURE_MARUKO:
		case PLWVariables.FEATURE_EF39:
		case PLWVariables.FEATURE_EF59:
		case PLWVariables.FEATURE_EF60:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_WHITE;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_VISIBLE;
			break;			

		case PLWVariables.FEATURE_EF51:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_WHITE;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_VISIBLE;
			PLWVariables.BACKTOUCH_CHOICE = PLWVariables.BACKTOUCH_ENABLE;
			break;			

		case PLWVariables.FEATURE_STARQ:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_WHITE;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_HIDE;
			break;	

		case PLWVariables.FEATURE_OSCAR:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_BLACK;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_VISIBLE;
			break;	

		case PLWVariables.FEATURE_PREMIAV:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_BLACK;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_HIDE;
			PLWVariables.TABTEXT_SIZE_CHOICE = PLWVariables.TABTEXT_SIZE_VZW;
			break;	

		case PLWVariables.FEATURE_BLUEBIRD:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_BLACK;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_HIDE;
			PLWVariables.TABTEXT_SIZE_CHOICE = PLWVariables.TABTEXT_SIZE_VZW;
			break;
			
		case PLWVariables.FEATURE_EF63:
			PLWVariables.THEME_CHOICE = PLWVariables.THEME_WHITE;
			PLWVariables.TABICON_CHOICE = PLWVariables.TABICON_VISIBLE;
			break;
			
		default:
			break;
		}
	}
	boolean testMagnus = false;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The item has no id of its own, so onOptionsItemSelected recognizes it only by comparing
    	// its title with the same string.
    	menu.add(getString(R.string.reset));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// SharedPreferences.Editor applies clear() before any puts on commit, whatever the call
    	// order, so every key is removed except SCREEN_SETTING_TYPE_KEY, which ends up as
    	// SEPARATE.
    	if(item.getTitle().equals(getString(R.string.reset))){
    		SharedPreferences.Editor editor = pref.edit();
    		editor.putInt(SCREEN_SETTING_TYPE_KEY, SCREEN_TYPE_SEPARATE);
    		editor.clear();
    		editor.commit();
    		// Rebuilds the radio buttons, summaries, switch and a fresh ImageAdapter from the
    		// emptied preferences.
    		createScreenSettingContents();
			if (pContext != null) {
				Toast.makeText(
					pContext,
					getApplicationContext().getString(
							R.string.reset_popup),
					Toast.LENGTH_SHORT).show();
    		}
    	}
        return true;
    }

    Context mContext;
    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must precede setTheme, since it decides THEME_CHOICE, and setTheme has to run before
        // setContentView to take effect.
        assingChoices();
        // The two numbers are passed to setTheme as literal resource ids; any other theme choice
        // falls back to Theme_DeviceDefault_Light.
        if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_WHITE)
        {
			setTheme(16974596);
		}else if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK)
        {
			setTheme(16974597);
		}else
		{
			setTheme(android.R.style.Theme_DeviceDefault_Light);
		}
        
        pContext = new ContextThemeWrapper(this, 16974596);
    	boolean use_actionbar = false;

    	// Action bar with a reset button; disabled
        if (use_actionbar) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			ActionBar bar = getActionBar();
			View customview = getLayoutInflater().inflate(R.layout.customview, null);
	
			LinearLayout reset = (LinearLayout) customview.findViewById(R.id.reset_btn);
			reset.setOnClickListener(new View.OnClickListener() {
			   
				@Override
				public void onClick(View v) {
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt(SCREEN_SETTING_TYPE_KEY, SCREEN_TYPE_SEPARATE);
		    		editor.clear();
		    		editor.commit();
		    		createScreenSettingContents();
					if (pContext != null) {
						Toast.makeText(pContext, getApplicationContext().getString(R.string.reset), Toast.LENGTH_SHORT).show();
		    		}
				}
			});
	
			float density = getResources().getDisplayMetrics().density;
			if (density < 0)
				density = 1;
	
	    	// A 48 dp square custom view, e.g. 144 px at density 3.0.
	    	int param = (int) (48f * density);
	    	
			ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(param, param, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			
			bar.setCustomView(customview, lp1);
			
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
        }
        	

        setContentView(R.layout.photo_setting_layout);

		LinearLayout ll =  (LinearLayout) findViewById(R.id.layout_main);

		// The black theme needs the background and both section headers recoloured by hand.
		if(PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK)
         {
			ll.setBackgroundColor(Color.BLACK);
			TextView tv = (TextView) findViewById(R.id.SkyTextV_photo_setting);
			tv.setTextColor(Color.WHITE);
			TextView tv1 = (TextView) findViewById(R.id.SkyTextV_bg_setting);
			tv1.setTextColor(Color.WHITE);
		}
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
    	// Real metrics include the system bars. The long side becomes LCDheight and the short side
    	// LCDwidth whatever the orientation, so 1920x1080 in landscape still gives width 1080 and
    	// height 1920; the pickers get them as aspectX and aspectY, short side first.
    	getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    	LCDheight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    	LCDwidth =  Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

    	sv = (ScrollView) findViewById(R.id.scrollview_setting);

        // pref and resolver must be set before createScreenSettingContents, which reads
        // preferences and whose new adapter starts loading from its constructor.
        pref = getSharedPreferences("photo.setting.preference", Context.MODE_PRIVATE);
        resolver = getContentResolver();
        
		mSaveFile = null;
        
        createScreenSettingContents();
        // Restored after the contents are built, because createScreenSettingContents resets
        // cur_idx through setToggleGalleryImage.
        if (savedInstanceState != null) 
            restoreInstanceState(savedInstanceState);
    }
    /**
     * Shows mAutoChangeMode, which createScreenSettingContents loads just before the call. On the
     * first build the state is set before any listener exists, so showing the stored value writes
     * nothing back.
     */
    private void setOnOff(){
    	mSkyOnOffV_AutoChange = (Switch) findViewById(R.id.photo_auto_change_onoff);
		
    	mSkyOnOffV_AutoChange.setChecked(mAutoChangeMode);
    	
    	TextView title = (TextView) findViewById(R.id.title_autochange);
    	
    	if (PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK) title.setTextColor(Color.WHITE);
    	else title.setTextColor(Color.BLACK);
    	
    	if (mSkyOnOffV_AutoChange != null) {
    		mSkyOnOffV_AutoChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

    			@Override
    			public void onCheckedChanged(CompoundButton v, boolean bOn) {
    				if (v != null) v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

    				// Each toggle is committed at once, so it needs no separate save step.
    				mAutoChangeMode = bOn;
    				SharedPreferences.Editor editor = pref.edit();
    				editor.putBoolean(PHOTO_AUTO_CHANGE_KEY, mAutoChangeMode);
    				editor.commit();
    			}
    		});
    	}
    }
    
    /**
     * Binds the views to the stored settings and wires their listeners; called from onCreate and
     * again after a reset. Each call creates a new ImageAdapter, which starts its own background
     * load from the constructor.
     */
    private void createScreenSettingContents() {
    	mScrollView = (ScrollView) findViewById(R.id.scrollview_setting);
    	
		mSelectAll = (RadioButton) findViewById(R.id.selectAll);
		mSelectEach = (RadioButton) findViewById(R.id.selectEach);

		TextView sub1;
		TextView sub2;
		TextView sub3;
		
		// The two branches differ only in the colour given to the three description texts.
		if (PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_BLUEBIRD){
			sub1 = (TextView) findViewById(R.id.selectall_desc);
			sub2 = (TextView) findViewById(R.id.selecteach_desc);
			sub3 = (TextView) findViewById(R.id.photo_auto_change_guide);

			final int color_att_sub1 = getResources().getColor(R.color.vzw_sub_text_color);
			
			sub1.setTextColor(color_att_sub1);
			sub2.setTextColor(color_att_sub1);
			sub3.setTextColor(color_att_sub1);				
		}
		else{
			sub1 = (TextView) findViewById(R.id.selectall_desc);
			sub2 = (TextView) findViewById(R.id.selecteach_desc);
			sub3 = (TextView) findViewById(R.id.photo_auto_change_guide);

			final int color = getResources().getColor(R.color.ef52_list_second_text_color_n);
			sub1.setTextColor(color);
			sub2.setTextColor(color);
			sub3.setTextColor(color);
		}

		// A missing key reads as SEPARATE, so with no stored settings the screen opens in
		// per-screen mode.
		mScreenSettingType = pref.getInt(SCREEN_SETTING_TYPE_KEY, SCREEN_TYPE_SEPARATE);

		// Checked before the radio listeners below are attached, so on the first build this
		// persists nothing.
		if(mScreenSettingType == SCREEN_TYPE_DEFAULT)
		{
			mSelectAll.setChecked(true);
		} else
		{
			mSelectEach.setChecked(true);
		}
		
		mAllImagePath = (TextView) findViewById(R.id.selectfolder_allinmode);

    	if (PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK) {
    		mAllImagePath.setBackgroundResource(R.drawable.black_bt_bg_selector);
    		mAllImagePath.setTextColor(getResources().getColorStateList(R.drawable.black_tv_bg_selector));
    	} else {
    		mAllImagePath.setBackgroundResource(R.drawable.blue_bt_bg_selector);
    		mAllImagePath.setTextColor(getResources().getColorStateList(R.drawable.tv_bg_seletor));
    	}
					
		mAllImagePath.setFocusable(true);
		mAllImagePath.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_folder), null, null, null);
		// Enabled only in default mode (see setToggleGalleryImage), where it opens the folder
		// picker for the all-screens setting.
		mAllImagePath.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				if (v != null) v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				
				showBgPopup(SCREEN_POPUP_FILE);
			}
		});
		// Returning false leaves the touch to the view's own handling, so the click listener above
		// still fires.
		mAllImagePath.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		mEachImagePath = (TextView) findViewById(R.id.gallery_filepath);
    	if (PLWVariables.THEME_CHOICE == PLWVariables.THEME_BLACK) {
    		mEachImagePath.setTextColor(Color.WHITE);
    	} else {
    		mEachImagePath.setTextColor(getResources().getColorStateList(R.drawable.tv_bg_seletor));
    	}
		mEachImagePath.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_folder), null, null, null);
		
		
		mSeparateGallery = (SkyCoverView) findViewById(R.id.gallery_preview);
		
		mImageAdapter = new ImageAdapter(this);
		mSeparateGallery.setAdapter(mImageAdapter);
		mSeparateGallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.gallery_image_spacing));
		// Fills the all-screens path text from the stored default type before the mode toggle dims
		// one of the two paths.
		updateScreenTypeSummary(getScreenTypeValue(-1), mAllImagePath, -1);
		setToggleGalleryImage();
		mSeparateGallery.setCallbackDuringFling(false); 
		
		// In separate mode the selected item becomes cur_idx and the per-screen path shows its
		// setting. In default mode cur_idx is left alone and SCREEN_TYPE_DEFAULT, which is 0, is
		// passed as the index, so the text comes from screen 0's keys.
		mSeparateGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if(mScreenSettingType == SCREEN_TYPE_DEFAULT)
				{
					updateScreenTypeSummary(getScreenTypeValue(SCREEN_TYPE_DEFAULT), mEachImagePath, SCREEN_TYPE_DEFAULT);
				} else
				{
					cur_idx = position;
					updateScreenTypeSummary(getScreenTypeValue(cur_idx), mEachImagePath, cur_idx);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// Clicks are ignored in default mode; in separate mode they choose the screen and open the
		// file-or-folder chooser.
		mSeparateGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				if(mScreenSettingType == SCREEN_TYPE_DEFAULT) return;

				if (v != null) v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				cur_idx = position;
				
				showBgPopup(SCREEN_POPUP_BUCKET);
			}
			
		});
		
		// Each radio listener unchecks the other button itself, keeping the pair exclusive, and
		// then hands the mode to checkState.
		mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView != null) buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				if(isChecked)
				{
					mSelectEach.setChecked(false);
					checkState(SCREEN_TYPE_DEFAULT);
				}
			}
		});
		
		mSelectEach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView != null) buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				if(isChecked)
				{
					mSelectAll.setChecked(false);
					checkState(SCREEN_TYPE_SEPARATE);
				}
			}
		});
		
		// Loaded here so that setOnOff can show it.
		mAutoChangeMode = pref.getBoolean(PHOTO_AUTO_CHANGE_KEY, false);
		setOnOff();
    }
    
    /**
     * Writes the mode only when it changes, but refreshes the gallery and path state on every
     * call, which also resets cur_idx.
     */
    private void checkState(int whichOne) {
    	if (mScreenSettingType != whichOne) {
			mScreenSettingType = whichOne;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(SCREEN_SETTING_TYPE_KEY, mScreenSettingType);
			editor.commit();
    	}
    	
    	setToggleGalleryImage();
    }
    
    /**
     * Separate mode enables the gallery and per-screen path and dims the all-screens path to half
     * alpha; any other value does the reverse. cur_idx restarts at 0 or -1 to match the mode.
     */
    private void setToggleGalleryImage() {
    	switch(mScreenSettingType)
    	{
	    	case SCREEN_TYPE_SEPARATE:
	    		cur_idx = 0;
	    		mSeparateGallery.setTouchEnable(true);
	    		mSeparateGallery.setAlpha(1.0f);
	    		mEachImagePath.setEnabled(true);
	    		mEachImagePath.setAlpha(1.0f);
	    		mAllImagePath.setEnabled(false);
	    		mAllImagePath.setAlpha(0.5f);
	    		break;
	    		
	    	default: 
	    		cur_idx = -1;
	    		mSeparateGallery.setTouchEnable(false);
	    		mSeparateGallery.setAlpha(0.5f);
	    		mEachImagePath.setEnabled(false);
	    		mEachImagePath.setAlpha(0.5f);
	    		mAllImagePath.setEnabled(true);
	    		mAllImagePath.setAlpha(1.0f);
	    		break;
    	}
    }
    
	/**
	 * FILE skips the dialog: it sets cur_bg_popup_idx to 1, and changeSharedPreferenced maps 1,
	 * like any negative cur_idx, to the folder picker. The other key shows the chooser, whose pick
	 * sets cur_bg_popup_idx.
	 */
	private void showBgPopup(int key) {
		if(key == SCREEN_POPUP_FILE) {
			cur_bg_popup_idx = 1;
			changeSharedPreferenced(SCREEN_ALL_TYPE_KEY);
		} else {
			showDialog(DIALOG_SELECT_FOLDER);
		}
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;

    	switch(id)
    	{
	    	case DIALOG_SELECT_FOLDER:
	    		String[] strPopupItem = getResources().getStringArray(R.array.pref_screen_type_entries);
			    dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.pref_screen_type_title)
					.setItems(strPopupItem, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which){
		        		// Both rows call the same method, which branches on cur_bg_popup_idx: row
		        		// 0 leads to the file picker and row 1 to the folder picker.
		        		cur_bg_popup_idx = which;
		        		switch (which) {
			        		case 0:
			        			changeSharedPreferenced(SCREEN_ALL_TYPE_KEY);
								break;
	
			        		case 1:
			        			changeSharedPreferenced(SCREEN_ALL_TYPE_KEY);
				                break;
	
			        		default:
			        			break;
		        		}
					}
	            }).create();
	            
	    		break;
    	}
        return dialog;
    }

    @Override
    protected void onResume() {
        // Clears gallery focus and posts a scroll back to the offset saved in the last onPause.
        clearFocusView();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// Saved here so clearFocusView can restore it on the next resume or configuration change.
    	mSettingScrollY = mScrollView.getScrollY();
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending thumbnail load and recycles the bitmaps the gallery was showing before
        // dropping the adapter.
        if(mImageAdapter != null) {
            mImageAdapter.cancelAsyncLoad();
            mImageAdapter.clearImage(true);
            mImageAdapter = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only cur_idx is saved; restoreInstanceState puts it back once onCreate has rebuilt the
        // contents.
        outState.putInt("CurrentIndex", cur_idx);
    }
    
    private void restoreInstanceState(Bundle state) {
        if(state != null)
            cur_idx = state.getInt("CurrentIndex");
    }

	/**
	 * Clears gallery focus and scrolls back to the offset saved in the last onPause.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		clearFocusView();

 		super.onConfigurationChanged(newConfig);
	}
	
	private void clearFocusView() {
		if (mSeparateGallery != null) {
			mSeparateGallery.clearFocus();
		}

		if (mScrollView != null) {
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.smoothScrollTo(0, mSettingScrollY);
				}
			});
		}
	}
		    
    /**
     * For example, -1 reads screen.default.type (folder when unset) and 4 reads screen.4.type.
     */
    private String getScreenTypeValue(int index) {
    	String typeValue;
    	
    	if (index < 0) {
    		typeValue = pref.getString(DEFAULT_TYPE_KEY, "folder");
    	} else {
    		// A screen's own setting, like the thumbnail loader and the wallpaper, reads as "file".
    		typeValue = pref.getString(String.format(SCREEN_TYPE_KEY, index), "file");
    	}
    	
    	return typeValue;
    }
    
    /**
     * Decodes only the bounds: BitmapFactory leaves outWidth and outHeight at -1 when the stream
     * is not an image, so no pixels are allocated. A null string, a URI that cannot be opened, or
     * any exception gives false.
     */
    private boolean isImageFile(String file_uri) {
    	boolean result = false;
    	
    	if (file_uri != null) {
			InputStream instream = null;
			
			try {
	    		Uri uri = Uri.parse(file_uri);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				
	    		instream = resolver.openInputStream(uri);
				if(instream != null) {
					try {
						BitmapFactory.decodeStream(instream, null, opt);
						if (opt.outWidth < 0 || opt.outHeight < 0) {  
						    result = false;
						} else {
							result = true;
						}
					} finally {
						instream.close();
					}
				}
			} catch (Exception e) {
				
			}
		}

    	return result;
    }
	
	/**
	 * If the output at fileUri decodes, the screen's type becomes file, its file key gets the URI
	 * string and the prepared MediaStore row is inserted. If not, the first attempt (isReDirection
	 * false) sends the returned data to the crop activity with the same output and returns; the
	 * crop result calls back with true, and a second failure shows the unsupported-format toast
	 * and deletes the output file. With no fileUri only the reload and summary run.
	 */
	private void saveFilePath(Intent data , boolean isReDirection) {
		if (fileUri != null) {
			String filePath = fileUri.toString();
			if(isImageFile(filePath)) {
				String type_val = "file";
				String data_key = String.format(SCREEN_FILE_KEY, cur_idx);
				String data_val = filePath;
				
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(String.format(SCREEN_TYPE_KEY, cur_idx), type_val);
				editor.putString(data_key, data_val);
				editor.commit();
				getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, mContentValues);
			} else {
				// Not a decodable image yet: hand it to the crop activity once
				if(!isReDirection){
					String saveFilePath = mSaveFile.getAbsolutePath();
					try {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(data.getData(), "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", LCDwidth);
						intent.putExtra("aspectY",LCDheight);
						intent.putExtra("noFaceDetection", true);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						mContentValues.clear();
						mContentValues.put(Media.DATA, saveFilePath);
						mContentValues.put(Media.TITLE, "title");
						mContentValues.put(Media.BUCKET_ID, "MultiWallpaper");
						mContentValues.put(Media.DESCRIPTION, "MultiWallpaper");
						mContentValues.put(Media.MIME_TYPE, "image/jpeg");
						// Returns so that the reload and summary wait for the crop result.
						startActivityForResult(intent, REQUEST_CODE_PHOTO);
						return;
					}
					catch (Exception e) {
								if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_STARQ){
									if(pContext!=null)
									Toast.makeText(pContext, R.string.gallery_not_found, -1).show();
								}else{
									if(pContext!=null)
									Toast.makeText(pContext, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
								}
					}
				}
				if (pContext!=null)
				Toast.makeText(pContext, getApplicationContext().getString(R.string.not_support_format), Toast.LENGTH_SHORT).show();

				if(mSaveFile != null) {
					mSaveFile.delete();
					mSaveFile = null;
				}
				return;
			}
		}
	
		// For a screen, the reload's onPostExecute redraws this summary again once the photo flags
		// are current.
		mImageAdapter.loadPicture();	
	
		if(cur_idx < 0) {
			updateScreenTypeSummary(getScreenTypeValue(-1), mAllImagePath, -1);
		} else {
			updateScreenTypeSummary(getScreenTypeValue(cur_idx), mEachImagePath, cur_idx);
		}
	}
    // Available space of external storage in MB
    public static long getFreeSpace(){
    	
    	// Block size is cut to whole KB before multiplying, and the KB total is divided by 1024:
    	// 4096-byte blocks count as 4 KB, so 2,560,000 free blocks give 10,240,000 KB, that is
    	// 10,000 MB.
    	String storageDiretory = Environment.getExternalStorageDirectory().toString();
    	
    	StatFs stat = new StatFs(storageDiretory);
    	
    	long availcnt,blockSize,retval = 0;
    	
    	blockSize = stat.getBlockSize();
    	
    	blockSize = (blockSize / 1024);
    	
    	availcnt = stat.getAvailableBlocks();
    	
    	availcnt = availcnt * blockSize;
    	
    	retval = availcnt / 1024;
    	
    	return retval;
    	
    }
    /**
     * With under 10 MB free it returns without a message. Otherwise it creates the empty output
     * file, points fileUri at it, prepares the MediaStore row and starts the gallery picker with
     * crop extras; cur_idx takes idx only once the start has succeeded.
     */
    private void startFilePickerActivity(int idx) {
    	
    	// Check available space
    	long sdcardSize = getFreeSpace();
    	if(sdcardSize < 10){
    		return;		
    	}
    	
		fileUri = null;
		mSaveFile = getSaveFile();
		if (mSaveFile != null) {
			fileUri = getSaveUri(mSaveFile);

			String saveFilePath = mSaveFile.getAbsolutePath();
			try {
				// startActivityForResult throws ActivityNotFoundException when the named gallery
				// activity is not installed; the catch turns that into the gallery_not_found
				// toast.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				// use the default gallery package
				intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", LCDwidth );
				intent.putExtra("aspectY", LCDheight );
				intent.putExtra("noFaceDetection", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				mContentValues.clear();
				mContentValues.put(Media.DATA, saveFilePath);
				mContentValues.put(Media.TITLE, "title");
				mContentValues.put(Media.BUCKET_ID, "MultiWallpaper");
				mContentValues.put(Media.DESCRIPTION, "MultiWallpaper");
				mContentValues.put(Media.MIME_TYPE, "image/jpeg");
				startActivityForResult(intent, REQUEST_CODE_FILE);
				
				cur_idx = idx;
			} catch (Exception e) {
				if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_STARQ){
					if(pContext!=null)
					Toast.makeText(pContext, R.string.gallery_not_found, -1).show();
				}else{
					if(pContext!=null)
					Toast.makeText(pContext, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
				}
			}
		}
    }
    
    /**
     * A successful crop retries saveFilePath with isReDirection true, and a cancelled picker or
     * crop deletes the empty output file. The file and folder branches below run for any result
     * other than RESULT_CANCELED, provided data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            saveFilePath(data, true);
        } else if (resultCode == RESULT_CANCELED) {
			// drop the empty file created for the picker, also when the crop step is cancelled
			if((requestCode == REQUEST_CODE_FILE || requestCode == REQUEST_CODE_PHOTO) && mSaveFile != null) {
				mSaveFile.delete();
				mSaveFile = null;
			}
		} else if (requestCode == REQUEST_CODE_FILE && data != null) {
			saveFilePath(data, false);
		} else if (requestCode == REQUEST_CODE_FOLDER && data != null) {
			// The picker returns the chosen position as a decimal string; it must index mBuckets,
			// and parseInt throws on a missing or non-numeric value.
			int check_idx = Integer.parseInt(data.getStringExtra("bucket_check_index"));
			// The static list is gone if the process was killed while the list was open; the
			// same query gives the list that the picker showed.
			if(mBuckets == null) {
				mBuckets = getBuckets();
			}
			// Exactly one entry is marked, so applyFolderValue always sees a choice and stores
			// that bucket's folder.
			boolean[] checked = new boolean[mBuckets.length];
			Arrays.fill(checked, false);
			checked[check_idx] = true;
			
			String data_key;
			// A negative cur_idx saves under the all-screens type key.
			if(cur_idx >= 0) {
				data_key = String.format(SCREEN_TYPE_KEY, cur_idx);
			} else {
				data_key = DEFAULT_TYPE_KEY;
			}
			applyFolderValue(data_key, cur_idx, mBuckets, checked);
			
			if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_STARQ){
				if(pContext!=null)
				Toast.makeText(pContext, R.string.msg_folder_save, -1).show();
			}else{
				if(pContext!=null)
				Toast.makeText(pContext, R.string.msg_folder_save, Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * Defaults until onCreate replaces them with the real display's long and short sides.
     */
    int LCDheight = 800;
    int LCDwidth = 400;
	ScrollView sv = null;

    /**
     * Sets the text and left icon from the type: file shows the stored URI's display name, buckets
     * the bucket names, folder the last path element, use_default a fixed summary. File and
     * per-screen buckets turn the icon broken when the adapter's flag for idx is false,
     * all-screens buckets when no stored id matches, folder when the folder is missing. A null or
     * unknown type leaves empty text and the old icon.
     */
    private void updateScreenTypeSummary(String type_val, TextView item, int idx) {
    	StringBuilder summary = new StringBuilder();
    	
    	if(type_val != null) {
	    	if ("file".equals(type_val)) {
	    		String file_key = String.format(SCREEN_FILE_KEY, idx);
	    		String file_val = pref.getString(file_key, "");
	    		summary.append(getString(R.string.pref_screen_type_val2_summary, getUriFileName(file_val)));
	    		
	    		int resId;
	    		// A negative idx makes getExistImage return false, so this branch then shows
	    		// icon_photo_broken.
	    		if(mImageAdapter != null && mImageAdapter.getExistImage(idx)) {
	    			resId = R.drawable.icon_photo;
	    		} else {//No Image
	    			resId = R.drawable.icon_photo_broken;
	    		}
	    		item.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
	    	} else if("buckets".equals(type_val)) {
	    		String bucket_key;
	    		if(idx >= 0) {
	    			bucket_key = String.format(SCREEN_BUCKET_KEY, idx);
	    		} else {
	    			bucket_key = DEFAULT_BUCKET_KEY;
	    		}
	    		String bucket_val = pref.getString(bucket_key, "");
	    		
	    		summary.append(getString(R.string.pref_screen_type_val2_summary, getBucketNames(bucket_val)));
	    		
	    		int resId;
	    		if(idx >= 0) {
	    			if(mImageAdapter != null && mImageAdapter.getExistImage(idx)) {
	    				resId = R.drawable.icon_folder;
	    			} else {//No Image
	    				resId = R.drawable.icon_folder_broken;
	    			}
	    		} else {
	    			if(findBucketNames(bucket_val)) {
	    				resId = R.drawable.icon_folder;
	    			} else {//No Image
	    				resId = R.drawable.icon_folder_broken;
	    			}
	    		}
	    		item.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
			} else if ("folder".equals(type_val)) {
				String folder_key;
	    		if(idx >= 0) {
	    			folder_key = String.format(SCREEN_FOLDER_KEY, idx);
	    		} else {
	    			folder_key = DEFAULT_FOLDER_KEY;
	    		}
	    		// A stored /storage/emulated/0/Pictures/Trips shows as Trips; with nothing stored
	    		// the text shows Camera, taken from DEFAULT_FOLDER_PATH.
	    		String folder_val = pref.getString(folder_key, DEFAULT_FOLDER_PATH);
	    		File folderPath = new File(folder_val);
	    		String folder_name = folderPath.getName();
	    		summary.append(getString(R.string.pref_screen_type_val2_summary, folder_name));
	    		
	    		int resId;
	    		if(folderPath.exists()) {
	    			resId = R.drawable.icon_folder;
	    		} else {//No Image
	    			resId = R.drawable.icon_folder_broken;
	    		}
	    		item.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
	    	} else if ("use_default".equals(type_val)) {
	    		summary.append(getString(R.string.pref_screen_type_val1_summary, ""));
				item.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_folder), null, null, null);
	    	}
    	}
    	
    	item.setText(summary);
        
        // getText only reads the text back; if it throws IllegalFormatException, the text is set
        // again with every % doubled.
        try {
        	item.getText();
        } catch(IllegalFormatException e) {
        	item.setText(summary.toString().replaceAll("%", "%%"));
        }
    }
    
    private String getUriFileName(String uriString) {
    	Uri uri = Uri.parse(uriString);
    	Cursor cur = null;
    	
        try {
			cur = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        } catch (Exception e) {
        	//do nothing
        }
        
        if (cur != null) {
        	try {
	            if (cur.moveToFirst()) {
	                return cur.getString(0);
	            }
        	} finally {
	            cur.close();
	        }
        }
        
        String result = uri.getLastPathSegment();
        if (result == null) {
        	result = uriString;
        }
        
        return result;
    }

    /**
     * Creates an empty Wallpaper_<current millis>.jpg in MultiWallpaper at the external storage
     * root, making that one directory level if needed. An IOException only shows a toast; the File
     * is returned either way.
     */
    private File getSaveFile() {
    	TEMP_PHOTO_FILE = "Wallpaper_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MultiWallpaper");
        if (!dir.exists())
        	dir.mkdir();

        File f = new File(dir, TEMP_PHOTO_FILE);
        try {
            f.createNewFile();
        } catch (IOException e) {
			if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_STARQ){
				if(pContext!=null)
				Toast.makeText(pContext, R.string.file_not_created, -1).show();
			}else{
				if(pContext!=null)
				Toast.makeText(pContext, R.string.file_not_created, Toast.LENGTH_LONG).show();
			}
        }
        return f;
    }
    
    private Uri getSaveUri(File file) {
        return Uri.fromFile(file);
    }
    
    /**
     * Returns the position of the last stored id that matches a bucket, or -1 when buckets is null
     * or nothing matches; the picker gets it as the preselected row. With ids "7 9", where 7 sits
     * at position 1 and 9 at position 4, the result is 4.
     */
    private int getBucketIndex(String bucketIds, BucketItem[] buckets) {
    	int bucket_idx = -1;
    	
    	if (buckets != null) {
	    	String[] val_ids = bucketIds.split(" ");
	    	StringBuilder names = new StringBuilder();
	    	boolean found;
	    	
	    	for (int i=0; i < val_ids.length; i++) {
	    		if (i != 0) {
	    			names.append(", ");
	    		}

	    		found = false;
	    		for (int j=0; j < buckets.length; j++) {
	    			if (val_ids[i].equals(buckets[j].id)) {
	    				names.append(buckets[j].name);
	    				found = true;
	    				bucket_idx = j;
	    				break;
	    			}
	    		}
	    		
	    		if(!found) {
	    			names.append(val_ids[i]);
	    		}
	    	}
    	}
    	return bucket_idx;
    }

    /**
     * Runs one MediaStore query per bucket and returns the position of the first bucket whose
     * first image sits directly in folderPath, or -1 when buckets is null or no bucket's folder
     * matches.
     */
    private int getFolderIndex(String folderPath, BucketItem[] buckets) {
    	int bucket_idx = -1;
    	
    	if (buckets != null) {
	    	StringBuilder names = new StringBuilder();
	    	boolean found = false;
	    	
	    	for (int j=0; j < buckets.length; j++) {
	    		String bucket_folder = getFolderPathFromBucket(buckets[j].id);
	    		if (folderPath.equals(bucket_folder)) {
	    			names.append(buckets[j].name);
	    			found = true;
	    			bucket_idx = j;
	    			break;
	    		}
	    	}
	    	
	    	if (!found) {
    			names.append(folderPath);
	    	}
    	}
    	return bucket_idx;
    }

    /**
     * Labels each bucket by the path of its first image row: a path containing the marker string
     * counts as external, any other path as internal. An entry stays null when a bucket has no row
     * or a null path, and a query exception returns the array filled so far.
     */
    private String[] getBucketMemory(BucketItem[] buckets) {
    	String [] bucketMemory=null;
    	if (buckets != null) {
    		bucketMemory = new String[buckets.length];
    		
    		String[] IMAGE_LIST_COLUMNS = new String[] { Media.DATA, Media.BUCKET_ID };
    		String IMAGE_LIST_WHERE = Media.BUCKET_ID+" = ?";
    		
    		Uri uri = Images.Media.EXTERNAL_CONTENT_URI;

    		Cursor cur = null;
			CharSequence strExternal;
    		boolean use_eMMC=false;
    		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/external_sd");
    		use_eMMC = filePath.exists();
    		// The marker depends on SDK_VER_CHOISE and on whether external_sd exists under the
    		// storage root; every value other than 10 and 15 uses the same marker.
    		if(PLWVariables.SDK_VER_CHOISE == 10) {
    			if(use_eMMC) {
    				strExternal =("sdcard/external_sd");
    			}
    			else{
    				strExternal =("sdcard");
    			}
    		}
    		else if(PLWVariables.SDK_VER_CHOISE == 15) {
    			if(use_eMMC) {
					strExternal =("sdcard/external_sd");
				}
				else{
					strExternal =("external_sd");
				}
    		}
    		else if(PLWVariables.SDK_VER_CHOISE == 16) {
				strExternal =("/sdcard1/");
    		}else{
				strExternal =("/sdcard1/");
			}
    		
	    	for (int i=0; i < buckets.length; i++) {
	    		try {	
    				// One query per bucket; only the first row's path is read.
    				cur = resolver.query(uri, IMAGE_LIST_COLUMNS, IMAGE_LIST_WHERE, new String[]{buckets[i].id}, null);	     			
	    		} catch (Exception e) {
					return bucketMemory;
				}
			
    			if (cur != null) {
        			try {
            			if (cur.moveToFirst()) {
    						int columnIndex = cur.getColumnIndex(Media.DATA);
    						String strPath = cur.getString(columnIndex);

    						if(strPath != null){
    							if(strPath.contains(strExternal))
    								bucketMemory[i]=BUCKET_EXTERNAL;
    							else 
    								bucketMemory[i]=BUCKET_INTERNAL;
    						}
            			}
        			} finally {
        				cur.close();
        			}
    			}
	    	}
    	}
    	return bucketMemory;
    }
    
    /**
     * Maps the space-separated ids to names joined with ", ", so "7 9" for buckets named A and B
     * gives "A, B". With no bucket list the ids come back unchanged. If any id has no match, the
     * stored bucket name is returned instead, keyed by cur_idx rather than by the summary's index.
     */
    private String getBucketNames(String bucketIds) {
    	String str = bucketIds;
    	
    	BucketItem[] buckets = getBuckets();
    	if (buckets != null) {
	    	String[] val_ids = bucketIds.split(" ");
	    	StringBuilder names = new StringBuilder();
	    	boolean found;
	    	
	    	for (int i=0; i < val_ids.length; i++) {
	    		if (i != 0) {
	    			names.append(", ");
	    		}
	
	    		found = false;
	    		for (BucketItem item : buckets) {
	    			if (val_ids[i].equals(item.id)) {
	    				names.append(item.name);
	    				found = true;
	    				break;
	    			}
	    		}
	    		
	    		if(!found) {
	    			// fall back to the stored bucket name
	    			return pref.getString(String.format(SCREEN_BUCKET_NAME_KEY, cur_idx), "");
	    		}
	    	}
	    	
	    	str = names.toString();
    	}
    	
    	return str;
    }
    
    /**
     * True as soon as any stored id matches a current bucket; false when none match or the bucket
     * list cannot be read.
     */
    private boolean findBucketNames(String bucketIds) {
    	boolean result = false;
    	
    	BucketItem[] buckets = getBuckets();
    	if (buckets != null) {
	    	String[] val_ids = bucketIds.split(" ");
	    	StringBuilder names = new StringBuilder();
	    	
	    	for (int i=0; i < val_ids.length; i++) {
	    		if (i != 0) {
	    			names.append(", ");
	    		}
	    		for (BucketItem item : buckets) {
	    			if (val_ids[i].equals(item.id)) {
	    				names.append(item.name);
	    				return true;
	    			}
	    		}
	    	}
	    	
	    	result = false;
    	}
    	
    	return result;
    }

    /**
     * Returns null, not an empty array, when the query throws, gives no cursor or has no rows;
     * callers test for null to show the no-bucket warning. Otherwise there is one BucketItem per
     * row in name order.
     */
    private BucketItem[] getBuckets() {
    	BucketItem[] list = null;
    	
    	Cursor cur = null;
        try {
        	cur = resolver.query(IMAGE_BUCKET_URI, IMAGE_BUCKET_COLUMNS, 
        			null, null, IMAGE_BUCKET_SORT_ORDER);
            
        	if (cur == null) {
        		return list;
        	}
        } catch (Exception e) {
        	return list;
        }
        
        try {
        	int cnt = cur.getCount();
        	if (cnt < 1) {
        		return list;
        	}

        	list = new BucketItem[cnt];
        	cur.moveToFirst();
        	
        	for(int i=0; i < cnt; i++) {
        		list[i] = new BucketItem();
	            // Column 0 is BUCKET_ID and column 1 BUCKET_DISPLAY_NAME, in the order of
	            // IMAGE_BUCKET_COLUMNS.
	            list[i].id = cur.getString(0);
	            list[i].name = cur.getString(1);
	            
	            cur.moveToNext();
        	}
		} finally {
			cur.close();
		}
		
        return list;
    }

    /**
     * Being a CharSequence lets a BucketItem[] go to Intent.putExtra through the CharSequence[]
     * overload; charAt, length, subSequence and toString all read name, so the id is not part of
     * what that interface exposes. As a non-static inner class each item also holds the Activity.
     */
    private class BucketItem implements CharSequence {
    	private String id;
    	private String name;
    	
		@Override
		public char charAt(int index) {
			return name.charAt(index);
		}

		@Override
		public int length() {
			return name.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return name.subSequence(start, end);
		}
		
		@Override
		public String toString() {
			return name;
		}
    }
    
	/**
	 * One-button alert; OK only dismisses it.
	 */
	private void showWarnMessage(int title_id, int msg_id) {
		new AlertDialog.Builder(this)
        	.setTitle(title_id)
        	.setMessage(msg_id)
        	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                	dialog.dismiss();
                }
            }).show();
	}
		
	/**
	 * Refreshes mBuckets and warns when there are none; otherwise starts PhotoBucketList with the
	 * bucket names, memory labels and the preselected position as a string.
	 */
	private void startBucketPickerList(String key, int idx, String bucket_val) {
		mBuckets = getBuckets();
        	if(mBuckets == null) {
        		showWarnMessage(R.string.pref_screen_bucket_title, R.string.pref_screen_no_bucket_exist_msg);
        	} else {
        		String[] bucketMemory = getBucketMemory(mBuckets);
    			int bucket_idx = getBucketIndex(bucket_val, mBuckets);

    			mIntent = new Intent(this, PhotoBucketList.class);
    			// mBuckets is a BucketItem[], so this resolves to putExtra's CharSequence[]
    			// overload.
    			mIntent.putExtra("bucket_list", mBuckets);
    			mIntent.putExtra("bucket_memory", bucketMemory);
    			mIntent.putExtra("bucket_index", String.valueOf(bucket_idx));
    			startActivityForResult(mIntent, REQUEST_CODE_BUCKET);
        	}
	}

	/**
	 * Like the bucket picker, but it preselects the bucket whose folder matches folder_val and
	 * uses REQUEST_CODE_FOLDER, whose result onActivityResult turns into a folder setting; a guide
	 * toast shows as the picker opens.
	 */
	private void startFolderPickerList(String key, int idx, String folder_val) {
		mBuckets = getBuckets();
        	if(mBuckets == null) {
        		showWarnMessage(R.string.pref_screen_bucket_title, R.string.pref_screen_no_bucket_exist_msg);
        	} else {
        		String[] bucketMemory = getBucketMemory(mBuckets);
    			int folder_idx = getFolderIndex(folder_val, mBuckets);

    			mIntent = new Intent(this, PhotoBucketList.class);
    			mIntent.putExtra("bucket_list", mBuckets);
    			mIntent.putExtra("bucket_memory", bucketMemory);
    			mIntent.putExtra("bucket_index", String.valueOf(folder_idx));
    			startActivityForResult(mIntent, REQUEST_CODE_FOLDER);
    			
				if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_STARQ){
					if(pContext!=null){
						Toast.makeText(pContext, R.string.msg_folder_change_guide, -1).show();}
	    			}else{
						if(pContext!=null){Toast.makeText(pContext, R.string.msg_folder_change_guide, Toast.LENGTH_SHORT).show();}
					}

        	}
	}
	

	/**
	 * The loop ends true if any entry of checked is true, because once set true it stays true.
	 * With a choice, the type key becomes buckets and thumbnails and summary are refreshed; with
	 * none, a warning is shown. checked must be at least as long as buckets.
	 */
	private void applyBucketValue(String key, int idx, BucketItem[] buckets, boolean[] checked) {
		boolean is_new = false;
		
		for(boolean i : checked) {
			if(is_new == false && i == false) {
				is_new = false;
			} else {
				is_new = true;
			}
		}
		
		if(is_new) {
			String type_val = "buckets";
			String data_key;
			if(idx >= 0) {
				data_key = String.format(SCREEN_BUCKET_KEY, idx);
    		} else {
    			data_key = DEFAULT_BUCKET_KEY;
    		}
			String bucketName = "";
			StringBuilder data_val = new StringBuilder();
        	for(int i=0; i<buckets.length; i++) {
        		if(checked[i]) {
        			data_val.append(buckets[i].id).append(" ");
        			bucketName=buckets[i].name;
        		}
        	}
        	
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, type_val);
			// The trailing space is trimmed, so two checked ids give "7 9", the form that split("
			// ") reads back.
			editor.putString(data_key, data_val.toString().trim());
    		// Formatted with idx even when it is -1, which gives screen.-1.bucket.name.
    		editor.putString(String.format(SCREEN_BUCKET_NAME_KEY, idx), bucketName);
			editor.commit();
        	
			mImageAdapter.loadPicture();
        	
        	if(cur_idx < 0) {
        		updateScreenTypeSummary(getScreenTypeValue(-1), mAllImagePath, -1);
        	} else {
        		updateScreenTypeSummary(type_val, mEachImagePath, idx);
        	}
		} else {
    		showWarnMessage(R.string.pref_screen_bucket_title, R.string.pref_screen_no_bucket_select_msg);
        }
	}

	/**
	 * Same any-checked test as applyBucketValue. With one id checked the joined string is just
	 * that id, and getFolderPathFromBucket turns it into the parent directory of the bucket's
	 * first image, stored under the folder key with type folder.
	 */
	private void applyFolderValue(String key, int idx, BucketItem[] buckets, boolean[] checked) {
		boolean is_new = false;
		
		for(boolean i : checked) {
			if(is_new == false && i == false) {
				is_new = false;
			} else {
				is_new = true;
			}
		}
		
		if(is_new) {
			String type_val = "folder";
			String data_key;
			if(idx >= 0) {
				data_key = String.format(SCREEN_FOLDER_KEY, idx);
    		} else {
    			data_key = DEFAULT_FOLDER_KEY;
    		}
			StringBuilder data_val = new StringBuilder();
        	for(int i=0; i<buckets.length; i++) {
        		if(checked[i]) {
        			data_val.append(buckets[i].id).append(" ");
        		}
        	}
        	
        	// A bucket with no image row gives null, and putString with null removes the key, so
        	// the screen then falls back to DEFAULT_FOLDER_PATH.
        	String folderPath = getFolderPathFromBucket(data_val.toString().trim());
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, type_val);
			editor.putString(data_key, folderPath);
			editor.commit();
        	
        	if(mScreenSettingType == SCREEN_TYPE_SEPARATE) {
        		mImageAdapter.loadPicture();
        	}
        	
        	if(cur_idx < 0) {
        		updateScreenTypeSummary(getScreenTypeValue(-1), mAllImagePath, -1);
        	} else {
        		updateScreenTypeSummary(type_val, mEachImagePath, idx);
        	}
		} else {
    		showWarnMessage(R.string.pref_screen_bucket_title, R.string.pref_screen_no_bucket_select_msg);
        }
	}

	/**
	 * Parent directory of the bucket's first image row, e.g. /sdcard/DCIM/Camera/a.jpg gives
	 * /sdcard/DCIM/Camera; null when the query throws, returns no cursor or has no rows.
	 */
	private String getFolderPathFromBucket(String bucket_id) {
		String[] IMAGE_LIST_COLUMNS = new String[] { Media.DATA, Media.BUCKET_ID };
		String IMAGE_LIST_WHERE = Media.BUCKET_ID+" = ?";
		int IMAGE_LIST_COL_DATA = 0;
		Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
		
		Cursor cur = null;
		try {
			cur = resolver.query(uri, IMAGE_LIST_COLUMNS, IMAGE_LIST_WHERE, new String[]{bucket_id}, null);
			if (cur == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		
		try {
			if (!cur.moveToFirst()) {
				return null;
			}
			String strPath = cur.getString(IMAGE_LIST_COL_DATA);
			File filePath = new File(strPath);
			return filePath.getParent();
		} finally {
			cur.close();
		}
	}

	/**
	 * SCREEN_SETTING_TYPE_KEY refreshes the mode state and summary, stores the mode and reloads
	 * thumbnails. SCREEN_ALL_TYPE_KEY opens a picker for cur_idx: the file picker for a screen
	 * when cur_bg_popup_idx is 0, the folder picker otherwise and for the all-screens setting.
	 * Other keys do nothing.
	 */
	public void changeSharedPreferenced(String key) {
		if (key.equals(SCREEN_SETTING_TYPE_KEY)) {
			setToggleGalleryImage();
			if(cur_idx < 0) {
				updateScreenTypeSummary(getScreenTypeValue(-1), mAllImagePath, -1);
			} else {
				updateScreenTypeSummary(getScreenTypeValue(cur_idx), mEachImagePath, cur_idx);
			}
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, mScreenSettingType);
			editor.commit();
			mImageAdapter.loadPicture();
		} else if (key.equals(SCREEN_ALL_TYPE_KEY)) {
			String type_key;
			String val;
			if(cur_idx >= 0) {
				type_key = String.format(SCREEN_TYPE_KEY, cur_idx);
				if(cur_bg_popup_idx == 0) {
					val = "file";
				} else {
					val = "folder";
				}
			} else {
				type_key = DEFAULT_TYPE_KEY;
				val = "folder";
			}
			
			if ("file".equals(val)) {
				// startFilePickerActivity makes cur_idx its target screen only after the picker
				// has started.
				startFilePickerActivity(cur_idx);
			} else if ("buckets".equals(val)) {
				String bucket_key = cur_idx >= 0 ? String.format(SCREEN_BUCKET_KEY, cur_idx) : DEFAULT_BUCKET_KEY;
				String bucket_val = pref.getString(bucket_key, "");
				startBucketPickerList(type_key, cur_idx, bucket_val);
			} else if ("folder".equals(val)) {
				String folder_key = cur_idx >= 0 ? String.format(SCREEN_FOLDER_KEY, cur_idx) : DEFAULT_FOLDER_KEY;
				// A missing folder key reads as an empty string here, which matches no bucket's
				// folder, so no row is preselected.
				String folder_val = pref.getString(folder_key, "");
				startFolderPickerList(type_key, cur_idx, folder_val);
			}
		}
	}
    
    /**
     * Serves seven thumbnails, one per screen, to the gallery. Each load rebuilds all of them off
     * the UI thread from the current preferences and swaps them in together with the flags telling
     * whether a real image was found.
     */
    public class ImageAdapter extends BaseAdapter {
    	/**
    	 * Number of screens; getCount and both flag arrays use it.
    	 */
    	private static final int SCREEN_MAX = 7;
    	private static final String STR_NO_IMAGE = "no_image";
    	
        private int image_width;
        private int image_height;
        private int gallery_width_offset;
        private int gallery_height_offset;
        private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        private boolean[] loadImages = new boolean[SCREEN_MAX];
        private Context mContext;
        private Random random;
        
		private AsyncTaskLoad mAsyncLoad;

        /**
         * The two offsets shrink each gallery cell below the thumbnail size. The unstarted task
         * created here is cancelled by the first initAsyncLoad, which then runs a new one, so pref
         * and resolver must already be set.
         */
        public ImageAdapter(Context c) {
            mContext = c;
            mAsyncLoad = new AsyncTaskLoad();
            random = new Random();
    	    
    	    image_width = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_image_width);
    	    image_height = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_image_height);
    		
    		// FEATURE_OSCAR ignores the dimension resources and uses a fixed 186x282 dp thumbnail
    		// scaled by screen density.
    		if(PLWVariables.FEATURE_CHOICE == PLWVariables.FEATURE_OSCAR)
    		{
    			float ds = mContext.getResources().getDisplayMetrics().density;
    			// At density 2.0 this gives 372x564 px.
    			image_width = (int) (186f *ds);
    			image_height = (int)(282f * ds);
    		}
    		gallery_width_offset = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_image_width_offset);
    		gallery_height_offset = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_image_height_offset);
    		
            clearLoadFlag();
            loadPicture();
        }
        
        /**
         * Only one load runs at a time: a load still running is cancelled before a new one starts,
         * so only the newest one hands its thumbnails to the gallery.
         */
        private void initAsyncLoad() {
        	cancelAsyncLoad();
        	mAsyncLoad = (AsyncTaskLoad) new AsyncTaskLoad().execute();
        }
        
        /**
         * cancel(true) interrupts the worker, but doInBackground never checks isCancelled, so the
         * loop may still finish; AsyncTask then calls onCancelled instead of onPostExecute, and
         * its thumbnails are never shown.
         */
        private void cancelAsyncLoad() {
        	if (mAsyncLoad != null && mAsyncLoad.getStatus() != AsyncTask.Status.FINISHED) {
        		mAsyncLoad.cancel(true);
        	}
        }
        
        public int getCount() {
            return SCREEN_MAX;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public Object getItem(int position) {
            return position;
        }
     
        /**
         * False for negative positions; a position of 7 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        public boolean getExistImage(int position) {
        	if(position >= 0) {
        		return loadImages[position];
        	}
        	return false;
        }

        /**
         * Drops the thumbnail list without recycling it and marks every screen as having no image.
         */
        public void clearLoadFlag() {
        	clearImage(false);
        	for(int i=0; i<SCREEN_MAX; i++) {
        		loadImages[i] = false;
        	}
        }

        public void loadPicture() {
            initAsyncLoad();
        }
        
        /**
         * Placeholder per screen; indices outside 0 to 6 get the first one.
         */
        private int getNoImageResId(int idx) {
        	int id;
        	
        	switch(idx) {
        	case 0:
        		id = R.drawable.photowallpaper_noimage01;
        		break;
        	case 1:
        		id = R.drawable.photowallpaper_noimage02;
        		break;
        	case 2: 
        		id = R.drawable.photowallpaper_noimage03;
        		break;
        	case 3:
        		id = R.drawable.photowallpaper_noimage04;
        		break;
        	case 4:
        		id = R.drawable.photowallpaper_noimage05;
        		break;
        	case 5:
        		id = R.drawable.photowallpaper_noimage06;
        		break;
        	case 6:
        		id = R.drawable.photowallpaper_noimage07;
        		break;
        	default:
        		id = R.drawable.photowallpaper_noimage01;
        		break;
        	}
        	
        	return id;
        }
        
        /**
         * Returns true only when getBitmap succeeded. The full image is loaded without sampling,
         * while inSampleSize 4 applies only to the placeholder. The bitmap is center-cropped to
         * the thumbnail aspect, scaled to image_width x image_height and stamped with the screen
         * number; intermediates are recycled once the merged copy exists.
         */
        private boolean addImageUri(Uri uri, int index, ArrayList<Bitmap> list) {
        	Bitmap bmp = null;
	    	Bitmap resize;
        	BitmapFactory.Options options = new BitmapFactory.Options();
    	    options.inSampleSize = 4;
    		boolean bLoadImage = false;
        	if (uri != null) {
    		    bLoadImage = true;
        		try {
        			bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        		} catch(Exception e) {
        			bmp = BitmapFactory.decodeResource(getResources(), getNoImageResId(index), options);
        			bLoadImage = false;
        		}
        		Bitmap cropBitmap = cropBitmap(bmp);
        		resize = Bitmap.createScaledBitmap(cropBitmap, image_width, image_height, true);
        		if(bmp != null) {
        			bmp.recycle();
        		}
        		if(cropBitmap != null) {
        			cropBitmap.recycle();
        		}
        	} else {
    		    bLoadImage = false;
        		bmp = BitmapFactory.decodeResource(getResources(), getNoImageResId(index), options);
        		resize = Bitmap.createScaledBitmap(bmp, image_width, image_height, true);
        	}

        	// Adds index to the first number drawable's id, so the seven number drawables must
        	// have consecutive resource ids in index order.
        	int numResId = R.drawable.ef52_fx_photo_index + index;
        	Bitmap numBitmap = BitmapFactory.decodeResource(getResources(), numResId);
        	int offsetX = (resize.getWidth() - numBitmap.getWidth()) / 2;
        	int offsetY = (resize.getHeight() - numBitmap.getHeight()) / 2;
        	Bitmap bitmapAll = mergeBitmapandBitmap(numBitmap, resize, offsetX, offsetY);
	    	list.add(bitmapAll);
	    	
	    	if(resize != null) {
	    		resize.recycle();
	    	}
	    	
	    	return bLoadImage;
        }
        
        private boolean addImagePath(String path, int index, ArrayList<Bitmap> list) {
        	Bitmap bmp = null;
	    	Bitmap resize;
        	BitmapFactory.Options options = new BitmapFactory.Options();
    	    options.inSampleSize = 4;
    		boolean bLoadImage = false;
        	if (path != null && !path.contains(STR_NO_IMAGE)) {
	    		Uri fileUri = Uri.parse(path);
	    		String filePath = fileUri.getPath();
	    	    try {
	    	    	bmp = BitmapFactory.decodeFile(filePath, options);
	    	    	bLoadImage = true;
	    	    } catch (Exception e) {
	    	    	bmp = BitmapFactory.decodeResource(getResources(), getNoImageResId(index), options);
	    	    	bLoadImage = false;
	    	    }
	    	    
	    	    if(bmp == null) {
	    	    	bmp = BitmapFactory.decodeResource(getResources(), getNoImageResId(index), options);
	    	    	bLoadImage = false;
	    	    }

    			Bitmap cropBitmap = cropBitmap(bmp);
        		resize = Bitmap.createScaledBitmap(cropBitmap, image_width, image_height, true);
	    	    if(bmp != null) {
	    	    	bmp.recycle();
	    	    }
	    	    if(cropBitmap != null) {
	    	    	cropBitmap.recycle();
	    	    }
        	} else {
    		    bLoadImage = false;
        		bmp = BitmapFactory.decodeResource(getResources(), getNoImageResId(index), options);
        		resize = Bitmap.createScaledBitmap(bmp, image_width, image_height, true);
        	}

        	int numResId = R.drawable.ef52_fx_photo_index + index;
        	Bitmap numBitmap = BitmapFactory.decodeResource(getResources(), numResId);
        	int offsetX = (resize.getWidth() - numBitmap.getWidth()) / 2;
        	int offsetY = (resize.getHeight() - numBitmap.getHeight()) / 2;
        	Bitmap bitmapAll = mergeBitmapandBitmap(numBitmap, resize, offsetX, offsetY);
	    	list.add(bitmapAll);
	    	
	    	if(resize != null) {
	    		resize.recycle();
	    	}
	    	
	    	return bLoadImage;
        }
        
        /**
         * Returns a mutable ARGB_8888 copy of target with source drawn at the offset. Opaque
         * source pixels are written directly; alpha 6 to 254 is blended per channel as src*a/255 +
         * dst*(255-a)/255 and written opaque, so a=128 with red 255 over red 0 gives 128; alpha 5
         * or less is skipped. Only the blend branch checks bounds, so the overlay must fit inside
         * target.
         */
        private Bitmap mergeBitmapandBitmap(Bitmap source, Bitmap target, int offsetX, int offsetY) {
        	int targetWidth = target.getWidth();
        	int targetHeight = target.getHeight();

        	Bitmap workingBitmap = target.copy(Bitmap.Config.ARGB_8888, true);
        	int width = 	source.getWidth();
        	int height = source.getHeight();
        	for(int x= 0; x < width; x++) {
        		for(int y= 0; y < height; y++) {
        			int sourcePixel = source.getPixel(x, y);
        			int alpha = Color.alpha(sourcePixel);
        			if(alpha >= 0xff) {
        				sourcePixel = sourcePixel | 0x0000000f;
        				workingBitmap.setPixel(x+offsetX, y+offsetY, sourcePixel);
        			} else if(alpha > 0x05){
        				if(targetWidth > x+offsetX && targetHeight > y+offsetY) {
        					int targetPixel = target.getPixel(x+offsetX, y+offsetY);
        					int bg = 0xff - alpha;
        					int r = (Color.red(sourcePixel) * alpha / 0xff) + (Color.red(targetPixel) * bg / 0xff);
        					int g = (Color.green(sourcePixel) * alpha / 0xff) + (Color.green(targetPixel) * bg / 0xff);
        					int b = (Color.blue(sourcePixel) * alpha / 0xff) + (Color.blue(targetPixel) * bg / 0xff);
        					workingBitmap.setPixel(x+offsetX, y+offsetY, Color.argb(0xff, r, g, b));
        				}
        			}
        		}
        	}
        	
        	return workingBitmap;
        }

        /**
         * Center-crops to the image_width:image_height aspect. For a 200x300 thumbnail, a 1000x500
         * source keeps 333 columns from x 333, and a 600x1200 source keeps 900 rows from y 150. If
         * the strip would exceed the source it crops the other way: a 500x600 source would need
         * 750 rows, so it keeps 400 columns from x 50 at full height.
         */
        private Bitmap cropBitmap(Bitmap source) {
	    	int width = source.getWidth();
	    	int height = source.getHeight();
	    	Bitmap scaleBitmap = null;
	    	
	    	if (width > height) {
	    		int scaleWidth = (int)((float)image_width / (float)image_height * (float)height);
	    		int devideWidth = (width - scaleWidth) / 2;
	    		if (devideWidth <= 0 && width - scaleWidth <= 0) {
	    			int scaleHeight = (int)((float)image_height / (float)image_width * (float)width);
	    			int devideHeight = (height - scaleHeight) / 2;
	    			scaleBitmap = Bitmap.createBitmap(source, 0, devideHeight, width, scaleHeight);
	    		} else {
	    			scaleBitmap = Bitmap.createBitmap(source, devideWidth, 0, scaleWidth, height);
	    		}
	    	} else {
	    		int scaleHeight = (int)((float)image_height / (float)image_width * (float)width);
	    		int devideHeight = (height - scaleHeight) / 2;
	    		if (devideHeight <= 0 && height - scaleHeight <= 0) {
	    			int scaleWidth = (int)((float)image_width / (float)image_height * (float)height);
	    			int devideWidth = (width - scaleWidth) / 2;
	    			scaleBitmap = Bitmap.createBitmap(source, devideWidth, 0, scaleWidth, height);
	    		} else {
	    			scaleBitmap = Bitmap.createBitmap(source, 0, devideHeight, width, scaleHeight);
	    		}
	    	}

	    	return scaleBitmap;
        }

        /**
         * With recycleAll true each bitmap is also recycled, as onDestroy does; false only drops
         * the references.
         */
        public void clearImage(boolean recycleAll) {
        	for (int i=0; i < bitmaps.size(); i++) {
        		Bitmap bitmap = bitmaps.get(i);
        		if (recycleAll) {
        			bitmap.recycle();
        		}
        	}
        	bitmaps.clear();
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView iv;
        	
        	if (convertView == null) {
        		iv = new ImageView(mContext);
        	} else {
        		iv = (ImageView) convertView;
        	}

        	// Until the first background load finishes, bitmaps is empty, and a recycled view
        	// keeps whatever image it had.
        	if(bitmaps.size() > 0 && position < bitmaps.size()) {
        		iv.setImageBitmap(bitmaps.get(position));
        	}
        	// Each cell is smaller than the thumbnail by the offsets, and CENTER_INSIDE scales the
        	// bitmap down to fit without cropping it.
        	iv.setLayoutParams(new Gallery.LayoutParams(image_width - gallery_width_offset, image_height-gallery_height_offset));
        	iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	iv.setBackgroundResource(R.drawable.ef52_gallery_item_background);
        	
            return iv;
        }

        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        
        /**
         * Returns the content URI of the first image row in the first listed bucket that has one,
         * e.g. row id 42 gives the images URI with /42 appended; null when no bucket has images or
         * a query throws first.
         */
        private Uri getBucketFirstPicture(String[] bucket) {
        	Uri uri = null;
        	
    		String[] IMAGE_LIST_COLUMNS = new String[] { Media._ID, Media.BUCKET_ID };
    		String IMAGE_LIST_WHERE = Media.BUCKET_ID+" = ?";
    		int IMAGE_LIST_COL_ID = 0;
    		Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
    		Cursor cur = null;
	    	for (String id : bucket) {
	    		try {				
    				cur = resolver.query(baseUri, IMAGE_LIST_COLUMNS, IMAGE_LIST_WHERE, new String[]{id}, null);
	    		} catch(Exception e) {
					return uri;
				}
	    		
    			if (cur != null) {
        			try {
            			if (cur.moveToFirst()) {
            				String strUri = ContentUris.withAppendedId(baseUri, cur.getLong(IMAGE_LIST_COL_ID)).toString();
            				uri = Uri.parse(strUri);
            				return uri;
            			}
        			} finally {
        				cur.close();
        			}
    			}
	    	}

        	return uri;
        }
        
        /**
         * Depth-first search for the first file that decodes as an image. A subdirectory without
         * one is passed over. Listing order depends on the file system.
         */
        private String getFolderFile(File folder) {
	    	// listFiles returns null for a missing or unreadable folder, which ends this branch of
	    	// the search with null.
	    	File [] listFile = folder.listFiles();
	    	
	    	if(listFile != null) {
		    	for (File file : listFile) {
		            if (file.isDirectory()) {
		            	String found = getFolderFile(file);
		            	if(found != null) {
		            		return found;
		            	}
		            } else if(file.isFile()){
		            	String uri = file.toURI().toString();
		            	String strUri = file.getPath();
		            	if(isPictureFile(uri)) {
		            		return strUri;
		            	}
		            }
		        }
	    	} else {
	    		return null;
	    	}
	    	
	    	return null;
        }
        
        private boolean isPictureFile(String file_uri) {
        	boolean result = false;
        	
        	if (file_uri != null) {
    			InputStream instream = null;
    			
    			try {
    	    		Uri uri = Uri.parse(file_uri);
    				BitmapFactory.Options opt = new BitmapFactory.Options();
    				opt.inJustDecodeBounds = true;
    				
    	    		instream = resolver.openInputStream(uri);
    				if(instream != null) {
    					try {
    						BitmapFactory.decodeStream(instream, null, opt);
    						if (opt.outWidth < 0 || opt.outHeight < 0) {  
    						    result = false;
    						} else {
    							result = true;
    						}
    					} finally {
    						instream.close();
    					}
    				}
    			} catch (Exception e) {
    				
    			}
    		}

        	return result;
        }
        
        private class AsyncTaskLoad extends AsyncTask<Void, Void, Void> {
        	// Filled off the UI thread; onPostExecute hands them to the gallery on the UI thread,
        	// so getView never reads a list that is being rebuilt. A cancelled load hands on nothing.
        	private final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
        	private final boolean[] found = new boolean[SCREEN_MAX];

        	@Override
        	protected Void doInBackground(Void... params) {
            	// Each screen's type defaults to file, and its file key to no_image, which yields
            	// the placeholder. Buckets use the first image of the first listed bucket that has
            	// one, folder the first image found under the stored folder or
            	// DEFAULT_FOLDER_PATH, and any other type the placeholder. Every call appends
            	// exactly one bitmap, so loaded holds one per screen in index order, as getView
            	// expects.
            	for(int i=0; i<SCREEN_MAX; i++) {
            		String type_key = String.format(SCREEN_TYPE_KEY, i);
        			String type_val = pref.getString(type_key, "file");
        			if ("file".equals(type_val)) {
        				String file_key = String.format(SCREEN_FILE_KEY, i);
        				String file_val = pref.getString(file_key, STR_NO_IMAGE);
        				found[i] = addImagePath(file_val, i, loaded);
        			} else if ("buckets".equals(type_val)) {
        				String bucket_key = String.format(SCREEN_BUCKET_KEY, i);
        				String bucket_val = pref.getString(bucket_key, "");
        				Uri imageUri = getBucketFirstPicture(bucket_val.split(" "));
        				found[i] = addImageUri(imageUri, i, loaded);
        			} else if ("folder".equals(type_val)) {
        				String folder_key = String.format(SCREEN_FOLDER_KEY, i);
        				String folder_val = pref.getString(folder_key, DEFAULT_FOLDER_PATH);
        				String imagePath = getFolderFile(new File(folder_val));
        				found[i] = addImagePath(imagePath, i, loaded);
            		} else {
    					found[i] = addImageUri(null, i, loaded);
            		}
            	}
        		
        		return null;
        	}
        	
        	@Override
        	protected void onPostExecute(Void result) {
        		super.onPostExecute(result);
        		mAsyncLoad = null;
        		clearImage(false);
        		bitmaps.addAll(loaded);
        		System.arraycopy(found, 0, loadImages, 0, SCREEN_MAX);
        		notifyDataSetChanged();
        		// The summary's photo icon rests on the flags that have just been set.
        		if(cur_idx >= 0) {
        			updateScreenTypeSummary(getScreenTypeValue(cur_idx), mEachImagePath, cur_idx);
        		}
        	}
        }
    }

	/**
	 * Crop request code, distinct from codes 1 to 3 so onActivityResult can tell a crop result
	 * from the first picker result.
	 */
	final int REQUEST_CODE_PHOTO = 1004;
}
