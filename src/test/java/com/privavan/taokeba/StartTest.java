/*
 * Covers the start-up path and MainActivity's tab host. On a first run a YSDialog asks for
 * consent: its first link opens the terms page in WebViewEveryOneActivity, and its OK button
 * starts MainActivity, finishes IndexActivity and clears the is_first flag. Later runs go straight
 * to MainActivity. Tapping tab buttons swaps the visible fragment and tab colour, and a recreated
 * MainActivity holds exactly one fragment view, fragment1's.
 */
package com.privavan.taokeba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lemon.utils.SPUtils;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.dialog.YSDialog;
import com.privavan.taokeba.student.activity.IndexActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunAsksForConsentThenOpensMain() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YSDialog && dialog.isShowing());

        // 《服务协议》 opens the terms page in the web page screen
        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.tv_content)).getText();
        // The consent text must carry exactly two clickable spans, and the first of them must be
        // the service-terms link; reordering the spans in the text breaks this test.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(dialog.findViewById(R.id.tv_content));
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(WebViewEveryOneActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is built from AppUtil.URL, which AppTestBase points at the backend's
        // port, so the comparison holds whatever port was bound.
        assertEquals(AppUtil.URL + "web/serviceTerm.action", web.getStringExtra("url"));
        WebViewEveryOneActivity page = Robolectric.buildActivity(WebViewEveryOneActivity.class, web).setup().get();
        // Expects the page's WebView to be the first child of the ll_web container; the shadow
        // then reports the last URL it was asked to load.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals(AppUtil.URL + "web/serviceTerm.action", shadowOf(webView).getLastLoadedUrl());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
        // The read defaults to true when the key is missing, so getting false proves the OK tap
        // stored it.
        assertFalse(SPUtils.getInstance("data").getBoolean("is_first", true));
    }

    @Test
    public void laterRunsGoStraightToMain() {
        // Storing false before IndexActivity is built takes the no-dialog branch, so a started
        // intent is expected at once with no click.
        SPUtils.getInstance("data").put("is_first", false);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void tabsShowTheirHosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.fragment1.isVisible());
        main.findViewById(R.id.ll_two).performClick();
        // Idling the main looper runs whatever the tab click posted before fragment visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragment2.isVisible());
        assertFalse(main.fragment1.isVisible());
        // After tapping ll_two, mContentFragment holds the string "fragment2", and tv_two takes
        // the noraml_green colour.
        assertEquals("fragment2", main.mContentFragment);
        assertEquals(main.getResources().getColor(R.color.noraml_green), main.tv_two.getCurrentTextColor());
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragment4.isVisible());
        assertFalse(main.fragment2.isVisible());
    }

    @Test
    public void recreatedMainShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a configuration change: the tabs restored by the system do not stay beside the new ones
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(R.id.fl_main);
        // ll_two was the shown tab before recreation, yet the rebuilt activity must show fragment1
        // alone: one child in fl_main, which is fragment1's view.
        assertEquals(1, content.getChildCount());
        assertEquals(main.fragment1.getView(), content.getChildAt(0));
        assertTrue(main.fragment1.isVisible());
    }
}
