/*
 * Puts 32 default-built ADItem, ClinicItem and RegisterItem objects into Intents as parcelable
 * lists, and checks that none of the three Intents reports file descriptors. Each list goes into
 * its own Intent, so a failing assertion points to one item type.
 */
package com.dradetor.mobile.register.common.libary.data;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParcelableItemsTest {

    @Test
    public void listsOfItemsInAnIntentCarryNoFileDescriptors() {
        // Default-built items are enough, because the check concerns how the items are written
        // into the Intent, not their values.
        ArrayList<ADItem> ads = new ArrayList<>();
        ArrayList<ClinicItem> clinics = new ArrayList<>();
        ArrayList<RegisterItem> registers = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            ads.add(new ADItem());
            clinics.add(new ClinicItem());
            registers.add(new RegisterItem());
        }
        // The platform refuses to start an activity or service with an Intent that reports file descriptors.
        assertFalse(new Intent().putParcelableArrayListExtra("ads", ads).hasFileDescriptors());
        assertFalse(new Intent().putParcelableArrayListExtra("clinics", clinics).hasFileDescriptors());
        assertFalse(new Intent().putParcelableArrayListExtra("registers", registers).hasFileDescriptors());
    }
}
