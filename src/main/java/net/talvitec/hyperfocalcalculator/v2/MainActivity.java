/*
 * Main screen that computes the hyperfocal distance from the selected camera's circle of
 * confusion, a focal length and an aperture. The camera is chosen in CamerasListActivity, started
 * for a result, or restored at launch from a saved index into the file-order camera list. The unit
 * choice is also saved; its stored value is the radio button's view id. The calculate button
 * checks inputs in a fixed order and shows an error dialog for the first one that fails. Changing
 * units recalculates only when a result is already visible.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Request code that ties onActivityResult to the camera picker launch.
     */
    static final int PICK_CAMERA_MODEL = 10;
    /**
     * Preference file and key names shared with CamerasListActivity, which writes the camera index
     * under CAMERA_MODEL_DEFAULT.
     */
    public static String PREFERENCES = "HyperfocalDistanceSharedPreferences";
    public static String CAMERA_MODEL_DEFAULT = "cameraModelSharedPreferences";
    public static String UNITS_DEFAULT = "unitsValueSharedPreferences";
    /**
     * Marks "nothing saved" for both the units and the camera preferences.
     */
    private static int DEFAULT_VALUE = -1;
    private Button camerasButton;
    private EditText editTextFocalLength;
    private EditText editTextAperture;
    private Button buttonCalculateHyperfocal;
    private RadioGroup radioGroupUnits;
    private TextView textViewHyperfocalText;
    private TextView textViewHyperfocalValue;
    private ScrollView mainScrollView;
    private ArrayList<Camera> camerasList;
    /**
     * Stays null until a camera is restored or picked; calculateHyperfocalValue depends on it
     * being set.
     */
    private Camera selectedCamera;

    private enum ErrorType {

        ErrorTypeNoCameraSelected,
        ErrorTypeFocalLength,
        ErrorTypeApertureSize,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views
        camerasButton = (Button) findViewById(R.id.button_cameras);
        editTextFocalLength = (EditText) findViewById(R.id.editText_focalLength);
        editTextAperture = (EditText) findViewById(R.id.editText_apertureSize);
        buttonCalculateHyperfocal = (Button)findViewById(R.id.button_calculate_hyperfocal);
        radioGroupUnits = (RadioGroup) findViewById(R.id.radioGroup_distanceUnits);
        textViewHyperfocalText = (TextView) findViewById(R.id.hyperfocal_title_textview);
        textViewHyperfocalValue = (TextView) findViewById(R.id.hyperfocal_value_textview);
        mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);

        // Cameras
        camerasList = CameraDatafileReader.read(this);

        // Buttons
        camerasButton.setText(R.string.select_camera);
        camerasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent pickCamera = new Intent(MainActivity.this, CamerasListActivity.class);
                startActivityForResult(pickCamera, PICK_CAMERA_MODEL);
            }
        });

        buttonCalculateHyperfocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateHyperfocalButtonPressed();
            }
        });

        // Line focus
        editTextFocalLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the focal length field moves focus to the aperture field.
                editTextAperture.requestFocus();
            }
        });

        editTextAperture.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the aperture field hides the soft keyboard.
                if (!hasFocus) {

                    hideKeyboard(view);
                }
            }
        });

        // Hide keyboard on done action
        editTextAperture.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextAperture.getWindowToken(), 0);

                    // hide cursor
                    editTextAperture.clearFocus();

                    handled = true;
                }
                return handled;
            }
        });

        // Ads
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        // Holds a RadioButton view id, not an index, so it is passed straight to RadioGroup.check.
        int settingsSelectedUnits = settings.getInt(UNITS_DEFAULT, DEFAULT_VALUE);
        int settingsSelectedCamera = settings.getInt(CAMERA_MODEL_DEFAULT, DEFAULT_VALUE);

        // check saved settings
        if (settingsSelectedUnits < 0) {

            radioGroupUnits.check(R.id.radio_meters);
        } else {

            radioGroupUnits.check(settingsSelectedUnits);
        }

        // Saved index into camerasList. An index past the end of the list (for example, if the
        // data file shrank) is ignored, as if nothing were saved.
        if (settingsSelectedCamera != DEFAULT_VALUE && settingsSelectedCamera < camerasList.size()) {

            selectedCamera = camerasList.get(settingsSelectedCamera);

            String cameraName = selectedCamera.getManufacturer() + " - " + selectedCamera.getModel();
            camerasButton.setText(cameraName);
        }
    }

    private void calculateHyperfocalButtonPressed() {

        // Checks run in order, and only the first failure is reported; the calculation runs only
        // when a camera is set and both fields parse.
        if (selectedCamera == null) {

            showErrorDialog(ErrorType.ErrorTypeNoCameraSelected);
        } else if (!checkFocalLengthValue()) {

            showErrorDialog(ErrorType.ErrorTypeFocalLength);
        } else if (!checkApertureSize()) {

            showErrorDialog(ErrorType.ErrorTypeApertureSize);
        } else {

            calculateHyperfocalValue();
        }
    }

    /**
     * Checks that the field holds a number. Zero reaches calculateHyperfocalValue unchecked.
     */
    private boolean checkFocalLengthValue() {

        boolean isOk = true;

        // An empty field also fails the parse below, so both checks set isOk false for empty
        // input.
        if (editTextFocalLength.getText().toString().length() == 0) {

            isOk = false;
        }

        try {
            Float.valueOf(editTextFocalLength.getText().toString());
        } catch (NumberFormatException e) {
            isOk = false;
        }

        return isOk;
    }

    /**
     * Same check as checkFocalLengthValue, applied to the aperture field; zero is accepted here
     * too.
     */
    private boolean checkApertureSize() {

        boolean isOk = true;

        if (editTextAperture.getText().toString().length() == 0) {

            isOk = false;
        }

        try {
            Float.valueOf(editTextAperture.getText().toString());
        } catch (NumberFormatException e) {
            isOk = false;
        }

        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_CAMERA_MODEL) {

            // A cancelled pick leaves the previous camera and button label unchanged.
            if (resultCode == RESULT_OK) {

                selectedCamera = data.getParcelableExtra("camera");

                String cameraName = selectedCamera.getManufacturer() + " - " + selectedCamera.getModel();
                camerasButton.setText(cameraName);
            }
        }
    }

    /**
     * Expects a RadioButton; the cast fails for any other view.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        boolean valueIsVisible;

        // Recalculates only when a result is already shown and both fields still hold numbers.
        // Before the first calculation, the inputs may not be valid.
        if (textViewHyperfocalValue.getVisibility() == View.VISIBLE) {

            valueIsVisible = true;
        } else {

            valueIsVisible = false;
        }

        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Saves the checked button's view id, matching how onCreate restores it with
        // radioGroupUnits.check.
        switch(view.getId()) {
            case R.id.radio_meters:
                if (checked) {
                    // save meters default
                    editor.putInt(UNITS_DEFAULT, R.id.radio_meters);
                }
                break;

            case R.id.radio_feet:
                if (checked) {
                    // save feet default
                    editor.putInt(UNITS_DEFAULT, R.id.radio_feet);
                }
                break;
        }

        editor.commit();

        // Auto-calculate
        if (valueIsVisible && checkFocalLengthValue() && checkApertureSize()) {

            calculateHyperfocalValue();
        }
    }

    private void calculateHyperfocalValue() {

        // Hyperfocal distance H = f²/(N·c) + f, with the inputs taken as millimetres, as the unit
        // conversions below imply. For example, f = 50, N = 8 and c = 0.03 give 2500 / 0.24 + 50 ≈
        // 10466.67 mm.
        float cameraCircle = selectedCamera.getCircleConfusion();
        float apertureSize = Float.valueOf(editTextAperture.getText().toString());
        float focalLength = Float.valueOf(editTextFocalLength.getText().toString());
        float distance = ((focalLength * focalLength) / (apertureSize * cameraCircle)) + focalLength;
        // If neither known button is checked, the text keeps its old value but is still made
        // visible.
        int selectedUnit = radioGroupUnits.getCheckedRadioButtonId();

        // meters calculation
        if (selectedUnit == R.id.radio_meters) {

            // Millimetres to metres: 10466.67 mm becomes "10.47 m".
            distance /= 1000;
            textViewHyperfocalValue.setText(String.format("%.2f", distance) + " m");
        }

        // feet calculation
        if (selectedUnit == R.id.radio_feet) {

            // Millimetres to feet, at 304.8 mm per foot: 10466.67 mm becomes "34.34 ft".
            distance /= 304.8;
            textViewHyperfocalValue.setText(String.format("%.2f", distance) + " ft");
        }

        textViewHyperfocalText.setVisibility(View.VISIBLE);
        textViewHyperfocalValue.setVisibility(View.VISIBLE);

        // Scroll down the view
        mainScrollView.post(new Runnable() {
            @Override
            public void run() {
                mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    private void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showErrorDialog(ErrorType error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (error) {

            case ErrorTypeNoCameraSelected:
                builder.setMessage(R.string.error_no_camera)
                        .setTitle(R.string.error_title_no_camera);
                break;

            case ErrorTypeFocalLength:
                builder.setMessage(R.string.error_focal_length)
                        .setTitle(R.string.error_title_focal_length);
                break;

            case ErrorTypeApertureSize:
                builder.setMessage(R.string.error_aperture_size)
                        .setTitle(R.string.error_title_aperture);
                break;
        }

        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton("OK", null);

        AlertDialog alert = builder.create();
        alert.show();
    }
}
