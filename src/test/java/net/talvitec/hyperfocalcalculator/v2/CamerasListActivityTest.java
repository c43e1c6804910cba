/*
 * Drives the camera picker under Robolectric, both on its own and as started from the calculator's
 * cameras button, and checks what the user sees and what gets saved. Both tests share the app's
 * preferences file, read through savedCamera, where the picker stores the chosen camera's index in
 * the data file. Rows are read from the RecyclerView's attached children, so each read first runs
 * the main looper to let layout catch up with the latest data or filter change.
 */
package net.talvitec.hyperfocalcalculator.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CamerasListActivityTest {

    /** Cameras in the app's cameras_data.txt. */
    private static final int CAMERAS_IN_FILE = 14;

    /**
     * Returns -1 when no camera has been saved, so a missing save can be told apart from index 0.
     */
    private static int savedCamera(Activity activity) {
        return activity.getSharedPreferences(MainActivity.PREFERENCES, Context.MODE_PRIVATE).getInt(MainActivity.CAMERA_MODEL_DEFAULT, -1);
    }

    /** The models the list shows, top to bottom, once the screen is laid out again. */
    private static String[] shownModels(RecyclerView list) {

        // Runs pending main-thread work so the RecyclerView lays out after setText or a click;
        // reading children before that could show the rows of the previous filter.
        shadowOf(Looper.getMainLooper()).idle();
        String[] models = new String[list.getChildCount()];
        for (int i = 0; i < models.length; i++) {
            // Only rows attached to the list are read, so this gives the visible rows, not the
            // adapter's full contents.
            models[i] = ((TextView) list.getChildAt(i).findViewById(R.id.camera_model)).getText().toString();
        }
        return models;
    }

    @Test
    public void pickedCameraIsSavedAndShownOnTheCalculator() {

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_cameras).performClick();
        // The cameras button must have used startActivityForResult; Robolectric records that call,
        // and its request code is checked against PICK_CAMERA_MODEL.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CamerasListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.PICK_CAMERA_MODEL, started.requestCode);

        // The picker is started with the calculator's own intent, as the system would do.
        CamerasListActivity picker = Robolectric.buildActivity(CamerasListActivity.class, started.intent).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.cameras_recycler_view);
        assertEquals(CAMERAS_IN_FILE, list.getAdapter().getItemCount());
        assertEquals("EOS 5D Mark IV", shownModels(list)[0]);

        // With no filter the rows follow file order, so row 2 is file index 2, the PowerShot
        // expected below on the button and in the preferences.
        list.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The result reaches the calculator through a parcel, as it does between activities.
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Hands the result to the calculator together with the intent that started the picker, as
        // onActivityResult would receive it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);

        assertEquals("Canon - PowerShot G7 X Mark III", ((Button) main.findViewById(R.id.button_cameras)).getText().toString());
        assertEquals(2, savedCamera(main));
    }

    @Test
    public void filterMatchesModelOrManufacturerAndKeepsFileIndexes() {

        // Set before the activity starts so focus follows touchscreen rules, under which clearing
        // the field's focus can leave no view focused.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        CamerasListActivity picker = Robolectric.buildActivity(CamerasListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.cameras_recycler_view);
        EditText filter = (EditText) picker.findViewById(R.id.cameras_filter);

        // Upper-case "NIK" still matches the manufacturer "Nikon", so matching ignores case; the
        // two Nikon models come back in file order.
        filter.setText("NIK");
        assertArrayEquals(new String[] {"D850", "D7500"}, shownModels(list));

        // "x-T" matches the model "X-T4" and no manufacturer, so model text is searched as well.
        filter.setText("x-T");
        assertArrayEquals(new String[] {"X-T4"}, shownModels(list));

        // An empty filter brings back every camera, first row again the first camera of the file.
        filter.setText("");
        assertEquals(CAMERAS_IN_FILE, list.getAdapter().getItemCount());
        assertEquals("EOS 5D Mark IV", shownModels(list)[0]);

        filter.setText("Sony");
        assertArrayEquals(new String[] {"Alpha 7 III", "Alpha 6400", "RX100 VII"}, shownModels(list));

        InputMethodManager imm = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
        filter.requestFocus();
        imm.showSoftInput(filter, 0);
        // The keyboard's search action must hide the soft input and leave no view focused.
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertNull(picker.getWindow().getDecorView().findFocus());

        // The second Sony on screen is the seventh camera of the file.
        list.getChildAt(1).performClick();
        // The saved value is the camera's index in the file, not its filtered row position 1.
        assertEquals(6, savedCamera(picker));
        // The picked camera travels back under the extra key "camera".
        assertEquals("Alpha 6400", ((Camera) shadowOf(picker).getResultIntent().getParcelableExtra("camera")).getModel());
    }
}
