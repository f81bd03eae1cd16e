// Stand-in for the face-detect camera library (camera.face.detect.lib.helper), which no registry serves, written from the app's calls.
package camera.face.detect.lib.helper;

/** Faces seen in the preview; available is false when no face detector can run. */
public interface FaceDetectListener {
    void onFaceDetected(boolean available, int count);
}
