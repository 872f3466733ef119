/*
 * Exercises posting a tip (爆料) under Robolectric with native graphics, so bitmaps hold real
 * pixels. Each test registers a new user through BabyHomeBo, is refused at the tip tab while
 * logged out, logs in through LoginActivity and then opens BrokeMainActivity. Photos are real PNG
 * files registered in FakeMedia under the "media" authority, where the album screens find them;
 * picks land in the static BrokeMainActivity.mDataList, which reset() clears before each test.
 * Screens the tip screen starts are built by hand from nextStarted intents and their results
 * handed back with receiveResult. A posted tip is read back from the column "4" news list, and its
 * image URLs are downloaded to check their order.
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.broke.BrokeMainActivity;
import com.bralebex.babyhome.app.activity.broke.EditContentActivity;
import com.bralebex.babyhome.app.activity.broke.ImageBucketChooseActivity;
import com.bralebex.babyhome.app.activity.broke.ImageChooseActivity;
import com.bralebex.babyhome.app.activity.broke.ImageZoomActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Posting a tip (爆料) with photos chosen from the device's albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipTest {

    static {
        // Runs once at class load, before any test of this class.
        AppTestSupport.server();
    }

    /** The device's image store: rows inserted through the ContentResolver, queried back as inserted. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Rows are kept in insertion order, with ids numbered from 1 (the row's list position plus
         * one).
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // The caller's ContentValues gets the _ID put into it. For example, the second insert
            // stores _ID 2 and returns the given URI with "/2" appended.
            v.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(v);
            return Uri.withAppendedPath(uri, "" + rows.size());
        }
        /**
         * Selection, its arguments and the sort order are all ignored: every inserted row comes
         * back in insertion order, so a bucket filter has no effect. A requested column that was
         * never put is null.
         */
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : rows) {
                Object[] r = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) r[i] = v.get(cols[i]);
                c.addRow(r);
            }
            return c;
        }
        /**
         * No MIME type is reported, and delete and update change nothing and report 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Kept so that pickFromAlbum and cameraPhotoIsAdded can pause and resume the tip screen around
     * the screens it starts.
     */
    private ActivityController<BrokeMainActivity> brokeController;
    private BrokeMainActivity broke;
    /**
     * Set by openBroke to the registered user's nickname, and compared with the posted tip's
     * editor_name.
     */
    private String nick;

    @Before
    public void reset() {
        AppTestSupport.resetSession();
        AppTestSupport.firstDecodeOnThisThread(); // native graphics
        // mDataList is static and outlives each activity, so photos picked in one test would
        // otherwise appear in the next.
        BrokeMainActivity.mDataList.clear();
        // Called on every reset, so each test gets a new FakeMedia whose row list is empty.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    @Test
    public void postTipWithTwoAlbumPhotos() throws Exception {
        // The nanoTime suffix keeps this album's name, file names and bucket id apart from photos
        // made by other tests.
        String album = "album" + System.nanoTime();
        // A 60x40 red photo (wider than tall) and a 30x50 blue one (taller than wide); the shapes
        // identify the uploads later and the colours identify the grid cells.
        String[] paths = { photo(album, 60, 40, Color.RED), photo(album, 30, 50, Color.BLUE) };
        openBroke();
        // A unique title lets tipOnServer pick this tip out of the column's list.
        String title = "小区门口新开了托班 " + System.nanoTime();
        ((EditText) broke.findViewById(R.id.biaoti)).setText(title);
        // The editor is given padded text, and the tip screen shows it trimmed.
        assertEquals("正文写在这里", editContent("  正文写在这里 "));

        // The album shows 2 photos and all 9 slots are free, and positions 0 and 1 are picked. The
        // grid then has 3 cells: the two photos followed by the add cell.
        pickFromAlbum(album, 2, 9, 0, 1);
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals(paths[0], BrokeMainActivity.mDataList.get(0).sourcePath);
        assertEquals(paths[1], BrokeMainActivity.mDataList.get(1).sourcePath);
        waitUntil(() -> gridColor(0) == Color.RED && gridColor(1) == Color.BLUE); // the photos, not the placeholder

        // a tapped photo opens the zoom screen on it
        clickGrid(1);
        Intent z = nextStarted(broke);
        assertEquals(ImageZoomActivity.class.getName(), z.getComponent().getClassName());
        // The tapped position travels as current_img_position, and the pager opens on that page
        // out of both photos.
        assertEquals(1, z.getIntExtra("current_img_position", -1));
        ImageZoomActivity zoomAct = Robolectric.buildActivity(ImageZoomActivity.class, z).setup().get();
        android.support.v4.view.ViewPager pager = zoomAct.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // top_right_title is the button openBroke saw labelled 发布 (publish); the screen finishes
        // once the post is done.
        broke.findViewById(cn.welravia.config.R.id.top_right_title).performClick();
        waitUntil(broke::isFinishing);
        assertEquals("爆料成功", ShadowToast.getTextOfLatestToast());

        JSONObject tip = tipOnServer(title);
        assertEquals(nick, tip.getString("editor_name"));
        // imgs is a comma-separated list of URLs, one for each uploaded photo.
        String[] imgs = tip.getString("imgs").split(",");
        assertEquals(2, imgs.length);
        // both photos arrived, in order (told apart by their shapes)
        Bitmap first = download(imgs[0]), second = download(imgs[1]);
        // The first download must be the 60x40 photo and the second the 30x50 one, which holds
        // only if the uploads kept the pick order.
        assertTrue(first.getWidth() > first.getHeight());
        assertTrue(second.getWidth() < second.getHeight());
    }

    @Test
    public void titleAndContentAreRequired() {
        openBroke();
        View publish = broke.findViewById(cn.welravia.config.R.id.top_right_title);
        // An empty title and then one of only spaces give the same refusal, so the title is
        // trimmed before it is checked.
        publish.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) broke.findViewById(R.id.biaoti)).setText("   ");
        publish.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        String title = "没有图片的爆料 " + System.nanoTime();
        ((EditText) broke.findViewById(R.id.biaoti)).setText(title);
        publish.performClick();
        // With a title but no content, the content check is what refuses.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // the editor refuses blank text and returns nothing
        broke.findViewById(R.id.view4).performClick();
        Intent i = nextStarted(broke);
        EditContentActivity edit = Robolectric.buildActivity(EditContentActivity.class, i).setup().get();
        ((EditText) edit.findViewById(R.id.content)).setText("  ");
        edit.findViewById(R.id.sure_btn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The editor stays open after refusing, so no result is produced.
        assertFalse(edit.isFinishing());

        // with content and no photos the tip is posted without uploads
        assertEquals("只有文字", editContent("只有文字"));
        publish.performClick();
        waitUntil(broke::isFinishing);
        assertEquals("爆料成功", ShadowToast.getTextOfLatestToast());
        // A tip without photos has an empty imgs string rather than a missing one.
        assertEquals("", tipOnServer(title).getString("imgs"));
    }

    @Test
    public void albumChooserKeepsToTheFreeSlots() throws Exception {
        String album = "full" + System.nanoTime();
        // Nine green photos with widths 20 to 28 give the files album-20x20.png to
        // album-28x20.png, so each one's position can be read from its path.
        for (int i = 0; i < 9; i++) photo(album, 20 + i, 20, Color.GREEN);
        openBroke();
        // Eight of the nine are picked while 9 slots are free; the grid shows 9 cells, the eight
        // photos plus the add cell.
        pickFromAlbum(album, 9, 9, 0, 1, 2, 3, 4, 5, 6, 7);
        assertEquals(9, grid().getAdapter().getCount());
        // one slot left: the second pick is refused
        pickFromAlbum(album, 9, 1, 8, 0);
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
        assertEquals(9, BrokeMainActivity.mDataList.size());
        // With nine photos the grid still has 9 cells, so the add cell is no longer shown once the
        // list is full.
        assertEquals(9, grid().getAdapter().getCount());
        // Position 8 is the ninth photo inserted, with width 20 + 8 = 28, so it is the one that
        // was kept.
        assertTrue(BrokeMainActivity.mDataList.get(8).sourcePath.contains("-28x20"));
    }

    @Test
    public void cameraPhotoIsAdded() throws Exception {
        openBroke();
        // With no photos, position 0 is the add cell.
        clickGrid(0);
        popupButton(R.id.item_popupwindows_camera).performClick();
        Intent camera = nextStarted(broke);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        brokeController.pause();
        // The test itself writes the photo to the file the camera intent named. The result carries
        // no data intent, so the screen has to read the picture from the path it chose.
        writePng(new File(out.getPath()), 50, 50, Color.YELLOW);
        shadowOf(broke).receiveResult(camera, Activity.RESULT_OK, null);
        brokeController.resume();
        // Two cells: the camera photo plus the add cell.
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals(out.getPath(), BrokeMainActivity.mDataList.get(0).sourcePath);
        waitUntil(() -> gridColor(0) == Color.YELLOW);
    }

    // ---- steps ----

    /** A new user, logged out, taps 爆料 (请先登录), logs in through the login screen and taps it again. */
    private void openBroke() {
        // An 11-digit number made from "139" plus the microsecond clock modulo 10^8. For example,
        // nanoTime/1000 = 1234567890123 gives 67890123 and so 13967890123. floorMod keeps the
        // result non-negative.
        String phone = String.format("139%08d", Math.floorMod(System.nanoTime() / 1000, 100000000L));
        nick = "爆料" + phone;
        // A one-element array lets the callback store its answer where the waitUntil lambda can
        // read it.
        JSONObject[] added = new JSONObject[1];
        BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).addUser(callback(added), phone, "pw1234", nick, "", "",
                AppTestSupport.smsCode(phone));
        waitUntil(() -> added[0] != null);
        // Status "0" means the account was created; any other status stops the test here.
        assertEquals("0", added[0].getString("status"));

        // Built without an intent; with no one logged in, the tip tab answers with a toast and a
        // LoginActivity intent.
        BBHMainActivity main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_broke_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent toLogin = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("pw1234");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // The same tab tapped after login now starts BrokeMainActivity, and its controller is kept
        // for later pause and resume.
        main.findViewById(R.id.tab_bottom_broke_btn).performClick();
        Intent toBroke = nextStarted(main);
        assertEquals(BrokeMainActivity.class.getName(), toBroke.getComponent().getClassName());
        brokeController = Robolectric.buildActivity(BrokeMainActivity.class, toBroke).setup();
        broke = brokeController.get();
        assertEquals("发布", text(cn.welravia.config.R.id.top_right_title));
    }

    /** The content row: types the text into the editor, confirms and hands the result back. */
    private String editContent(String typed) {
        broke.findViewById(R.id.view4).performClick();
        Intent i = nextStarted(broke);
        assertEquals(EditContentActivity.class.getName(), i.getComponent().getClassName());
        EditContentActivity edit = Robolectric.buildActivity(EditContentActivity.class, i).setup().get();
        ((EditText) edit.findViewById(R.id.content)).setText(typed);
        edit.findViewById(R.id.sure_btn).performClick();
        assertTrue(edit.isFinishing());
        // The editor's result code and intent are handed back to the tip screen by hand, paired
        // with the intent that started the editor.
        shadowOf(broke).receiveResult(i, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The text the tip screen displays in its content row is returned, so callers see any
        // trimming it applied.
        return text(R.id.neirong);
    }

    /** Add cell → sheet → album → the only album (its name and count shown) → picks → 完成. */
    private void pickFromAlbum(String album, int count, int freeSlots, int... picks) {
        // The add cell comes after the photos, so its position equals the number of photos already
        // picked; with 8 photos it is position 8.
        clickGrid(BrokeMainActivity.mDataList.size());
        popupButton(R.id.item_popupwindows_Photo).performClick();
        Intent toBuckets = nextStarted(broke);
        // The free-slot count reaches the album list as can_add_image_size, that is 9 minus the
        // photos already in mDataList.
        assertEquals(freeSlots, toBuckets.getIntExtra("can_add_image_size", -1));
        // The tip screen is paused while the album screens run and resumed at the end, as happens
        // when the user returns to it.
        brokeController.pause();
        ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, toBuckets).setup().get();
        ListView list = buckets.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The rows are laid out after setup, so the test waits for the first child before reading
        // its text.
        waitUntil(() -> list.getChildCount() > 0);
        String row = AppTestSupport.visibleText(list.getChildAt(0));
        assertTrue(row, row.contains(album) && row.contains("\n" + count + "\n"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toImages = nextStarted(buckets);
        ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, toImages).setup().get();
        AdapterView<?> images = chooser.findViewById(R.id.gridView);
        // Clicks go through the adapter at each position with no view; the refusals and toasts
        // come from the chooser's own handling.
        for (int p : picks) images.performItemClick(null, p, p);
        chooser.findViewById(R.id.finish_btn).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser returns no data intent, and the list screen finishes on its result, so the
        // picks reach the tip screen only through mDataList.
        shadowOf(buckets).receiveResult(toImages, shadowOf(chooser).getResultCode(), null);
        assertTrue(buckets.isFinishing());
        brokeController.resume();
    }

    private View popupButton(int id) {
        // The sheet is the most recent popup the application has shown, and it must still be
        // showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private AdapterView<?> grid() {
        return broke.findViewById(cn.welravia.config.R.id.gridview);
    }

    private void clickGrid(int position) {
        // This works only for positions that are laid out as grid children; otherwise getChildAt
        // gives null.
        grid().performItemClick(grid().getChildAt(position), position, position);
    }

    /** The colour in the middle of a grid cell's picture (0 while it is no bitmap). */
    private int gridColor(int position) {
        View cell = grid().getChildAt(position);
        Object d = cell == null ? null : ((ImageView) cell.findViewById(R.id.item_grid_image)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private String text(int id) {
        return ((TextView) broke.findViewById(id)).getText().toString();
    }

    /** The tip as the news list of the tip column (column 4) shows it. */
    private JSONObject tipOnServer(String title) {
        JSONObject[] answer = new JSONObject[1];
        // Only page 1 of column "4" is read, so the tip has to be among the first rows listed. If
        // no title matches, the AssertionError carries the whole answer.
        BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).getNewList(callback(answer), "4", 1);
        waitUntil(() -> answer[0] != null);
        for (Object o : answer[0].getJSONArray("data")) {
            if (title.equals(((JSONObject) o).getString("title"))) return (JSONObject) o;
        }
        throw new AssertionError("tip not listed: " + answer[0]);
    }

    /**
     * Stores the status and the parsed data as one object. A network error stores an empty object,
     * so waitUntil stops and the assertions that follow fail instead of waiting.
     */
    private static HttpCallBack<BaseResp> callback(JSONObject[] into) {
        return new HttpCallBack<BaseResp>() {
            @Override public void call(BaseResp r) {
                into[0] = new JSONObject().fluentPut("status", r.getStatus()).fluentPut("data", JSON.parse(r.getData()));
            }
            @Override public void progress(Object... obj) { }
            @Override public void onNetWorkError() { into[0] = new JSONObject(); }
        };
    }

    // ---- the device's photos ----

    /** Writes a PNG into the app's external files dir and adds it to the MediaStore under the album. */
    private static String photo(String album, int w, int h, int color) throws IOException {
        // The file name album-WxH.png records the photo's size, which the "-28x20" check relies
        // on.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                album + "-" + w + "x" + h + ".png");
        writePng(f, w, h, color);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        // Every photo of one album shares the same bucket id (the album's hashCode) and display
        // name, so together they form one album.
        v.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode() + "");
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // EXTERNAL_CONTENT_URI has the "media" authority, so this insert reaches the FakeMedia
        // registered in reset().
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        return f.getPath();
    }

    private static void writePng(File f, int w, int h, int color) throws IOException {
        // The external files directory may not exist yet, so the parent directories are created
        // first.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument does not change the pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream gives null for bytes it cannot decode, and the caller's getWidth then
            // throws NullPointerException.
            return BitmapFactory.decodeStream(in);
        }
    }
}
