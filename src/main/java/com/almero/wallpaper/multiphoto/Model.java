/*
 * Identifies the device by matching substrings of Build.MODEL and packs the result into one int:
 * the operator code in the low byte and the model code in the next byte. The first query runs
 * setModelInfo through initInfo and caches the result in mInfo, and later calls reuse it. Each
 * query calls initInfo first, so callers need no set-up step. isDomestic reads the operator byte,
 * is compares the whole code or either byte, and isOver compares the model byte numerically.
 */
package com.almero.wallpaper.multiphoto;

import android.os.Build;

public class Model {
    static final String TAG = "Model";

    /* Only 1Byte variable */
    public static final int SK_TELECOM     = 0x01;
    public static final int KT             = 0x02;
    public static final int LG_U_PLUS      = 0x03;
    public static final int VERIZON        = 0x04;
    public static final int ATT            = 0x05;
    public static final int KDDI           = 0x06;
    public static final int OPERATOR_MASK  = (0x000000FF);

    /**
     * Model codes fill the second byte, so ANDing with MODEL_MASK leaves each value as written:
     * EF10 is 0x0100. Their numeric order, which isOver relies on, differs from the declaration
     * order; for example SP33 is 0x0400 while EF12 is 0x0200.
     */
    public static final int MODEL_MASK     = (0x0000FF00);
    public static final int EF10           = MODEL_MASK & 0x0100;
    public static final int SP33           = MODEL_MASK & 0x0400;
    public static final int EF12           = MODEL_MASK & 0x0200;
    public static final int EF13           = MODEL_MASK & 0x0300;
    public static final int EF14           = MODEL_MASK & 0x0600;
    public static final int EF18           = MODEL_MASK & 0x0500;
    public static final int EF30           = MODEL_MASK & 0x0700;
    public static final int EF31           = MODEL_MASK & 0x0800;
    public static final int EF32           = MODEL_MASK & 0x0900;
    public static final int EF33           = MODEL_MASK & 0x0A00;
    public static final int EF34           = MODEL_MASK & 0x0B00;
    public static final int EF35           = MODEL_MASK & 0x0C00;
    public static final int EF39           = MODEL_MASK & 0x0D00;
    public static final int EF40           = MODEL_MASK & 0x0E00;
    public static final int EF65           = MODEL_MASK & 0x0F00;
    public static final int EF45           = MODEL_MASK & 0x1000;
    public static final int EF46           = MODEL_MASK & 0x1100;
    public static final int EF47           = MODEL_MASK & 0x1200;
    public static final int PREMIA_V       = MODEL_MASK & 0x1400;
    public static final int MAGNUS         = MODEL_MASK & 0x1800;
    public static final int SIRIUS_LTE     = MODEL_MASK & 0x1C00;
    public static final int EF44           = MODEL_MASK & 0x1600;
    public static final int EF48           = MODEL_MASK & 0x1900;
    public static final int STAR_Q         = MODEL_MASK & 0x1300;
    public static final int EF56           = MODEL_MASK & 0x2000;
    public static final int OSCAR          = MODEL_MASK & 0x1500;
    public static final int EF49           = MODEL_MASK & 0x1A00;
    public static final int EF50           = MODEL_MASK & 0x1B00;
    public static final int EF51           = MODEL_MASK & 0x1D00;
    public static final int EF52           = MODEL_MASK & 0x1F00;
    public static final int EF59           = MODEL_MASK & 0x2100;
    public static final int PRESTO         = MODEL_MASK & 0x1700;
    public static final int EF60           = MODEL_MASK & 0x2200;
    public static final int EF63           = MODEL_MASK & 0x2300;
    public static final int BLUEBIRD       = MODEL_MASK & 0x1E00;

    /**
     * mInfo holds the packed code; it stays 0 when no pattern matches. mLoaded makes detection run
     * only once, even when the result is 0.
     */
    public static int mInfo = 0;
    private static boolean mLoaded = false;

    Model() {
        initInfo();
    }

    public static void initInfo() {
        if (!mLoaded) {
            mInfo = setModelInfo();
            mLoaded = true;
        }
    }

