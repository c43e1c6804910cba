/*
 * Adapter that displays cameras as manufacturer/model rows and narrows them with a substring
 * filter. The displayed list is the caller's own list, cleared and refilled on each filter call
 * from a snapshot taken at construction. Each row click is sent through CameraPickerInterface with
 * the clicked view, so the picker must turn that view back into a position.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class CamerasRecyclerAdapter extends RecyclerView.Adapter<CamerasRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private final CameraPickerInterface picker;
    private View.OnClickListener listener;
    /**
     * The caller's list, not a copy; filter mutates it, so the owner sees the filtered contents
     * too.
     */
    private final ArrayList<Camera> mCamerasList;
    /**
     * Snapshot of the full list at construction time; filtering always starts again from this
     * snapshot.
     */
    private ArrayList<Camera> auxList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mManufacturerTextView;
        public TextView mModelTextView;

        public ViewHolder(View v) {
            super(v);
            mManufacturerTextView = (TextView) v.findViewById(R.id.camera_manufacturer);
            mModelTextView = (TextView) v.findViewById(R.id.camera_model);
        }
    }

    public CamerasRecyclerAdapter(CameraPickerInterface picker, ArrayList<Camera> camerasList) {

        mCamerasList = camerasList;
        this.picker = picker;
        auxList = new ArrayList<>(camerasList.size());
        auxList.addAll(camerasList);
    }

    @Override
    public CamerasRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_list_item, viewGroup, false);
        // The adapter itself is the listener for every row, so clicks reach onClick below, which
        // only forwards the view.
        v.setOnClickListener(this);
        CamerasRecyclerAdapter.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CamerasRecyclerAdapter.ViewHolder viewHolder, int position) {
        viewHolder.mManufacturerTextView.setText(mCamerasList.get(position).getManufacturer());
        viewHolder.mModelTextView.setText(mCamerasList.get(position).getModel());
    }

    @Override
    public int getItemCount() {
        return mCamerasList.size();
    }

    public void filter(String filterText) {

        String s = filterText.toLowerCase(Locale.getDefault());

        mCamerasList.clear();

        // An empty filter restores every camera in its original order.
        if (s.length() == 0) {

            mCamerasList.addAll(auxList);
        } else {

            for (Camera camera : auxList) {

                String cameraModel = camera.getModel().toLowerCase(Locale.getDefault());
                String cameraManufacturer = camera.getManufacturer().toLowerCase(Locale.getDefault());

                // Case-insensitive substring match on either field; for example, "eos" keeps a
                // camera whose model contains "EOS" whatever its manufacturer.
                if (cameraModel.contains(s) || cameraManufacturer.contains(s)) {

                    mCamerasList.add(camera);
                }
            }
        }

        // Whole-list refresh, because rows may be removed or restored anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        picker.onCameraPicked(view);
    }
}
