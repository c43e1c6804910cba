/*
 * Checks the calculator screen under Robolectric: its starting state, the hyperfocal result in
 * metres and feet, the error dialog for each missing input, settings restored on restart, and
 * keyboard focus handling. Each test seeds the app's preferences file before starting
 * MainActivity, so onCreate reads the saved camera index and unit. Activities started within one
 * test share that file, so a unit saved by one is what the next one starts with.
 */
package net.talvitec.hyperfocalcalculator.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Index of "Canon - EOS 5D Mark IV" (c = 0.030 mm) in the app's cameras_data.txt. */
    private static final int CANON_5D = 0;
    /** Index of "Nikon - D850" in the app's cameras_data.txt. */
    private static final int NIKON_D850 = 3;

    /**
     * Opens the same preferences file MainActivity uses, by its PREFERENCES name.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFERENCES, Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MainActivity startWithSavedCamera(int index) {
        // commit writes before returning, so the activity started next reads this index in
        // onCreate.
        settings().edit().putInt(MainActivity.CAMERA_MODEL_DEFAULT, index).commit();
        return start();
    }

    /**
     * Only fills the fields; calculating is left to each test.
     */
    private static void enter(MainActivity activity, String focalLength, String aperture) {
        ((EditText) activity.findViewById(R.id.editText_focalLength)).setText(focalLength);
        ((EditText) activity.findViewById(R.id.editText_apertureSize)).setText(aperture);
    }

    private static TextView value(MainActivity activity) {
        return (TextView) activity.findViewById(R.id.hyperfocal_value_textview);
    }

    private static void assertDialog(int title, int message) {
        // The previous dialog is dismissed at the end of each call, so if a click shows no new
        // dialog, the old one is returned and the isShowing check fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Compared against the string resources, so the test does not depend on their wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    @Test
    public void opensWithNoCameraMetersAndNoResult() {

        MainActivity activity = start();

        // With no saved camera the button keeps its select_camera label, and metres are checked by
        // default.
        assertEquals(activity.getString(R.string.select_camera), ((Button) activity.findViewById(R.id.button_cameras)).getText().toString());
        assertEquals(R.id.radio_meters, ((RadioGroup) activity.findViewById(R.id.radioGroup_distanceUnits)).getCheckedRadioButtonId());
        assertEquals(View.GONE, activity.findViewById(R.id.hyperfocal_title_textview).getVisibility());
        assertEquals(View.GONE, value(activity).getVisibility());
    }

    @Test
    public void calculatesHyperfocalDistanceInMeters() {

        MainActivity activity = startWithSavedCamera(CANON_5D);
        enter(activity, "50", "8");

        activity.findViewById(R.id.button_calculate_hyperfocal).performClick();

        // 50² / (8 · 0.03) + 50 = 10466.7 mm
        assertEquals("10.47 m", value(activity).getText().toString());
        // Title and value become visible only after a successful calculation.
        assertEquals(View.VISIBLE, value(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hyperfocal_title_textview).getVisibility());
    }

    @Test
    public void missingInputShowsItsErrorDialog() {

        // Both fields are empty here too, yet the no-camera dialog appears, so the camera is
        // checked before the inputs.
        start().findViewById(R.id.button_calculate_hyperfocal).performClick();
        assertDialog(R.string.error_title_no_camera, R.string.error_no_camera);

        MainActivity activity = startWithSavedCamera(CANON_5D);
        View calculate = activity.findViewById(R.id.button_calculate_hyperfocal);
        enter(activity, "", "8");
        calculate.performClick();
        assertDialog(R.string.error_title_focal_length, R.string.error_focal_length);

        // A lone "." is not a number and gets the same dialog as an empty field.
        enter(activity, ".", "8");
        calculate.performClick();
        assertDialog(R.string.error_title_focal_length, R.string.error_focal_length);

        enter(activity, "50", "");
        calculate.performClick();
        assertDialog(R.string.error_title_aperture, R.string.error_aperture_size);

        enter(activity, "50", ".");
        calculate.performClick();
        assertDialog(R.string.error_title_aperture, R.string.error_aperture_size);
        // No failed attempt makes the result visible.
        assertEquals(View.GONE, value(activity).getVisibility());
    }

    @Test
    public void switchingUnitsSavesThemAndRecalculatesOnlyAShownResult() {

        MainActivity before = startWithSavedCamera(CANON_5D);
        enter(before, "50", "8");
        // With complete inputs but no result shown, picking feet only saves the unit and
        // calculates nothing.
        before.findViewById(R.id.radio_feet).performClick();
        assertEquals(R.id.radio_feet, settings().getInt(MainActivity.UNITS_DEFAULT, -1));
        assertEquals(View.GONE, value(before).getVisibility());
        assertEquals("", value(before).getText().toString());

        MainActivity activity = start();
        enter(activity, "50", "8");
        // The second activity starts in feet from the unit saved above, so metres is picked
        // explicitly.
        activity.findViewById(R.id.radio_meters).performClick();
        activity.findViewById(R.id.button_calculate_hyperfocal).performClick();
        assertEquals("10.47 m", value(activity).getText().toString());

        activity.findViewById(R.id.radio_feet).performClick();
        // 10466.67 mm / 304.8 mm per foot = 34.34 ft, recalculated because a result was on screen.
        assertEquals("34.34 ft", value(activity).getText().toString());
        assertEquals(R.id.radio_feet, settings().getInt(MainActivity.UNITS_DEFAULT, -1));

        enter(activity, "", "8");
        activity.findViewById(R.id.radio_meters).performClick();
        // With the focal length cleared, switching back to metres leaves the shown feet result
        // unchanged.
        assertEquals("34.34 ft", value(activity).getText().toString());
    }

    @Test
    public void restartRestoresSavedCameraAndUnits() {

        // The unit is stored as the checked radio button's id.
        settings().edit().putInt(MainActivity.UNITS_DEFAULT, R.id.radio_feet).commit();
        MainActivity activity = startWithSavedCamera(NIKON_D850);

        assertEquals("Nikon - D850", ((Button) activity.findViewById(R.id.button_cameras)).getText().toString());
        assertEquals(R.id.radio_feet, ((RadioGroup) activity.findViewById(R.id.radioGroup_distanceUnits)).getCheckedRadioButtonId());

        // An index equal to the camera count is one past the last camera; the calculator then
        // shows the select_camera label.
        MainActivity pastTheEnd = startWithSavedCamera(CameraDatafileReader.read(activity).size());
        assertEquals(activity.getString(R.string.select_camera), ((Button) pastTheEnd.findViewById(R.id.button_cameras)).getText().toString());
    }

    @Test
    public void focalLengthTapMovesFocusAndDoneClearsIt() {

        // Set before the activity starts so focus follows touchscreen rules.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = start();
        EditText aperture = (EditText) activity.findViewById(R.id.editText_apertureSize);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Tapping the focal length field leaves the focus on the aperture field.
        activity.findViewById(R.id.editText_focalLength).performClick();
        assertTrue(aperture.isFocused());
        // The keyboard is shown first so the next check proves Done hides it.
        imm.showSoftInput(aperture, 0);

        // Done must hide the keyboard and leave no view focused.
        aperture.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertNull(activity.getWindow().getDecorView().findFocus());
    }
}
