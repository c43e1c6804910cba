/*
 * Loads the camera catalogue from a bundled asset, where each line holds a manufacturer, a model
 * and a circle-of-confusion number separated by "</p>". Cameras are returned in file order, so a
 * list index identifies a camera across launches. On an IOException the trace is printed and
 * whatever was read before the failure is returned, possibly an empty list.
 */
package net.talvitec.hyperfocalcalculator.v2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CameraDatafileReader {

    public static String DATA_CAMERA_FILENAME = "cameras_data.txt";

    public static ArrayList<Camera> read(Context context) {

        ArrayList<Camera> camerasList = new ArrayList<>();
        String cameraLine;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_CAMERA_FILENAME)))) {

            while ((cameraLine = reader.readLine()) != null) {

                String[] cameraInfo = cameraLine.split("</p>");

                String cameraManufacturer = cameraInfo[0];
                String cameraModel = cameraInfo[1];
                float cameraCircle = Float.valueOf(cameraInfo[2]);

                Camera newCamera = new Camera(cameraManufacturer, cameraModel, cameraCircle);

                camerasList.add(newCamera);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return camerasList;
    }
}
