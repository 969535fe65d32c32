/*
 * Holds process-wide settings as static ints: fixed codes for theme, back-touch, screen selection,
 * tab text size, default animation, tab icon visibility and device feature sets, plus mutable
 * CHOICE fields that start at defaults. Other classes read the CHOICE fields directly; for
 * example, PhotoBucketList picks its theme from THEME_CHOICE. assingFeature overwrites
 * FEATURE_CHOICE after checking the device through Model. Because everything is static, a change
 * is seen by all code in the process, and FEATURE_CHOICE holds its default until assingFeature has
 * run.
 */
package com.almero.wallpaper.multiphoto;

import android.os.Build;

public class PLWVariables {

	public static final int THEME_WHITE = 0;
	public static final int THEME_BLACK = 1;
	
	public static final int BACKTOUCH_DISABLE = 0;
	public static final int BACKTOUCH_ENABLE = 1;

	public static final int SCREEN_ALL = 0;
	public static final int SCREEN_EACH = 1;
	
	public static final int TABTEXT_SIZE_DEFAULT = 0;
	public static final int TABTEXT_SIZE_VZW	 = 1;
	
	public static final int DEF_ANI_SLIDE = 0;
	public static final int DEF_ANI_CROSSFADE = 1;
	
	/**
	 * The feature codes are not in name order (EF45 is 0 and EF44S is 1), so the numbers only
	 * identify a feature set and say nothing about how two sets compare.
	 */
	public static final int FEATURE_EF44S = 1;
	public static final int FEATURE_EF45  = 0;
	public static final int FEATURE_EF48  = 2;
	public static final int FEATURE_EF51  = 3;
	public static final int FEATURE_EF52  = 4;
	public static final int FEATURE_EF56  = 5;
	public static final int FEATURE_EF39  = 48;
	public static final int FEATURE_EF59  = 64;
	public static final int FEATURE_EF60  = 65;
	public static final int FEATURE_EF63  = 66;
	public static final int FEATURE_STARQ  = 16;
	public static final int FEATURE_PRESTO = 18;
	public static final int FEATURE_OSCAR	= 19;
	public static final int FEATURE_PREMIAV = 20;
	public static final int FEATURE_MAGNUS = 21;
	public static final int FEATURE_MARUKO = 22;
	public static final int FEATURE_BLUEBIRD = 23;
	
	public static final int TABICON_VISIBLE = 0;
	public static final int TABICON_HIDE = 1;
	
	/**
	 * These fields are mutable and shared by every caller; each keeps its initial default until
	 * some code reassigns it.
	 */
	public static int FEATURE_CHOICE = FEATURE_EF56;
	public static int THEME_CHOICE = THEME_WHITE;
	public static int BACKTOUCH_CHOICE = BACKTOUCH_DISABLE;
	public static int TABICON_CHOICE = TABICON_VISIBLE;
	public static int DEFAULT_ANIMATION_CHOICE = DEF_ANI_SLIDE;
	public static int SCREEN_SELECT_CHOICE = SCREEN_ALL;
	public static int TABTEXT_SIZE_CHOICE = TABTEXT_SIZE_DEFAULT;
	/**
	 * Read once, when the class is initialised, from Build.VERSION.SDK_INT.
	 */
	public static int SDK_VER_CHOISE = Build.VERSION.SDK_INT;
	
	// Maps the device model id to the feature set used by the wallpaper
	public static void assingFeature() {
		
        // The checks run top to bottom and the first match wins, so an id listed in an earlier
        // branch can never reach a later one. Several ids can map to one feature set. If nothing
        // matches, FEATURE_CHOICE keeps its current value.
        if(Model.is(Model.EF45) || Model.is(Model.EF46) || Model.is(Model.EF47)) {
        	FEATURE_CHOICE = FEATURE_EF45;
        }else if(Model.is(Model.EF44)) {
        	FEATURE_CHOICE = FEATURE_EF44S;
        }else if(Model.is(Model.EF48) || Model.is(Model.EF49) || Model.is(Model.EF50)) {
        	FEATURE_CHOICE = FEATURE_EF48;
        }else if(Model.is(Model.EF52)) {
        	FEATURE_CHOICE = FEATURE_EF52;
        }else if(Model.is(Model.EF51)) {
        	FEATURE_CHOICE = FEATURE_EF51;
        }else if(Model.is(Model.SIRIUS_LTE)){
        	FEATURE_CHOICE = FEATURE_MARUKO;
        }else if(Model.is(Model.BLUEBIRD)){
        	FEATURE_CHOICE = FEATURE_BLUEBIRD;
        }else if(Model.is(Model.PREMIA_V)) {
        	FEATURE_CHOICE = FEATURE_PREMIAV;
        }else if(Model.is(Model.MAGNUS)) {
        	FEATURE_CHOICE = FEATURE_MAGNUS;
        }else if(Build.MODEL.contains("OSCAR") || Build.MODEL.contains("PantechP8010")) {
        	FEATURE_CHOICE = FEATURE_OSCAR;
        }else if(Model.is(Model.PRESTO)){
        	FEATURE_CHOICE = FEATURE_PRESTO;
        }else if(Model.is(Model.STAR_Q)) {
        	FEATURE_CHOICE = FEATURE_STARQ;
        }else if(Model.is(Model.EF56)) {
        	FEATURE_CHOICE = FEATURE_EF56;
        }else if(Model.is(Model.EF39) || Model.is(Model.EF40)) {
        	FEATURE_CHOICE = FEATURE_EF39;
        }else if(Model.is(Model.EF59)) {
        	FEATURE_CHOICE = FEATURE_EF59;
        }else if(Model.is(Model.EF60)) {
        	FEATURE_CHOICE = FEATURE_EF60;
        }else if(Model.is(Model.EF63)) {
        	FEATURE_CHOICE = FEATURE_EF63;
        }
        
	}

}
