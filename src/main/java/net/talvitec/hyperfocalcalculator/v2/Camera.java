/*
 * Holds one camera's manufacturer, model and circle of confusion in final fields, and flattens
 * them into a Parcel and rebuilds them from one, so the object can travel as an Intent extra.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One camera of the data file. Parcelable, so CamerasListActivity can hand it back to
 * MainActivity in its result Intent.
 */
public class Camera implements Parcelable {

    private final String mManufacturer;
    private final String mModel;
    /**
     * Circle of confusion, in millimetres.
     */
    private final float mCircleConfusion;

    public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            // Reads the fields in the same order writeToParcel writes them; a Parcel carries no
            // field names, so swapping the two string reads would silently exchange manufacturer
            // and model.
            return new Camera(in.readString(), in.readString(), in.readFloat());
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    public Camera(String manufacturer, String model, float circleConfusion) {

        mManufacturer = manufacturer;
        mModel = model;
        mCircleConfusion = circleConfusion;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public float getCircleConfusion() {
        return mCircleConfusion;
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(mManufacturer);
        out.writeString(mModel);
        out.writeFloat(mCircleConfusion);
    }
}
