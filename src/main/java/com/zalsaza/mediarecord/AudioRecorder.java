/*
 * Records stereo 16-bit PCM from the microphone at 44100 Hz and saves it as a WAV file.
 * startRecord starts the android.media.AudioRecord and posts a job to a MediaHandlerThread that
 * reads buffers into a temporary raw file until isRecording turns false. The job then prepends a
 * 44-byte WAV header while copying into mAudioPath, deletes the temporary file and posts 3001.
 * stopRecord only clears isRecording and stops the device; the WAV file appears later on the
 * worker, and the Handler reports completion or errors through mrListener to the user listener.
 * isRecording and mIsPaused are written from the caller's thread and read by the worker.
 */
package com.zalsaza.mediarecord;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.common.MediaHandlerThread;
import com.zalsaza.mediarecord.audio.IPcmFrameListener;
import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecorder {
    public static final String TAG = AudioRecorder.class.getSimpleName();
    /**
     * Temporary raw PCM file shared by every instance; writeDateTOFile recreates it each session
     * and the worker deletes it after the WAV copy.
     */
    private static final String RAW_AUDIO_FILE = FileUtils.getFileDir() + File.separator + "raw.wav";
    /**
     * These capture settings are static, so all instances use them; the hard-coded 2 channels in
     * copyWaveFile and the 4-byte block align and 16 bits in WriteWaveFileHeader match stereo
     * 16-bit PCM.
     */
    private static int sampleRateInHz = 44100;
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int bufferSizeInBytes = 0;
    private boolean isRecording = false;
    private android.media.AudioRecord audioRecord;
    private String mAudioPath = FileUtils.getFileDir() + File.separator + "audio.wav";
    private MediaHandlerThread mAudioRecordThread = null;

    private boolean mIsPaused = false;
    private VideoRecordErrorListener mInfoErrorListener = null;
    private IPcmFrameListener mAudioDataListener = null;//PCMdata加工回调

    public AudioRecorder() {
        // The read buffer is the device's minimum buffer size for these settings, and that size is
        // used for every read and copy chunk.
        bufferSizeInBytes = android.media.AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        audioRecord = new android.media.AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    public void setOutputFile(String path) {
        mAudioPath = path;
    }

    public boolean startRecord() {
        try {
            // close() nulls the device, so a later start rebuilds it with the buffer size computed
            // in the constructor.
            if (audioRecord == null) {
                audioRecord = new android.media.AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            }
            audioRecord.startRecording();
            isRecording = true;
            // A new worker thread is created for each session.
            mAudioRecordThread = new MediaHandlerThread("mVideoFramePushThread");
            mAudioRecordThread.postRunning(new Runnable() {
                @Override
                public void run() {
                    // These steps run in order on the worker thread. The WAV file is built
                    // only after the write loop sees isRecording go false, the raw file is
                    // deleted after the copy, and completion is reported last.
                    writeDateTOFile();//往文件中写入裸数据
                    copyWaveFile(RAW_AUDIO_FILE, mAudioPath);//给裸数据加上头文件
                    FileUtils.deleteDir(RAW_AUDIO_FILE);
                    myHandler.sendEmptyMessage(3001);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void pauseRecord(boolean isPaused){
        Log.d(TAG, "pauseRecord: " + isPaused);
        mIsPaused = isPaused;
    }

    public boolean stopRecord() {
        try {
            close();
            // Completion (3001) is sent by the worker once the WAV file has been built.
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean getRecordState() {
        return isRecording;
    }

    private void close() {
        if (audioRecord != null) {
            Log.d(TAG, "stopRecord");
            // Cleared before the device is stopped, so the worker loop exits on its next check.
            isRecording = false;//停止文件写入
            audioRecord.stop();
            audioRecord.release();//释放资源
            audioRecord = null;
        }
        if (mAudioRecordThread != null) {
            mAudioRecordThread.release();
        }
    }
    public void setInfoErrorListener(VideoRecordErrorListener listener) {
        mInfoErrorListener = listener;
    }

    public void setAudioRawDataListener(IPcmFrameListener listener) {
        mAudioDataListener = listener;
    }

    //如果遇到异常问题需要停止录制
    private VideoRecordErrorListener mrListener = new VideoRecordErrorListener() {

        @Override
        public void onVideoRecordError(int what, String msg) {
            // Code 4 arrives after the Handler has already released; close() then finds
            // audioRecord null and the thread field cleared, so nothing more is released. Every
            // code is then forwarded to the user listener.
            switch (what) {
                case 4: // 录制完成
                    releaseRecorder();
                    isRecording = false;
                    break;
                default:
                    break;
            }
            if (mInfoErrorListener != null) {
                mInfoErrorListener.onVideoRecordError(what, msg);
            }
        }
    };

    //释放录音资源
    private void releaseRecorder() {
        // The thread field is cleared before close(), so close() skips releasing the thread here
        // and only stops and releases the capture device if it is still open.
        if (mAudioRecordThread != null) {
            mAudioRecordThread = null;
        }
        close();
    }

    private void writeDateTOFile() {
        //new一个byte数组用来存一些字节数据，大小为缓冲区大小
        byte[] audiodata = new byte[bufferSizeInBytes];
        int readsize = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(RAW_AUDIO_FILE);
            // Any leftover raw file is removed before a new stream is opened on it.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (Exception e) {
            e.printStackTrace();
            // If opening fails, 3000 is posted with the exception as obj, and the loop below still
            // runs and feeds the listener without writing.
            myHandler.sendMessage(myHandler.obtainMessage(3000, e));
        }

        // close() may null the field on another thread, so the loop reads through a local copy.
        final android.media.AudioRecord record = audioRecord;
        while (isRecording && record != null) {
            // While paused nothing is read, written or reported; the loop keeps polling
            // isRecording and mIsPaused until one changes.
            if(!mIsPaused) {
                readsize = record.read(audiodata, 0, bufferSizeInBytes);
                if (fos != null && android.media.AudioRecord.ERROR_INVALID_OPERATION != readsize) {
                    try {
                        fos.write(audiodata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(mAudioDataListener != null) {
                    mAudioDataListener.onGetPcmFrame(audiodata, bufferSizeInBytes);
                }
            }
        }

        // The stream is closed only after the loop ends, so the raw file is complete before
        // copyWaveFile measures its size.
        if (fos != null) {
            try {
                fos.close();// 关闭写入流
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure posts 3000, which the Handler turns into listener code 5.
                myHandler.sendMessage(myHandler.obtainMessage(3000, e));
            }
        }
    }

    //这里得到可播放的音频文件
    private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in = null;
        FileOutputStream out = null;
        long totalAudioLen = 0;
        // RIFF size is the data length plus 36, that is, the 44-byte header minus the 8 bytes of
        // the RIFF id and size field.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = sampleRateInHz;
        int channels = 2;
        // Bytes per second are bits per sample times rate times channels over 8: 16 × 44100 × 2 /
        // 8 = 176400.
        long byteRate = 16 * sampleRateInHz * channels / 8;
        byte[] data = new byte[bufferSizeInBytes];
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            // Header sizes come from the raw file's length; for example, 10 s of audio gives
            // 1,764,000 data bytes and a RIFF size of 1,764,036.
            totalAudioLen = in.getChannel().size();
            //由于不执行stop方法的话，后面2个字段无法写入，所以只能在此添加totalDataLen和totalAudioLen的值，
            totalDataLen = totalAudioLen + 36;
            WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

            while (in.read(data) != -1) {
                out.write(data);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are only printed; no error event is posted, and the worker still deletes
            // the raw file and posts 3001.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //这里提供一个头信息。插入这里的就是44个字节的头信息
    private void WriteWaveFileHeader(
            FileOutputStream out, long totalAudioLen,
            long totalDataLen, long longSampleRate, int channels, long byteRate)
            throws IOException {

        // Multi-byte fields are written little-endian by masking successive 8-bit shifts; for
        // example, 44100 = 0xAC44 becomes bytes 0x44, 0xAC, 0x00, 0x00.
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        //下面4个字节表示文件大小size
        header[4] = (byte) (totalDataLen & 0xff);  //数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        //WAVE标识
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //FMT chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        //4 bytes: size of 'fmt ' chunk
        header[16] = 16;//数据大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //format = 1
        header[20] = 1; // format = 1
        header[21] = 0;
        header[22] = (byte) channels;//channel
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);//samplerate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);       // Data rate
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align 4 = 2 channels × 2 bytes per 16-bit sample; this field and bits per sample
        // are fixed rather than derived from the channels argument.
        header[32] = 4; // block align每个采样点字节
        header[33] = 0;
        header[34] = 16; // bits per sample
        header[35] = 0;

        //data头部包含的2个参数，后面4个字节表示数据大小的size
        header[36] = 'd';//data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk size is the raw PCM length alone, without the header.
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        //wav头部就是44字节，44字节之后是数据段
        out.write(header, 0, 44);
    }

    /**
     * The Handler uses the constructing thread's looper, so 3000 and 3001 posted from the worker
     * are handled on that thread.
     */
    private final Handler myHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the recorder be collected while messages are queued; such messages
         * are then dropped.
         */
        private final WeakReference<AudioRecorder> mr;

        public MyHandler(AudioRecorder r) {
            mr = new WeakReference<AudioRecorder>(r);
        }
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            // Events come in msg.what, as posted by sendEmptyMessage and obtainMessage on the
            // worker.
            int eventType = msg.what;

            AudioRecorder outer = mr.get();
            if (outer == null) {
                return;
            }

            switch (eventType) {
                case 3000:
                    //错误消息
                    outer.releaseRecorder();
                    outer.mrListener.onVideoRecordError(5,"error ");
                    break;
                case 3001:
                    //录制完成
                    outer.isRecording = false;
                    outer.releaseRecorder();
                    outer.mrListener.onVideoRecordError(4,"");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
