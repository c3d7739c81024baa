package com.oc.cleanup.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oc.cleanup.AppDriver;
import com.oc.cleanup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.settings.AdConfig;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat, QQ and short-video cleaners as a user runs them from the Clean tab, over files put
 * where these apps keep them on shared storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanTest {
    /**
     * A per-account folder under MicroMsg, for the junk entries that name folders inside an
     * account.
     */
    private static final String ACCOUNT = "Tencent/MicroMsg/0123456789abcdef0123456789abcdef/";
    private AppDriver app;

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void weixinCleanCountsEachFileOnceAndCleansCheckedSectionsAfterRewardGate() throws Exception {
        // The server asks for a reward video before this clean and names its slots (4000, then
        // the interstitial fallback 5000); the ad stand-ins fill neither.
        File data = File.createTempFile("backend", ".json");
        // Starts from the default data, so only the settings changed below differ. The copy goes
        // to a temp file that is handed to AppDriver.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(BackendServer.DEFAULT_DATA.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = json.getAsJsonObject("settings");
        // Function 5 is the one the wait below checks with isRewardFunction(5).
        settings.add("rewardFunctions", JsonParser.parseString("[5]"));
        settings.add("noVideoTimes", JsonParser.parseString("[]"));
        // Gson's JsonParser is lenient, so the unquoted keys and values parse.
        settings.add("adPolicyInfoList", JsonParser.parseString(
                "[{enable:true,placeId:4000,adInfoList:[{platformType:2,codeId:r,enable:true}]},"
                        + "{enable:true,placeId:5000,adInfoList:[{platformType:2,codeId:i,enable:true}]}]"));
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        app = new AppDriver(data);

        // "tencent" and "Tencent" are different folders, and both spellings are scanned.
        File log = file("tencent/MicroMsg/xlog/a.log", 100);
        File amr = file("Tencent/MicroMsg/CDNTemp/x.amr", 4);     // junk, and under an audio root
        File music = file("Tencent/MicroMsg/music/m.dat", 200);   // a folder the junk list names twice
        File biz = file(ACCOUNT + "bizmsg/b.dat", 30);            // account template
        File mini = file("tencent/MicroMsg/wxacache/w.dat", 50);
        File photo = file(ACCOUNT + "image2/p.jpg", 60);
        // At 1000 B this file would make every count below wrong if it were counted.
        file(ACCOUNT + "image2/notes.txt", 1000);                  // not a picture
        File wallet = file(ACCOUNT + "wallet_images/w.png", 70);  // entry that lacked its slash
        File video = file(ACCOUNT + "video/v.mp4", 80);
        File voice = file(ACCOUNT + "voice2/v.amr", 9);
        File doc = file("Tencent/MicroMsg/Download/report.pdf", 90);

        Activity main = mainScreen(app);
        app.until("reward settings", () -> AdConfig.getInstance().isRewardFunction(5), 10000);
        WeixinCleanActivity weixin = (WeixinCleanActivity) open(main, R.id.clean_weixin);
        // 693 = every file but notes.txt: 100+4+200+30+50+60+70+80+9+90. The .amr under CDNTemp
        // and the music folder listed twice each count once.
        assertEquals("693", text(weixin, R.id.textCounter));
        assertEquals("B", text(weixin, R.id.sufix));
        // The button cleans only the checked sections: 100+4+200+30+50 = 384. Pictures, videos,
        // voice and documents stay, as the end of the test shows.
        assertTrue(text(weixin, R.id.clear_button).endsWith(" 384 B"));
        // p.jpg and w.png are counted. notes.txt in the same folder is not a picture.
        assertEquals(2, weixin.photoFiles.size());
        // Only one audio file is listed, though two .amr files exist.
        assertEquals(1, weixin.audioFiles.size());

        // The files row opens its screen with the WeChat documents; deleting one there refreshes
        // the counter here.
        rowView(weixin, "微信文件清理").findViewById(R.id.detailBtn).performClick();
        // The row starts the files screen itself. It is picked up here and started through the
        // driver.
        Intent started = shadowOf(weixin).getNextStartedActivity();
        CommonFileCleanActivity files = (CommonFileCleanActivity) app.start(started);
        assertEquals(1, files.files.size());
        // Selects the only document, report.pdf, before deleting.
        files.listView.performItemClick(null, 0, 0);
        files.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.idle(100);
        files.finish();
        // Finishing the files screen does not hand its result back here, so the result is
        // delivered by hand. The refresh depends on it.
        shadowOf(weixin).receiveResult(started, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertFalse(doc.exists());
        // 693 − 90 for the deleted report.pdf = 603.
        assertEquals("603", text(weixin, R.id.textCounter));

        weixin.findViewById(R.id.clear_button).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // This prompt shows only because rewardFunctions includes 5.
        assertEquals("观看视频后，可以使用一次本功能，是否观看?", text(prompt.findViewById(R.id.alertMessage)));
        prompt.findViewById(R.id.btn_positive).performClick();
        // No ad fills, and the clean still goes on to its result screen.
        app.idle(500);
        Activity result = app.next(weixin);
        assertTrue(result instanceof WeixinCleanResultActivity);
        // Deletion runs after the result screen opens, so this waits for it.
        app.until("junk deleted", () -> !log.exists() && !mini.exists(), 10000);
        assertFalse(amr.exists() || music.exists() || biz.exists());
        assertTrue(photo.exists() && wallet.exists() && video.exists() && voice.exists());
        // The result reports the 384 B the button showed.
        app.until("result text", () -> text(result, R.id.status_text).startsWith("已清理 384 B"), 10000);
    }

    @Test
    public void qqAndShortVideoCleansOpenTheirResultsOnlyWhenSomethingIsFound() throws Exception {
        app = new AppDriver();
        File gift = file("Tencent/MobileQQ/.gift/g.dat", 100);
        File thumb = file("tencent/Qqfile_recv/.thumbnails/t.jpg", 20); // cache inside received files
        File received = file("tencent/Qqfile_recv/doc.txt", 30);
        File image = file("Tencent/QQ_Images/q.png", 40);
        File clip = file("Tencent/MobileQQ/shortvideo/s.mp4", 50);
        Activity main = mainScreen(app);

        QQCleanActivity qq = (QQCleanActivity) open(main, R.id.clean_qq);
        // 240 = 100+20+30+40+50, all five files.
        assertEquals("240", text(qq, R.id.textCounter));
        assertEquals(1, qq.fileItems.size());
        qq.findViewById(R.id.clear_button).performClick();
        app.idle(500);
        Activity qqResult = app.next(qq);
        assertTrue(qqResult instanceof QQCleanResultActivity);
        // Only the cache goes, 100+20 B. Received files, images and short videos stay.
        app.until("QQ cache deleted", () -> !gift.exists() && !thumb.exists(), 10000);
        assertTrue(received.exists() && image.exists() && clip.exists());

        // Nothing found: the clean says so and opens no result.
        ShortVideoCleanActivity empty = (ShortVideoCleanActivity) open(main, R.id.clean_short_video);
        empty.findViewById(R.id.clear_button).performClick();
        app.idle(500);
        assertEquals("没有需要清理的项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // A folder and its subfolder are both listed: each file counts once.
        File perf = file("Android/data/com.smile.gifmaker/files/perf/p.log", 10);
        File crash = file("Android/data/com.smile.gifmaker/files/c.log", 5);
        ShortVideoCleanActivity shortVideo = (ShortVideoCleanActivity) open(main, R.id.clean_short_video);
        assertEquals("15", text(shortVideo, R.id.textCounter));
        shortVideo.findViewById(R.id.clear_button).performClick();
        app.idle(500);
        assertTrue(app.next(shortVideo) instanceof ShortVideoCleanResultActivity);
        app.until("short-video cache deleted", () -> !perf.exists() && !crash.exists(), 10000);
    }

    /** The main screen after a start with the agreement accepted and all-files access granted. */
    static Activity mainScreen(AppDriver app) throws Exception {
        // All-files access, as the user grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return app.agreed().mainScreen();
    }

    /** Taps an entry of the main screen and waits for the screen it opens to finish its scan. */
    private Activity open(Activity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        BaseSpecialCleanActivity screen = (BaseSpecialCleanActivity) app.next(main);
        // A counter read before the scan ends would show a partial total.
        app.until("scan", () -> screen.scanFinished, 10000);
        return screen;
    }

    /** The row the list shows for a section, as its adapter builds it. */
    private static View rowView(BaseSpecialCleanActivity screen, String label) {
        ListView list = screen.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row each time with no convertView, apart from whatever rows the list
            // has laid out. Its listeners are the ones the adapter sets.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.text);
            if (title != null && label.contentEquals(title.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The result of mkdirs is ignored. A folder that already exists is fine.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its exact size without writing any content. These sizes are
            // what the counters add up.
            out.setLength(size);
        }
        return file;
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
