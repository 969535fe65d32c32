/*
 * Checks that the phone's model name picks the feature set in PLWVariables and that Model gives
 * the operator and the domestic or overseas answer. featureOf sets the model, resets Model's
 * mLoaded flag and runs assingFeature again, so each call starts from the new name. The last two
 * cases show that an unknown name falls back to FEATURE_EF45 with a model info of 0.
 */
package com.almero.wallpaper.multiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private static int featureOf(String model) {
        ShadowBuild.setModel(model);
        ReflectionHelpers.setStaticField(Model.class, "mLoaded", false);
        PLWVariables.assingFeature();
        return PLWVariables.FEATURE_CHOICE;
    }

    @After
    public void tearDown() {
        // Both fields are static and outlive the test, so they are put back for the tests that
        // follow in the same process.
        ReflectionHelpers.setStaticField(Model.class, "mLoaded", false);
        PLWVariables.FEATURE_CHOICE = PLWVariables.FEATURE_EF56;
    }

    @Test
    public void theModelNamePicksTheOperatorAndTheFeatureSet() {
        assertEquals(PLWVariables.FEATURE_EF52, featureOf("IM-A870K"));
        assertEquals(Model.EF52 + Model.KT, Model.getModelInfo());
        assertTrue(Model.isDomestic());

        assertEquals(PLWVariables.FEATURE_BLUEBIRD, featureOf("ADR970L"));
        assertTrue(Model.isOverseas());

        assertEquals(PLWVariables.FEATURE_EF45, featureOf("IM-A830K"));
        assertEquals(PLWVariables.FEATURE_EF45, featureOf("some other phone"));
        assertEquals(0, Model.getModelInfo());
    }
}
