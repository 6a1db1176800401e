/*
 * Drives the QR scanner screen under Robolectric, handing CustomCaptureFragment.decodeFrame a
 * bitmap directly in place of a camera image and then checking what the scan started, toasted or
 * finished. Frames are either made locally with ZXing's QRCodeWriter or, for a class code, read
 * from the image the server returns for class 1. scanner() must run after signIn; it grants the
 * camera permission, opens the fourth tab of MainActivity and builds SMCDActivity from the intent
 * its scan row starts. cameraDeniedCloses skips the grant and the tab, so the screen asks for the
 * permission itself. getNextStartedActivity takes each start off Robolectric's record, so a second
 * scan in one test is checked against its own start.
 */
package com.privavan.taokeba.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.publicactivity.qrcode.CustomCaptureFragment;
import com.privavan.taokeba.publicactivity.qrcode.SMCDActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.tkb.ExchangeSubjectActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

public class ScanTest extends AppTestBase {

    /** A camera frame showing a QR code of this text. */
    private static Bitmap frame(String text) throws Exception {
        // The UTF-8 character-set hint lets non-ASCII text such as 爱尚淘课 be encoded and read back
        // unchanged.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each set module becomes a black pixel and each unset one white, written row by
                // row: the pixel at x=3, y=2 lands at index 2*width+3, the layout
                // Bitmap.createBitmap expects when the stride equals the width.
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** The QR code of class 1 that its teacher shows: getClassQrCode's image, as a camera frame. */
    private static Bitmap classCode() throws Exception {
        // Asks the server, with uid=2 in the query, for a class code; the JSON body names class 1,
        // and the answer's data.qrCodePath points to the image.
        HttpURLConnection post = (HttpURLConnection) new URL(AppUtil.MyURL + "getClassQrCode.action?uid=2").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{\"classId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        String path = JSON.parseObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("qrCodePath");
        BufferedImage image = ImageIO.read(new URL(path));
        int w = image.getWidth();
        int h = image.getHeight();
        // getRGB returns packed ARGB ints in row order with scan width w, the same layout
        // Bitmap.createBitmap takes, so the pixels need no conversion.
        return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
    }

    /** 扫一扫 from the 我的 tab, the camera permission granted. */
    private SMCDActivity scanner() {
        // The grant is in place before either activity is built, so SMCDActivity starts with the
        // camera permission; without it the screen requests it, as cameraDeniedCloses shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        // Running the queued main-thread work lets the fourth tab's fragment attach, so fragment4
        // has a view to search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(R.id.rl_scan).performClick();
        // The click only records the start; the intent is taken off that record, checked and then
        // used to build the scanner screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SMCDActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SMCDActivity.class, intent).setup().get();
    }

    private static CustomCaptureFragment camera(SMCDActivity scan) {
        // The capture fragment is looked up in fl_my_container; the cast throws if another
        // fragment sits there.
        return (CustomCaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    @Test
    public void scanALinkOpensThePageWithTheToken() throws Exception {
        signIn("1");
        SMCDActivity scan = scanner();
        camera(scan).decodeFrame(frame(AppUtil.URL + "front/newsDetail.action?newsId=11"));
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewEveryOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("扫一扫", intent.getStringExtra("title"));
        // The link already has a query, so the token is joined with &: ...newsId=11 becomes
        // ...newsId=11&token= followed by the signed-in token.
        assertEquals(AppUtil.URL + "front/newsDetail.action?newsId=11&token=" + AppUtil.userToken, intent.getStringExtra("url"));

        // the torch toggles, 关闭 closes
        ImageView light = scan.findViewById(R.id.img_light);
        // Each click flips the torch icon, first to the open mipmap and then back to the closed
        // one.
        light.performClick();
        assertEquals(R.mipmap.icon_qc_sdt_open, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals(R.mipmap.icon_qc_sdt_close, shadowOf(light.getDrawable()).getCreatedFromResId());
        // Opening a link leaves the scanner running; only img_close finishes it.
        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.img_close).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanAnOwnLinkWithoutQueryOrAnOutsideLinkOrText() throws Exception {
        signIn("1");
        SMCDActivity scan = scanner();
        // a link of the app's own server without a query: the token is its query
        camera(scan).decodeFrame(frame(AppUtil.URL + "front/termService.action"));
        // Here ? joins the token, since termService.action has no query of its own.
        assertEquals(AppUtil.URL + "front/termService.action?token=" + AppUtil.userToken,
                shadowOf(scan).getNextStartedActivity().getStringExtra("url"));
        // a link to another site opens as it is, without the token
        camera(scan).decodeFrame(frame("http://example.com/page?id=1"));
        // The same scanner takes every frame; each start is taken off as it is checked, so this
        // intent belongs to the second frame.
        assertEquals("http://example.com/page?id=1", shadowOf(scan).getNextStartedActivity().getStringExtra("url"));
        // plain text and JSON without data are no class code
        for (String code : new String[]{"爱尚淘课", "{\"courseId\":1}"}) {
            // Clearing the toast record makes the assertion see this frame's toast, not the
            // previous round's.
            ShadowToast.reset();
            camera(scan).decodeFrame(frame(code));
            assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
            // A failed parse starts nothing and keeps the scanner open for another try.
            assertNull(shadowOf(scan).getNextStartedActivity());
            assertFalse(scan.isFinishing());
        }
    }

    @Test
    public void scanAClassCodePrefillsTheExchange() throws Exception {
        // User 3 scans the code fetched on behalf of user 2.
        signIn("3");
        SMCDActivity scan = scanner();
        camera(scan).decodeFrame(classCode());
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(ExchangeSubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("courseId"));
        // Unlike a link, a class code finishes the scanner once the exchange screen is started.
        assertTrue(scan.isFinishing());
        // Building the started screen from the scanner's intent checks that it is enough for the
        // course's name and number to be filled in.
        ExchangeSubjectActivity exchange = Robolectric.buildActivity(ExchangeSubjectActivity.class, intent).setup().get();
        assertEquals("机械设计基础", ((EditText) exchange.findViewById(R.id.et_subjectname)).getText().toString());
        assertEquals("JXSJ2020", ((EditText) exchange.findViewById(R.id.et_subjectnum)).getText().toString());
    }

    @Test
    public void aFrameWithNoCodeFailsToParse() throws Exception {
        signIn("1");
        SMCDActivity scan = scanner();
        // a frame with no code in it
        camera(scan).decodeFrame(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void cameraDeniedCloses() {
        signIn("1");
        // Built without scanner(): no camera grant and no intent, so on setup the screen asks for
        // the camera itself.
        SMCDActivity scan = Robolectric.buildActivity(SMCDActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The system's answer is simulated by calling the callback with the request's own code and
        // PERMISSION_DENIED for its one permission.
        scan.onRequestPermissionsResult(112, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}
