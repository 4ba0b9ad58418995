/*
 * Records microphone AAC audio into a timestamped file under the cache's nim/audio folder and
 * reports each stage to the callback; a non-null recorder marks an active recording.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the NetEase IM SDK's audio recorder: records to a file in the app's cache with
 * Android's MediaRecorder, up to maxDuration seconds.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;

    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        try {
            File dir = new File(context.getCacheDir(), "nim/audio");
            dir.mkdirs();
            audioFile = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
            audioFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stop();
                        callback.onRecordReachedMaxTime(maxDuration);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            callback.onRecordStart(audioFile, recordType);
        } catch (IOException | RuntimeException e) {
            release();
            callback.onRecordFail();
        }
    }

    /** Ends the recording: cancelled deletes the file, otherwise it is handed to the callback. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        stop();
        if (cancel) {
            audioFile.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(audioFile, duration, recordType);
        }
    }

    /** After the maximum length was reached: keep (isSuccess) the recording of duration seconds. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        // Checks only the file, so it still works after the max-duration listener has released the
        // recorder; duration is in seconds, so 60 gives 60000 ms.
        if (audioFile == null) {
            return;
        }
        if (isSuccess) {
            callback.onRecordSuccess(audioFile, duration * 1000L, recordType);
        } else {
            audioFile.delete();
            callback.onRecordCancel();
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void destroyAudioRecorder() {
        release();
    }

    private void stop() {
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
