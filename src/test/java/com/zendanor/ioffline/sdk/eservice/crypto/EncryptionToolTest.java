package com.zendanor.ioffline.sdk.eservice.crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EncryptionToolTest {

    @Test
    public void randomKeyReadsBackOnlyWithTheMasterKeyItWasEncryptedWith() {
        String encrypted = EncryptionTool.encryptRandomKeyWithMasterKeyAndIV("6f1c2a9b3d4e5f60", "00a1b2c3d4e5f607");
        assertEquals("6f1c2a9b3d4e5f60", DecryptionTool.decryptRandomKeyWithMasterKeyAndIV(encrypted, "00a1b2c3d4e5f607"));
        assertNotEquals("6f1c2a9b3d4e5f60", DecryptionTool.decryptRandomKeyWithMasterKeyAndIV(encrypted, "10a1b2c3d4e5f607"));
    }
}
