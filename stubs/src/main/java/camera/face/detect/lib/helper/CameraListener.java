// Stand-in for the face-detect camera library (camera.face.detect.lib.helper), which no registry serves, written from the app's calls.
package camera.face.detect.lib.helper;

/** What the camera helper tells its screen about a capture. */
public interface CameraListener {
    /** The picture could not be taken or written. */
    void onCaptureError();

    /** The picture is in the JPEG file at path. */
    void onPhotoCaptured(String path);
}
