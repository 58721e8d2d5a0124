/*
 * Shows a live preview from a camera object supplied by the caller and adjusts its sizes when the
 * surface changes. When the surface is created, the camera is attached to the surface holder. When
 * the surface changes, the largest supported preview size is chosen and the picture size is
 * matched to it if allowed, then the preview is stopped and attached again. This code never calls
 * startPreview; instead the registered listener is told after each successful attach or parameter
 * update, so one surface change can notify it twice.
 */
package cn.belvatix.android.thermometer.ui.calendar.ovulationtest;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.belvatix.android.thermometer.R;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder myHolder;
    /**
     * Camera opened by the caller; this view never opens or releases it.
     */
    private Camera myCamera;
    private OnStartPreviewListener onStartPreviewListener;

    public CameraPreview(Context context, Camera camera){
        super(context);
        myCamera=camera;
        myHolder=getHolder();
        myHolder.addCallback(this);
        // Push-buffer surfaces are required for camera preview on older Android versions; newer
        // versions ignore this setting.
        myHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If attaching fails, the IOException is only logged and the listener is not notified.
            myCamera.setPreviewDisplay(holder);
            notifyStartPreview();
        } catch (IOException e) {
            Logger.d("Error setting camera preview: " + e.getMessage());
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the preview callback is cleared; the preview is not stopped and the camera is not
        // released here.
        myCamera.setPreviewCallback(null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {

        try {
            Camera.Parameters parameters = myCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            // The preview size is picked from the supported preview sizes; the picture size is set
            // to the same size only when it is also a supported picture size.
            Camera.Size optimalSize = getMaxPictureSize(sizes);
            // A null size only happens when the supported preview list is null or empty; the
            // method then returns before stopping or re-attaching the preview.
            if (optimalSize == null) {
                Toast.makeText(getContext(), getContext().getString(R.string.feo_camera_init_error), Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.i("picture size: " + optimalSize.width + "|" + optimalSize.height);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            // Camera.Size equality compares width and height, so the picture size is set only when
            // an identical pair is listed.
            if (pictureSizes != null && pictureSizes.contains(optimalSize)) {
                parameters.setPictureSize(optimalSize.width, optimalSize.height);
            }


            myCamera.setParameters(parameters);
            // This first notification fires before the stopPreview call below, and a second one
            // follows after re-attaching.
            notifyStartPreview();
        } catch (Exception exception) {
            // A failure while applying parameters skips this notification, but the preview is
            // still stopped and re-attached below.
            exception.printStackTrace();
        }


        if(myHolder.getSurface()==null) return;

        try {
            // stopPreview can throw when no preview is running, so its failure is swallowed.
            myCamera.stopPreview();
        }catch (Exception e){
            //ignore exception
        }

        try {
            myCamera.setPreviewDisplay(myHolder);
            notifyStartPreview();
        } catch (Exception e) {
            Logger.d("Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Returns the first size, or the first later size that is strictly larger in both width and
     * height than the current best. The result depends on list order: for [640x480, 1280x720,
     * 960x1280], 1280x720 wins because 960x1280 is narrower, even though it has more pixels.
     */
    private Camera.Size getMaxPictureSize(List<Camera.Size> sizes) {
        Camera.Size max = null;
        if(sizes == null || sizes.size() == 0)
            return max;

        max = sizes.get(0);

        Iterator<Camera.Size> it = sizes.iterator();
        while(it.hasNext()){
            Camera.Size item = it.next();
            if(item.width > max.width && item.height > max.height)
                max = item;
        }
        return max;
    }

    private void notifyStartPreview() {
        if (onStartPreviewListener != null) {
            onStartPreviewListener.onStartPreview();
        }
    }

    public void setOnStartPreviewListener(OnStartPreviewListener listener) {
        onStartPreviewListener = listener;
    }

    public interface OnStartPreviewListener {
        public void onStartPreview();
    }

}
