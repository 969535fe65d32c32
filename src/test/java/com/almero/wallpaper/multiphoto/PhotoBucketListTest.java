/*
 * Drives PhotoBucketList with the extras its caller sends: the bucket names, the memory each
 * bucket is in, and the current index as a string. The list puts the buckets under an "Internal
 * memory" header and an "External memory" header, keeping their given order within each. A memory
 * with no buckets gets a disabled "No picture folder" row. The result extra "bucket_check_index"
 * is the chosen bucket's position in the names array, as a string. The right button and Back
 * return it with RESULT_OK, and the left button cancels.
 */
package com.almero.wallpaper.multiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoBucketListTest {
    private static final String IN = PhotoScreenSetting.BUCKET_INTERNAL;
    private static final String EX = PhotoScreenSetting.BUCKET_EXTERNAL;

    private PhotoBucketList open(String[] names, String[] memory, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBucketList.class);
        // The cast picks the putExtra overload for CharSequence[]. Without it the String[]
        // overload would be chosen and the extra would be stored with a different type.
        intent.putExtra("bucket_list", (CharSequence[]) names);
        intent.putExtra("bucket_memory", memory);
        intent.putExtra("bucket_index", String.valueOf(index));
        return Robolectric.buildActivity(PhotoBucketList.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.newlistview);
    }

    private static String rowText(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row, which is read as a TextView.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    private static void press(Activity activity, int button) {
        ConfirmButton bar = (ConfirmButton) activity.findViewById(R.id.confirmButton);
        // The BUTTON_LEFT and BUTTON_RIGHT constants are used as child positions within the
        // ConfirmButton bar.
        bar.getChildAt(button).performClick();
    }

    private static String returnedIndex(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("bucket_check_index");
    }

    @Test
    public void listsBucketsUnderTheirMemoryPreselectsCameraAndSavesTheTappedOne() {
        PhotoBucketList activity = open(new String[] {"Screenshots", "Camera", "Trips"},
                new String[] {IN, IN, EX}, -1);
        ListView list = list(activity);
        // Three buckets and two headers give 5 rows: row 0 is the internal header, rows 1 and 2
        // are Screenshots and Camera, row 3 is the external header and row 4 is Trips.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Internal memory", rowText(list, 0));
        assertEquals("Screenshots", rowText(list, 1));
        assertEquals("Camera", rowText(list, 2));
        assertEquals("External memory", rowText(list, 3));
        assertEquals("Trips", rowText(list, 4));
        // With the index -1, the Camera row is the one checked.
        assertEquals(2, list.getCheckedItemPosition());

        list.performItemClick(null, 4, 4);
        press(activity, ConfirmButton.BUTTON_RIGHT);
        assertTrue(activity.isFinishing());
        // Row 4 is Trips, the third name, so the returned index is "2": the list row with the
        // headers taken out of the count.
        assertEquals("2", returnedIndex(activity));
    }

    @Test
    public void aCategoryWithoutBucketsShowsTheEmptyRowThatCannotBeChosen() {
        // With only an external bucket the rows are: 0 internal header, 1 empty row, 2 external
        // header, 3 Card. Index 0 therefore checks row 3.
        PhotoBucketList activity = open(new String[] {"Card"}, new String[] {EX}, 0);
        ListView list = list(activity);
        assertEquals("No picture folder", rowText(list, 1));
        assertEquals(false, list.getAdapter().isEnabled(1));
        assertEquals("Card", rowText(list, 3));
        assertEquals(3, list.getCheckedItemPosition());
    }

    @Test
    public void cancelReturnsNothingAndBackReturnsTheCurrentIndex() {
        PhotoBucketList cancelled = open(new String[] {"Camera"}, new String[] {IN}, 0);
        press(cancelled, ConfirmButton.BUTTON_LEFT);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        PhotoBucketList back = open(new String[] {"Camera", "Trips"}, new String[] {IN, IN}, 1);
        // Unlike the left button, Back ends with RESULT_OK and returns the index the list was
        // opened with.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals("1", returnedIndex(back));
    }
}
