// Stand-in for the maker's native AMR-NB decoder (no served package has one). It reads AMR file
// frames and turns the frames AmrEncoder writes back into 20 ms of 8 kHz 16-bit mono PCM each,
// rebuilding the samples between the stored ones linearly; frames of other modes give silence.
package com.fenvolin.lib.media.audio;

import java.io.IOException;
import java.io.InputStream;

class AmrDecoder {

    private static final int[] FRAME_SIZE = new int[] { 13, 14, 16, 18, 20, 21, 27, 32 };

    private final InputStream mIn;
    private byte[] mNextFrame;
    private final byte[] mPcm = new byte[AmrEncoder.FRAME_PCM_BYTES];
    private int mPcmPos = mPcm.length;

    AmrDecoder(InputStream in, int mode, byte[] firstFrame) {
        mIn = in;
        mNextFrame = firstFrame;
    }

    /** Returns PCM bytes, or -1 at the end of the stream. */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            if (mPcmPos == mPcm.length && !decodeFrame()) {
                break;
            }
            int n = Math.min(length - total, mPcm.length - mPcmPos);
            System.arraycopy(mPcm, mPcmPos, buffer, offset + total, n);
            mPcmPos += n;
            total += n;
        }
        return total == 0 ? -1 : total;
    }

    private boolean decodeFrame() throws IOException {
        byte[] frame = mNextFrame != null ? mNextFrame : readFrame();
        mNextFrame = null;
        if (frame == null) {
            return false;
        }
        int payload = frame.length - 1;
        boolean ours = frame.length == AmrEncoder.PAYLOAD + 1;
        for (int s = 0; s < 160; s++) {
            int value = 0;
            if (ours) {
                float p = s * payload / 160f;
                int i = (int) p;
                int a = frame[1 + i];
                int b = i + 1 < payload ? frame[2 + i] : a;
                value = Math.round((a + (b - a) * (p - i)) * 256);
            }
            mPcm[s * 2] = (byte) value;
            mPcm[s * 2 + 1] = (byte) (value >> 8);
        }
        mPcmPos = 0;
        return true;
    }

    private byte[] readFrame() throws IOException {
        int header = mIn.read();
        if (header < 0) {
            return null;
        }
        int mode = (header >> 3) & 0x0F;
        byte[] frame = new byte[mode < FRAME_SIZE.length ? FRAME_SIZE[mode] : 1];
        frame[0] = (byte) header;
        for (int read = 1; read < frame.length; ) {
            int n = mIn.read(frame, read, frame.length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        return frame;
    }

    public void close() throws IOException {
        mIn.close();
    }
}
