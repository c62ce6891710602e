// Stand-in for the maker's native AMR-NB encoder (no served package has one). It writes real AMR
// file framing (mode 7 frames of 32 bytes, one per 20 ms of 8 kHz 16-bit mono PCM), but the 31
// payload bytes of a frame hold 31 evenly spaced samples (high byte) instead of real AMR speech data.
package com.fenvolin.lib.media.audio;

import java.io.IOException;
import java.io.OutputStream;

class AmrEncoder {

    static final int FRAME_PCM_BYTES = 320;
    static final int PAYLOAD = 31;

    private final OutputStream mOut;
    private final byte[] mPcm = new byte[FRAME_PCM_BYTES];
    private int mFilled;

    AmrEncoder(OutputStream out) {
        mOut = out;
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        while (length > 0) {
            int n = Math.min(length, FRAME_PCM_BYTES - mFilled);
            System.arraycopy(data, offset, mPcm, mFilled, n);
            mFilled += n;
            offset += n;
            length -= n;
            if (mFilled == FRAME_PCM_BYTES) {
                byte[] frame = new byte[PAYLOAD + 1];
                frame[0] = (byte) (7 << 3 | 0x04);
                for (int i = 0; i < PAYLOAD; i++) {
                    // high byte of the little-endian sample
                    frame[i + 1] = mPcm[(i * 160 / PAYLOAD) * 2 + 1];
                }
                mOut.write(frame);
                mFilled = 0;
            }
        }
    }

    public void close() throws IOException {
        mOut.flush();
    }
}
