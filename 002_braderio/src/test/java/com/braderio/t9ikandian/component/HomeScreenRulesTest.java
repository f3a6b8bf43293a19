package com.braderio.t9ikandian.component;

import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.SetActivity;
import com.braderio.t9ikandian.util.Base64Strings;
import com.braderio.t9ikandian.util.RsaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the settings and the click reports rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenRulesTest {

    @Test
    public void soundSwitchIsKeptForTheNextSettingsScreen() {
        SetActivity first = Robolectric.buildActivity(SetActivity.class).setup().get();
        first.findViewById(R.id.p6).performClick();
        SetActivity next = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("关闭", ((TextView) next.findViewById(R.id.p9)).getText().toString());
    }

    @Test
    public void clickReportsAreEncryptedInKeySizedBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        byte[] text = new byte[300];
        Arrays.fill(text, (byte) 'a');
        byte[] sealed = RsaUtils.encryptByPublicKey(text, Base64Strings.encodeToString(keys.getPublic().getEncoded()));
        // three blocks of 117 bytes at most, each 128 bytes once encrypted
        assertEquals(3 * 128, sealed.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream opened = new ByteArrayOutputStream();
        for (int i = 0; i < sealed.length; i += 128) {
            opened.write(cipher.doFinal(sealed, i, 128));
        }
        assertArrayEquals(text, opened.toByteArray());
    }
}
