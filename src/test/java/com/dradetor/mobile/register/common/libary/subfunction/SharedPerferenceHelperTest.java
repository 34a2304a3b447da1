/*
 * Runs under Robolectric with a plain Application to check SharedPerferenceHelper on one key. A
 * missing key reads as -1 through getIntData. A value saved as the text "1" reads back as 1
 * through getIntData and as "1" through getData. The same key under the name "setup" stays null.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPerferenceHelperTest {
    @Test
    public void clinicIndexSavedAsTextReadsBackAsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // ClinicSelect treats -1 as no zone saved yet.
        assertEquals(-1, new SharedPerferenceHelper(context, "clinicIndex").getIntData("clinic Index"));

        // Every call builds a fresh helper, so the read-backs show the value is kept under the
        // name "clinicIndex" rather than in one helper object.
        new SharedPerferenceHelper(context, "clinicIndex").saveItTo("clinic Index", String.valueOf(1));

        assertEquals(1, new SharedPerferenceHelper(context, "clinicIndex").getIntData("clinic Index"));
        assertEquals("1", new SharedPerferenceHelper(context, "clinicIndex").getData("clinic Index"));
        assertEquals(null, new SharedPerferenceHelper(context, "setup").getData("clinic Index"));
    }
}
