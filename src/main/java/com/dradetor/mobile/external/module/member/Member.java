/*
 * Renders one of two pages from the state held by the MemberManager singleton and changes that
 * state through login and logout. onCreate binds the views, applies the config's title and return
 * button, wires the buttons and calls showPage. login sends the typed ID and birthday through
 * MemberHelper; on success it saves the member to file, passes the push news to the manager,
 * reports verificationCallback(true) and redraws. logout saves a blank member, calls
 * logoutCallback and redraws, so every path ends in showPage.
 */
package com.dradetor.mobile.external.module.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.external.module.library.data.FHCReturnItem;
import com.dradetor.mobile.external.module.library.data.PushNewsItem;
import com.dradetor.mobile.external.module.member.tool.MemberConfigItem;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CommandPool;

/**
 * Member centre, opened by MemberManager.start(). Logged out it asks for the ID number and the
 * ROC birthday (yyyMMdd) and logs in; logged in it shows the member's data and push news, marks
 * the news read, and logs out.
 */
public class Member extends Activity {

    private View loginLayout;
    private View infoLayout;
    private EditText idNoEdit;
    private EditText birthdayEdit;
    private TextView messageText;
    private TextView infoText;
    private TextView newsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);

        loginLayout = findViewById(R.id.memberLoginLayout);
        infoLayout = findViewById(R.id.memberInfoLayout);
        idNoEdit = findViewById(R.id.memberIdNo);
        birthdayEdit = findViewById(R.id.memberBirthday);
        messageText = findViewById(R.id.memberMessage);
        infoText = findViewById(R.id.memberInfo);
        newsText = findViewById(R.id.memberNews);

        MemberConfigItem configItem = MemberManager.getInstance().getConfigItem();
        TextView titleText = findViewById(R.id.memberTitle);
        // themeIndex from the config selects the unit name that is put in front of the title.
        titleText.setText(CommandPool.UnitName[configItem.getThemeIndex()] + getString(R.string.member_title));
        Button returnBtn = findViewById(R.id.memberReturnBtn);
        returnBtn.setVisibility(configItem.isHiddenRetBtn() ? View.GONE : View.VISIBLE);
        returnBtn.setOnClickListener(v -> finish());
        findViewById(R.id.memberLoginBtn).setOnClickListener(v -> login());
        findViewById(R.id.memberLogoutBtn).setOnClickListener(v -> logout());

        // Draws the first page from what the manager already holds, so a member it already counts
        // as logged in sees the info page without logging in again.
        showPage();
    }

    /**
     * Redraws from MemberManager alone, so it runs after every login and logout to match the
     * screen to the state; when logged out it stops after hiding infoLayout and leaves the info
     * and news texts as they were.
     */
    private void showPage() {
        MemberManager manager = MemberManager.getInstance();
        boolean isLogin = manager.isLogin();
        loginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        infoLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            return;
        }
        MemberItem memberItem = manager.getMemberItem();
        infoText.setText(getString(R.string.member_info, memberItem.getName(), memberItem.getIdNo(),
                memberItem.getBirthday(), memberItem.getPhone(), memberItem.getEmail(), memberItem.getMemo()));
        StringBuilder news = new StringBuilder();
        // Items appear in the order the manager returns them, each as title, content and a blank
        // line; an empty list shows member_no_news instead.
        for (PushNewsItem item : manager.getPushNewsItems()) {
            news.append(item.getTitle()).append("\n").append(item.getContent()).append("\n\n");
        }
        newsText.setText(news.length() > 0 ? news.toString() : getString(R.string.member_no_news));
        // The news is now shown, so it counts as read.
        manager.updatePushCount();
    }

    private void login() {
        final MemberItem memberItem = new MemberItem();
        // Trimmed and upper-cased before sending, so "a123456789 " goes out as "A123456789"; the
        // birthday is only trimmed, with no format check here.
        memberItem.setIdNo(idNoEdit.getText().toString().trim().toUpperCase());
        memberItem.setBirthday(birthdayEdit.getText().toString().trim());
        // Shown at once, before the request thread starts; the reply replaces it.
        messageText.setText(R.string.member_logging_in);
        // The callback runs on the main thread because MemberHelper posts it through the main
        // Looper, so it may change views directly.
        MemberHelper.login(memberItem, new MemberHelper.MemberHelperCallback() {
            @Override
            public void memberHelperLoginDidFinish(boolean result, FHCReturnItem data) {
                if (!result) {
                    // After a network or parse failure MemberHelper passes an empty reply whose
                    // message is null, so the local member_login_fail text is shown.
                    messageText.setText(data.getMessage() != null ? data.getMessage() : getString(R.string.member_login_fail));
                    return;
                }
                // result is true only when getData() is not null, so this line does not meet a
                // null there.
                MemberItem serverItem = data.getData().getMemberItem();
                // Only name, phone, email and memo come from the server; idNo and birthday stay as
                // the user typed them.
                memberItem.setName(serverItem.getName());
                memberItem.setPhone(serverItem.getPhone());
                memberItem.setEmail(serverItem.getEmail());
                memberItem.setMemo(serverItem.getMemo());
                memberItem.setLogin(true);
                // The member is saved before the manager is told, so the file already holds the
                // logged-in member when verificationCallback runs.
                memberItem.writeToFile(Member.this);
                messageText.setText("");
                MemberManager manager = MemberManager.getInstance();
                manager.setPushInfo(data.getData().getPushNewsItems(), data.getData().getPushnews_no());
                manager.verificationCallback(true);
                showPage();
            }
        });
    }

    /**
     * A blank MemberItem clears the saved ID and birthday and sets login false before the manager
     * is told.
     */
    private void logout() {
        new MemberItem().writeToFile(this);
        MemberManager.getInstance().logoutCallback();
        showPage();
    }
}
