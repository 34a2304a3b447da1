/*
 * Checks the member module as a user meets it from the main menu. A login saved to file before the
 * menu opens is verified at start-up, and the badge on menu tag 1010 changes to show news, then
 * clears once the member screen has been read. Logging out and in again switches members.
 * openMember taps tag 1010 and takes the started Member screen, and logIn fills the ID and
 * birthday fields and presses login. badge reports the resource the menu button's background was
 * created from. The second test shows that wrong credentials are refused with a message and that
 * the login form stays visible.
 */
package com.dradetor.mobile.external.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.AppFlow;
import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.hospital.register.ccgh.home.MainMenu;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CommonFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    @Rule
    public final AppFlow.Server server = new AppFlow.Server();

    private static Member openMember(MainMenu menu) {
        AppFlow.tap(menu, 1010);
        return AppFlow.next(menu, Member.class).get();
    }

    private static void logIn(Member member, String idNo, String birthday) {
        ((EditText) member.findViewById(R.id.memberIdNo)).setText(idNo);
        ((EditText) member.findViewById(R.id.memberBirthday)).setText(birthday);
        member.findViewById(R.id.memberLoginBtn).performClick();
    }

    private static String text(Member member, int id) {
        return ((TextView) member.findViewById(id)).getText().toString();
    }

    private static int badge(MainMenu menu) {
        return shadowOf(menu.getWindow().getDecorView().findViewWithTag("1010").getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedLoginCountsNewsReadingClearsItThenLogOutAndIn() {
        // A login saved by an earlier run is verified again when the main menu opens.
        MemberItem saved = new MemberItem();
        saved.setIdNo("B223456789");
        // Birthdays use the seven-digit Republic-era form yyyMMdd, so 0701105 is year 70, November
        // 5.
        saved.setBirthday("0701105");
        saved.setLogin(true);
        saved.writeToFile(RuntimeEnvironment.getApplication());
        MainMenu menu = AppFlow.openMainMenu(0).get();
        // Verification runs in the background, so the test waits until the badge resource that
        // verification sets appears.
        AppFlow.waitFor(() -> badge(menu) == R.drawable.join000300);

        Member member = openMember(menu);
        assertTrue(text(member, R.id.memberInfo).contains("陳美華"));
        assertTrue(text(member, R.id.memberNews).contains("停車場施工"));
        // Reading the news on the member screen marks it read, after which the badge goes back to
        // join000000.
        AppFlow.waitFor(() -> badge(menu) == R.drawable.join000000);

        member.findViewById(R.id.memberLogoutBtn).performClick();
        assertFalse(MemberManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, member.findViewById(R.id.memberLoginLayout).getVisibility());

        // The ID is typed in lower case, yet the saved users list it as A123456789, so the ID is
        // upper-cased on its way into storage.
        logIn(member, "a123456789", "0850312");
        AppFlow.waitFor(() -> MemberManager.getInstance().isMemberVerification());
        assertTrue(text(member, R.id.memberInfo).contains("王小明"));
        // The main menu merges each verified member into the saved users.
        assertEquals("[B223456789, A123456789]", CommonFunction.reloadUserInfo(menu).stream()
                .map(u -> u.getUserID()).toList().toString());
    }

    @Test
    public void wrongCredentialsAreRefused() {
        Member member = openMember(AppFlow.openMainMenu(0).get());
        // The birthday is one day off from the one that logs this ID in elsewhere in these tests,
        // so the service rejects it.
        logIn(member, "A123456789", "0850313");
        AppFlow.waitFor(() -> text(member, R.id.memberMessage).equals("身分證字號或生日錯誤"));
        assertFalse(MemberManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, member.findViewById(R.id.memberLoginLayout).getVisibility());
    }
}
