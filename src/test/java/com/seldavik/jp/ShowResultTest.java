/*
 * Checks the result page for each result code in message1 of a reply node: the headline text, its
 * colour, the record text and the last sound played. It also checks that a node with too few
 * entries only shows a toast. The buttons must lead home or, with continuous scanning, back to the
 * scanner with the result forwarded. Finally, the page's player must be released once the page is
 * gone. Nodes arrive the way the home page sends them, wrapped in MyMap under resultMap.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.seldavik.jp.zXing.CaptureActivity;
import com.seldavik.jp.zXing.MyMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShowResultTest extends AppTestCase {

    /**
     * The rgb value 255,215,0 is the colour expected for codes 1, 2 and 3; every other code
     * expects red.
     */
    private static final int GOLD = Color.rgb(255, 215, 0);
    private static final String NUMBER = "票号：B1\n";
    /**
     * Full details are the number line followed by five labelled lines built from message2,
     * message3, message5, message6 and message7.
     */
    private static final String DETAILS = NUMBER + "票名：成人票\n单价：120\n人群种类：成人\n有效期(开始)：2020-01-01\n有效期(结束)：2099-12-31\n";

    /** Opens the result page on a reply node, as IndexActivity hands it on. */
    private static ShowResult show(Map<String, Object> node) {
        return open(node).get();
    }

    private static ActivityController<ShowResult> open(Map<String, Object> node) {
        MyMap myMap = new MyMap();
        myMap.setMap(node);
        // MyMap is Serializable, so the node rides in the intent the same way it does in the app.
        Intent intent = new Intent().putExtra("resultMap", myMap);
        return Robolectric.buildActivity(ShowResult.class, intent).setup();
    }

    private static Map<String, Object> node(String code) {
        Map<String, Object> node = new LinkedHashMap<>();
        // message1 to message7 are filled in order: code, name, price, number, group, and the
        // start and end of validity.
        String[] values = {code, "成人票", "120", "B1", "成人", "2020-01-01", "2099-12-31"};
        for (int i = 0; i < values.length; i++) {
            node.put("message" + (i + 1), values[i]);
        }
        // message13 to message15 are the check records shown only for code -9, each indented
        // differently on its line.
        node.put("message13", "R1");
        node.put("message14", "R2");
        node.put("message15", "R3");
        return node;
    }

    @Test
    public void eachCodeShowsItsTextColourRecordsAndPrompt() {
        // Each row gives the code, headline, colour, record text and expected raw sound. The code
        // 7 is outside the known set and gets the same sound as -1.
        Object[][] cases = {
            {"-9", "该票已检过", Color.RED, NUMBER + "检票纪录：\nR1\n         R2\n          R3\n", R.raw.yishiyong},
            {"-10", "请稍候验票", Color.RED, "", R.raw.shaohouyanpiao},
            {"-11", "检票超时", Color.RED, "", R.raw.yanzhengcaoshi},
            {"-99", "挂失票", Color.RED, NUMBER, R.raw.guashipiao},
            {"1", "票需登记指纹，请到窗口登记", GOLD, "", R.raw.dengjizhiwen},
            {"2", "票需验证指纹，请到闸机刷票", GOLD, "", R.raw.yanzhengzhiwen},
            {"3", "有效票", GOLD, DETAILS, R.raw.huanyinguanglin},
            {"-7", "竹筏停排", Color.RED, "", R.raw.zhufatingpai},
            {"-5", "该票已过有效期", Color.RED, DETAILS, R.raw.guoqipiao},
            {"-4", "未到检票开始时间", Color.RED, DETAILS, R.raw.weiqiyong},
            {"-3", "此设备不能检该票", Color.RED, NUMBER, R.raw.tongdaobukeshiyong},
            {"-2", "票已退订", Color.RED, NUMBER, R.raw.piaoyituiding},
            {"-1", "无效票", Color.RED, NUMBER, R.raw.wuxiaopiao},
            {"7", "未知票", Color.RED, "", R.raw.wuxiaopiao},
        };
        // The static barcode is set to match the ticket number B1 that every node carries.
        ShowResult.barcode = "B1";
        for (Object[] c : cases) {
            String code = (String) c[0];
            ShowResult result = show(node(code));
            Spanned text = (Spanned) result.resultView.getText();
            assertEquals(c[1], text.toString());
            // The first foreground span in the headline carries its colour, and the code is the
            // assertion message so a failing row can be identified.
            assertEquals(code, c[2], text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(code, c[3], result.recordView.getText().toString());
            // Only the last recorded source is compared, because sounds keeps every source from
            // earlier rows.
            assertEquals(code, raw((Integer) c[4]), sounds.get(sounds.size() - 1));
        }
    }

    @Test
    public void mapOfTwoEntriesToasts() {
        // Two entries are too few for a reply, so the page shows the failure toast and leaves the
        // headline empty.
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("message1", "3");
        node.put("message2", "成人票");
        ShowResult result = show(node);
        assertEquals("获取检票数据不成功...", ShadowToast.getTextOfLatestToast());
        assertEquals("", result.resultView.getText().toString());
    }

    @Test
    public void buttonsGoHomeOrBackToScannerWhenContinuous() {
        // Without continuous scanning, back opens home and clears the headline as the page
        // finishes.
        ShowResult result = show(node("3"));
        result.backButton.performClick();
        Intent home = next(result);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(result.isFinishing());
        assertEquals("", result.resultView.getText().toString());

        // With continuous scanning, the confirm button reopens the scanner and forwards its result
        // past this page to whoever opened it.
        SetParamActivity.isStartNext = true;
        result = show(node("3"));
        result.sureButton.performClick();
        Intent scan = next(result);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(result.isFinishing());
    }

    @Test
    public void finishedPageReleasesItsPlayer() {
        ActivityController<ShowResult> page = open(node("3"));
        // The player is read from its private field before the page goes away.
        MediaPlayer player = ReflectionHelpers.getField(page.get(), "mediaPlayer");
        page.get().backButton.performClick();
        // Running the rest of the lifecycle must bring the player to END, the state MediaPlayer
        // enters after release.
        page.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
