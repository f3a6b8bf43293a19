package com.braderio.t9ikandian;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The build: aapt's R and resource APK are what the app reads at run time. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameResolvesThroughGeneratedR() {
        assertEquals("T9ikandian", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