    /**
     * Tests run in order and the first match wins. contains matches substrings, so a broad pattern
     * placed earlier would capture names meant for a later branch. For example, a name containing
     * "A880" reaches its branch only because no earlier pattern matches it. Several branches set
     * only a model code and leave the operator byte 0. This method neither reads nor writes the
     * cache.
     */
    public static int setModelInfo() {
        int model = 0;

        if (Build.MODEL.contains("IM-A690S")) {
            model = EF13 + SK_TELECOM;
        } else if (Build.MODEL.contains("IM-A650S")) {
            model = EF12 + SK_TELECOM;
        } else if (Build.MODEL.contains("IM-A800")) {
            model = EF39;
        } else if (Build.MODEL.contains("IM-A810")) {
            model = EF39;
        } else if (Build.MODEL.contains("IM-A820")) {
            model = EF39;
        } else if (Build.MODEL.contains("IM-A830S")) {
            model = EF47 + SK_TELECOM;
        } else if (Build.MODEL.contains("IM-A830K")) {
            model = EF45 + KT;
        } else if (Build.MODEL.contains("IM-A830L")) {
            model = EF46 + LG_U_PLUS;
        } else if (Build.MODEL.contains("STAR_Q") || Build.MODEL.contains("ADR910L")) {
            model = STAR_Q + VERIZON;
        } else if (Build.MODEL.contains("PREMIA_V") || Build.MODEL.contains("ADR930L")) {
            model = PREMIA_V + VERIZON;
        } else if (Build.MODEL.contains("OSCAR")) {
            model = OSCAR + ATT;
        } else if (Build.MODEL.contains("PRESTO")) {
            model = PRESTO + ATT;
        } else if (Build.MODEL.contains("MAGNUS") || Build.MODEL.contains("PantechP9090")) {
            model = MAGNUS + ATT;
        } else if (Build.MODEL.contains("IM-A840S")) {
            model = EF44 + SK_TELECOM;
        } else if (Build.MODEL.contains("SIRIUSLTE") || Build.MODEL.contains("PTL21") ) {
            model = SIRIUS_LTE + KDDI;
        } else if (Build.MODEL.contains("IM-A850S") || Build.MODEL.contains("EF48S") ) {
            model = EF48 + SK_TELECOM;
        } else if (Build.MODEL.contains("IM-A850K") || Build.MODEL.contains("EF49K") ) {
            model = EF49 + KT;
        } else if (Build.MODEL.contains("IM-A850L") || Build.MODEL.contains("EF50L") ) {
            model = EF50 + LG_U_PLUS;
        } else if (Build.MODEL.contains("IM-A860S") || Build.MODEL.contains("EF51S") ) {
            model = EF51 + SK_TELECOM;
        } else if (Build.MODEL.contains("IM-A860K") || Build.MODEL.contains("EF51K") ) {
            model = EF51 + KT;
        } else if (Build.MODEL.contains("IM-A860L") || Build.MODEL.contains("EF51L") ) {
            model = EF51 + LG_U_PLUS;
        } else if (Build.MODEL.contains("EF52S") || Build.MODEL.contains("IM-A870S") ) {
            model = EF52 + SK_TELECOM;
        } else if (Build.MODEL.contains("EF52K") || Build.MODEL.contains("IM-A870K") ) {
            model = EF52 + KT;
        } else if (Build.MODEL.contains("EF52L") || Build.MODEL.contains("IM-A870L") ) {
            model = EF52 + LG_U_PLUS;
        } else if (Build.MODEL.contains("BLUEBIRD") || Build.MODEL.contains("ADR970L")) {
            model = BLUEBIRD + VERIZON;
        } else if (Build.MODEL.contains("A880")) {
            model = EF56;
        } else if (Build.MODEL.contains("A890")) {
            model = EF59;
        } else if (Build.MODEL.contains("A900") || Build.MODEL.contains("EF60S") || Build.MODEL.contains("EF61K") || Build.MODEL.contains("EF62L")) {
            model = EF60;
        } else if (Build.MODEL.contains("A910") || Build.MODEL.contains("EF63")) {
            model = EF63;
        }

        return model;
    }

    public static int getModelInfo() {
        initInfo();
        return mInfo;
    }

    public static int getOperatorInfo() {
        initInfo();
        return mInfo&OPERATOR_MASK;
    }

    public static boolean isDomestic() {
        initInfo();
        // A code with no operator byte, including the unknown value 0, falls through to default.
        // It counts as not domestic, so isOverseas returns true for it.
        int operator = (mInfo & Model.OPERATOR_MASK);
        boolean isDomestic = false;

        switch (operator) {
            case Model.SK_TELECOM:
            case Model.KT:
            case Model.LG_U_PLUS:
                isDomestic = true;
                break;
            case Model.VERIZON:
            case Model.ATT:
            case Model.KDDI:
            default:
                break;
        }

        return isDomestic;
    }
    public static boolean isOverseas() {
        return !isDomestic();
    }

    /**
     * Matches the whole code, the operator byte alone or the model byte alone. With mInfo = EF51 +
     * KT = 0x1D02, is(0x1D02), is(KT) and is(EF51) are all true.
     */
    public static boolean is(int modelinfo) {
        initInfo();
        if (mInfo == modelinfo) return true;
        else if ((mInfo&OPERATOR_MASK) == modelinfo) return true;
        else if ((mInfo&MODEL_MASK) == modelinfo) return true;

        return false;
    }

    /**
     * Compares only the model byte and ignores the operator. With mInfo = EF52 + KT = 0x1F02,
     * isOver(EF51 = 0x1D00) is true and isOver(EF56 = 0x2000) is false.
     */
    public static boolean isOver(int modelinfo) {
        initInfo();
        return (mInfo&MODEL_MASK) >= modelinfo;
    }
}
