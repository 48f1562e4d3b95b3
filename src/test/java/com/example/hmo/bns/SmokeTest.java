package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;

import com.example.hmo.bns.tools.MCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void encryptedBodyDecryptsToPaddedText() throws Exception {
        MCrypt m = new MCrypt();
        String hex = MCrypt.bytesToHex(m.encrypt("[{\"idnews\":1}]"));
        assertEquals("[{\"idnews\":1}]", new String(m.decrypt(hex)).trim());
    }
}
