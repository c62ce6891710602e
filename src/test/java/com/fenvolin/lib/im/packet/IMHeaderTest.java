package com.fenvolin.lib.im.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class IMHeaderTest {

    @Test
    public void frameHeaderIsEncodedIn28BytesAndReadBack() {
        IMHeader header = new IMHeader((short) 3);
        header.setConnectStatus(IMHeader.CONNECT_STATUS_OK);
        header.setEncryptStatus(IMHeader.SYM_METHOD_NONE);
        header.setOrgLength(120);
        header.setEncLength(128);

        DataBuffer buf = header.encode();
        assertEquals(28, buf.array().length);

        IMHeader read = new IMHeader(buf);
        assertEquals(3, read.getCmd());
        assertEquals(IMHeader.CONNECT_STATUS_OK, read.getConnectStatus());
        assertEquals(IMHeader.SYM_METHOD_NONE, read.getEncryptStatus());
        assertEquals(120, read.getOrgLength());
        assertEquals(128, read.getEncLength());
    }

    @Test
    public void headerWithoutCommandIsRefused() {
        assertThrows(RuntimeException.class, () -> new IMHeader((short) -1).encode());
    }
}
