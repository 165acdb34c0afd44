/*
 * Tests the fifth (More) tab of MainActivity against the stub: the announcement and news lists and
 * their pages, the version check, the APK download with the hand-off to the installer, and the
 * about page. moreTab opens the tab, and follow and openRow turn each started intent into a built
 * PageActivity. The download tests hold the stub Db's monitor so the backend cannot answer while
 * the test cancels or leaves the dialog. They then release it and watch the file that the download
 * writes under external storage.
 */
package com.mobile.rlcf.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The More tab: announcements (J70), hot news (J71), version check and update (J72), about us (J73). */
public class MoreTest extends AppTestCase {

    /**
     * Opening the tab also runs the version check, so a test must set the stub's offered version
     * before calling this.
     */
    private static MainActivity moreTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.radio_button5);
        return main;
    }

    /** Opens a list row the way a tap does and returns the page it starts. */
    private static PageActivity openRow(PageActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // Passes a null row view, so the list's click handler has to work from the position and id
        // alone.
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
        return follow(list);
    }

    private static String rowTitle(PageActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // Builds a fresh row from the adapter instead of reading a laid-out child, so it works
        // even before the list has been drawn.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static String pageHtml(PageActivity page) {
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The article body arrives asynchronously and is loaded with loadDataWithBaseURL, so the
        // shadow's last call stays null until then.
        pumpUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void announcementsListAndOpenOne() {
        MainActivity main = moreTab();
        click(main, R.id.postNews);
        PageActivity list = follow(main);
        assertEquals("公告新闻", text(list, R.id.title));
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        // The list shows exactly the stub's notices in the stub's order, so row 1 is
        // notices.get(1).
        assertEquals(stub.db().notices.size(), lv.getAdapter().getCount());
        Db.Article second = stub.db().notices.get(1);
        assertEquals(second.title, rowTitle(list, 1));

        PageActivity page = openRow(list, 1);
        assertEquals(second.title, text(page, R.id.title));
        assertTrue(pageHtml(page).contains(second.content));
    }

    @Test
    public void hotNewsListAndOpenOne() {
        MainActivity main = moreTab();
        click(main, R.id.hotSpot);
        PageActivity list = follow(main);
        assertEquals("热点资讯", text(list, R.id.title));
        ListView lv = (ListView) list.findViewById(R.id.list_view);
        assertEquals(stub.db().news.size(), lv.getAdapter().getCount());
        Db.Article third = stub.db().news.get(2);
        assertEquals(third.title, rowTitle(list, 2));

        PageActivity page = openRow(list, 2);
        assertEquals(third.title, text(page, R.id.title));
        assertTrue(pageHtml(page).contains(third.content));
    }

    @Test
    public void versionCheckOnOpeningAndOnTap() {
        // the app is 1.0 → 10: an offered 10 is not newer
        stub.db().version.version = "10";
        // The check runs when the tab opens, so the equal offered version shows the up-to-date
        // label without any tap.
        MainActivity main = moreTab();
        assertEquals("已是最新版本", text(main, R.id.price4));

        // Raising the offer to 11 and tapping runs the check again; the newer version changes the
        // label and also opens the confirm dialog.
        stub.db().version.version = "11";
        click(main, R.id.checkForUpdates);
        assertEquals("有新版本", text(main, R.id.price4));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("有新版本是否升级？", ((TextView) ask.findViewById(R.id.contentTxtTv)).getText().toString());
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // Storage is marked as mounted so that the update path writes the APK under external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = moreTab();
        // With the stub's default offer the update dialog shows as soon as the tab opens;
        // confirming it starts the download and its progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());

        // The download runs off the main thread, and the installer intent is the sign that it has
        // finished.
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The file name comes from the stub's version record and sits under download/ on external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "download/" + stub.db().version.name), apk);
        // The stub serves a zip whose version.txt holds the offered version, so reading it back
        // shows the file really came from the stub.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(Db.APP_VERSION_OFFERED,
                    new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(((ProgressBar) download.findViewById(R.id.update_notification_progress)).getProgress() > 0);
        // After it hands the APK to the installer, MainActivity finishes itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingStopsTheDownloadAndNoInstallerOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = moreTab();
        // Computed before the download starts so that it can be polled afterwards.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + stub.db().version.name);
        long served;
        // the backend answers nothing while the test holds its lock: the download waits for the APK
        synchronized (stub.db()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
            // Cancel is pressed while the stub is still waiting for the lock, so the download's
            // request is pending at that moment.
            download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            pumpUntil(() -> !download.isShowing(), 2000);
            assertFalse(download.isShowing());
            // The request count at the moment of release; the held request is served only after
            // the block ends.
            served = stub.requestCount();
        }
        // Waits until the stub has served the held request and the download has created the file.
        pumpUntil(() -> stub.requestCount() > served && apk.exists());
        // A condition that is never true just runs the looper for 500 ms, which gives a download
        // that kept going the time to open the installer.
        pumpUntil(() -> false, 500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // the APK holds 16 KB of incompressible bytes; the download stopped after its first read
        assertTrue(apk.length() < 16 * 1024);
    }

    @Test
    public void leavingTheTabDuringTheDownloadDoesNotCrash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = moreTab();
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + stub.db().version.name);
        // the download waits for the APK while Back closes its dialog and the home tab is chosen
        synchronized (stub.db()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
            // Back dismisses the progress dialog instead of its cancel button, and tab 1 replaces
            // the More tab while the request is still held.
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
            click(main, R.id.radio_button1);
        }
        // Here the whole 16 KB file is expected to arrive, so the test checks only that its finish
        // no longer opens the installer or finishes MainActivity.
        pumpUntil(() -> apk.length() >= 16 * 1024);
        pumpUntil(() -> false, 500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutUsShowsLogoAndQrCode() {
        MainActivity main = moreTab();
        click(main, R.id.about);
        PageActivity about = follow(main);
        assertEquals("关于我们", text(about, R.id.title));
        ImageView logo = (ImageView) about.findViewById(R.id.about_logo);
        ImageView qr = (ImageView) about.findViewById(R.id.about_qrcode);
        // Both images load asynchronously; the assert after the wait checks the same condition the
        // wait was waiting for.
        pumpUntil(() -> logo.getDrawable() != null && qr.getDrawable() != null);
        assertTrue(logo.getDrawable() != null && qr.getDrawable() != null);
    }
}
