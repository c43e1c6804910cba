/*
 * Screen that lets the user pick a camera from a filterable list and returns the choice to the
 * caller. The full list is read once; the adapter filters the same list object in place as the
 * user types. A second, unfiltered copy maps a tapped row back to its index in the file. On a tap,
 * that index is saved in shared preferences for the next launch, and the Camera is returned in the
 * result Intent.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class CamerasListActivity extends Activity implements CameraPickerInterface {

    private RecyclerView mRecyclerView;
    private CamerasRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private EditText mFilterEditText;
    /**
     * Same list object the adapter displays and filters in place, so its contents always match the
     * visible rows.
     */
    private ArrayList<Camera> mCamerasList;
    /**
     * Unfiltered copy in file order; indices here are the ones MainActivity uses to restore a
     * saved camera.
     */
    private ArrayList<Camera> mAuxCamerasList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.cameras_recycler_view);
        mFilterEditText = (EditText) findViewById(R.id.cameras_filter);

        // Row height does not depend on content, so layout can skip resizing when the data
        // changes.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mCamerasList = CameraDatafileReader.read(this);
        mAuxCamerasList = new ArrayList<>(mCamerasList.size());
        mAuxCamerasList.addAll(mCamerasList);

        mAdapter = new CamerasRecyclerAdapter(this, mCamerasList);
        mRecyclerView.setAdapter(mAdapter);

        // Ads
        AdView adView = (AdView) findViewById(R.id.adView_cameras);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Cameras filter
        mFilterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter lowercases again, so this call only repeats the same transformation.
                String text = mFilterEditText.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        });

        // Hide keyboard on search action
        mFilterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mFilterEditText.getWindowToken(), 0);

                    // hide cursor
                    mFilterEditText.clearFocus();

                    handled = true;
                }
                // Returning false for other actions lets the system apply its default handling.
                return handled;
            }
        });
    }

    @Override
    public void onCameraPicked(View view) {

        // hide keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mFilterEditText.getWindowToken(), 0);

        // hide cursor
        mFilterEditText.clearFocus();

        // get View position
        int index = mRecyclerView.getChildPosition(view);

        Camera chosenCamera = mCamerasList.get(index);
        // Converts the filtered position to the file-order index; for example, with filter "nik"
        // showing only two rows, tapping row 0 may give index 12 in the full list. If no match is
        // found, -1 is stored, and MainActivity treats that value as "nothing saved".
        int absolutePosition = mAuxCamerasList.indexOf(chosenCamera);

        // save selected camera default
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MainActivity.CAMERA_MODEL_DEFAULT, absolutePosition);
        // commit writes synchronously, so the value is on disk before MainActivity reads it on its
        // next launch.
        editor.commit();

        // return result
        Intent result = new Intent();
        // Travels as a Parcelable; MainActivity reads it back with getParcelableExtra under the
        // same "camera" key.
        result.putExtra("camera", chosenCamera);
        setResult(RESULT_OK, result);

        finish();
    }
}
