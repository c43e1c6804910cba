/*
 * Callback through which the list adapter passes a tapped row view to its activity.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.view.View;

public interface CameraPickerInterface {

    void onCameraPicked(View view);
}
