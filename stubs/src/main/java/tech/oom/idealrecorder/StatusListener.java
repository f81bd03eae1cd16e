// Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder), which no registry serves, written from the app's calls.
package tech.oom.idealrecorder;

/** Hears one recording on the main thread: onStartRecording, onStopRecording, then onFileSaveSuccess or onFileSaveFailed. */
public abstract class StatusListener {
    public void onStartRecording() {
    }

    public void onStopRecording() {
    }

    /** The WAV file is complete at this path. */
    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String error) {
    }
}
