package com.dradetor.mobile.register.common.libary.subfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dradetor.mobile.register.common.libary.data.TeamItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetMemoTest {
    @Test
    public void firstRunSeedsDoctorFolderFromAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GetMemo getMemo = new GetMemo();

        getMemo.getData(context, 0, null);
        long deadline = System.currentTimeMillis() + 10000;
        while (getMemo.getTeamItemByID() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        TeamItem doctor = getMemo.getTeamItemByID().get("D001");
        assertEquals("心臟內科", doctor.getDeptName());
        assertTrue(getMemo.getDeptList().contains("小兒科"));
        assertTrue(new File(context.getFilesDir(), "doctor/" + doctor.getPictureID() + ".jpg").exists());
        assertTrue(new File(context.getFilesDir(), "doctor/memo-pt.txt").exists());
    }
}
