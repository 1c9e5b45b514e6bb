/*
 * Home screen of a ticket-checking app with three tiles: check a ticket, look one up, or open the
 * settings. onCreate copies saved preferences into static fields of SetParamActivity and
 * WebserviceHandle. Tapping a tile sets the shared static cid and opens CaptureActivity. When a
 * scan returns, onActivityResult beeps, shows a progress dialog and starts a MyHandleThread
 * carrying the garden ID, the barcode and the mode. checkHandler or monitorHandler then closes the
 * dialog, parses the XML reply and opens ShowResult with the reply's first node, or shows a
 * failure toast.
 */
package com.seldavik.jp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldavik.jp.ksoap2.MyHandleThread;
import com.seldavik.jp.ksoap2.WebserviceHandle;
import com.seldavik.jp.utils.BaseModel;
import com.seldavik.jp.utils.SysApplication;
import com.seldavik.jp.zXing.CaptureActivity;
import com.seldavik.jp.zXing.MyMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 首页
 *
 */
public class IndexActivity extends Activity {

    /**
     * Sent unchanged as the md5str parameter of every ticket request; being static, it is shared
     * by all instances.
     */
    public static String md5str = "";
    /**
     * Opened in onActivityResult and dismissed by whichever handler gets the reply, so both must
     * reach it through this field.
     */
    public ProgressDialog dialog;
    // 界面按扭
    public LinearLayout checkLayout; // 检票
    public LinearLayout setLayout; // 参数设置
    public LinearLayout monitorLayout; // 闸口监控
    public Thread checkThread;
    public Thread monitorThread;
    private boolean playBeep;
    /**
     * Volume scale from 0 to 1, applied to both channels of the beep.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Created on the first beep and kept for reuse.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Mode of the next scan request: "1" checks a ticket and "2" only looks it up. Being static,
     * it keeps its value into onActivityResult.
     */
    public static String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index);

        // 为了以后方便干干的退出，我们将此activity加入list进行管理
        SysApplication.getInstance().addActivity(this);


        // The preferences live in a static field of SetParamActivity, so they are opened only if
        // nothing has opened them yet.
        if (SetParamActivity.shared == null) {
            SetParamActivity.shared = getSharedPreferences("paramFile", MODE_PRIVATE);
        }

        String serviceStr = SetParamActivity.shared.getString("serviceAddr", "");
        if (serviceStr != null && !"".equals(serviceStr)) {
            if (!serviceStr.startsWith("http")) {
                serviceStr = "http://" + serviceStr;
            }
            WebserviceHandle.url = serviceStr + SetParamActivity.SERVICE_ADDR;
        }
        String time = SetParamActivity.shared.getString("exitTime", "20");
        // Defaults to 20. A stored value that is not an integer makes Integer.valueOf throw, and
        // onCreate then fails.
        SetParamActivity.scanTime = Integer.valueOf(time);
        String nextScan = SetParamActivity.shared.getString("nextFlag", "0");
        // A missing value or "0" turns isStartNext off; any other stored value turns it on.
        if ("0".equals(nextScan)) {
            SetParamActivity.isStartNext = false;
        } else {
            SetParamActivity.isStartNext = true;
        }

        checkLayout = (LinearLayout) findViewById(R.id.checkTicket_LinearLayout);
        monitorLayout = (LinearLayout) findViewById(R.id.monitorTicket_LinearLayout);
        setLayout = (LinearLayout) findViewById(R.id.setTicket_LinearLayout);

        checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cid = "1";
                // The garden ID is read again on each tap, so changes saved in settings take
                // effect. Checking needs both the ID and a service URL.
                SetParamActivity.GARDENID = SetParamActivity.shared.getString("gardenID", "");
                if (!"".equals(SetParamActivity.GARDENID) && !"".equals(WebserviceHandle.url)) {
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    // Without them the user is sent to settings and this screen is closed.
                    Toast.makeText(IndexActivity.this, "请先设置检票参数...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, SetParamActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        monitorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cid = "2";
                SetParamActivity.GARDENID = SetParamActivity.shared.getString("gardenID", "");
                // A lookup needs only the garden ID, not the service URL.
                if ("".equals(SetParamActivity.GARDENID)) {
                    Toast.makeText(IndexActivity.this, "请先设置检票参数...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, SetParamActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });

        setLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IndexActivity.this, SetParamActivity.class);
                startActivity(intent);
                // The home screen is closed when settings open, as on the two fallback paths
                // above.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the Home key the launcher is brought up and this app's process is killed, which ends
        // all its activities and clears its static state.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // 关闭当前的进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // 二维码扫描结果拿到
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Request code 0 is used for both CaptureActivity and ShowResult, so a result from either
        // arrives here. A request starts only on RESULT_OK with a non-empty RESULT extra.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String barcode = intent.getStringExtra("RESULT");
                // ShowResult gets the full scanned text, before any comma suffix is cut off.
                ShowResult.barcode = barcode;
                System.out.println("扫描到的条码---" + barcode);
                if (barcode != null && !"".equals(barcode)) {
                    playWavSound(R.raw.beep);
                    // Only the part before the first comma is sent: ABC,123 becomes ABC.
                    if (barcode.contains(",")) {
                        barcode = barcode.split(",")[0];
                    }
                    // cid is empty only if no tile was pressed in this process, so the request
                    // defaults to checking.
                    if ("".equals(cid)) {
                        cid = "1";
                    }

                    dialog = ProgressDialog.show(this, "", "正在获取数据，请稍候...", true);
                    dialog.show();

                    // 按检票或查票发起请求
                    if ("1".equals(cid)) {
                        // For garden G1 and barcode ABC this gives G1,ABC,JP. The lookup branch
                        // uses CX instead of JP.
                        String param = SetParamActivity.GARDENID + "," + barcode + ",JP";
                        System.out.println("条码扫描检票.... " + param);
                        // checkHandler goes to the worker and reads the reply text from msg.obj.
                        // The progress dialog stays open until then.
                        checkThread = new Thread(new MyHandleThread(checkHandler, 2, "CheckscTicketmebile",
                                new String[][]{{"ticketstr", param}, {"md5str", md5str}}));
                        checkThread.start();
                    } else if ("2".equals(cid)) {
                        String param = SetParamActivity.GARDENID + "," + barcode + ",CX";
                        System.out.println("条码扫描查票.... " + param);
                        monitorThread = new Thread(new MyHandleThread(monitorHandler, 3, "CheckscTicketmebile",
                                new String[][]{{"ticketstr", param}, {"md5str", md5str}}));
                        monitorThread.start();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.capture, menu);
        return true;
    }

    public Handler checkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The dialog is closed first, so it goes away on every outcome, including each failure
            // toast below.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            System.out.println("checkHandler --- " + msg.obj);
            try {
                if (msg.obj != null && !"".equals(msg.obj.toString())) {

                    // xmlParse is a static field of SetParamActivity. If it or the parsed model is
                    // null, the NullPointerException is caught below and the failure toast is
                    // shown.
                    BaseModel model = SetParamActivity.xmlParse.XmlToObject(msg.obj.toString());

                    List<Map> modelList = model.getNodes();
                    MyMap myMap = new MyMap();
                    // Only the first node is used; an empty list counts as no data.
                    if (modelList.size() > 0) {
                        Map<String, Object> messMap = modelList.get(0);
                        myMap.setMap(messMap);

                        Intent intent = new Intent(IndexActivity.this, ShowResult.class);
                        Bundle bundle = new Bundle();
                        // MyMap wraps the node map so it can go into the Bundle as a Serializable.
                        bundle.putSerializable("resultMap", myMap);
                        intent.putExtras(bundle);
                        // Because this also uses request code 0, ShowResult's result comes back to
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Follows the same steps as checkHandler, for replies to lookup requests (cid "2").
     */
    public Handler monitorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            System.out.println("monitorHandler --- " + msg.obj);
            try {
                if (msg.obj != null && !"".equals(msg.obj.toString())) {

                    BaseModel model = SetParamActivity.xmlParse.XmlToObject(msg.obj.toString());

                    List<Map> modelList = model.getNodes();
                    MyMap myMap = new MyMap();
                    if (modelList.size() > 0) {
                        Map<String, Object> messMap = modelList.get(0);
                        myMap.setMap(messMap);

                        Intent intent = new Intent(IndexActivity.this, ShowResult.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resultMap", myMap);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(IndexActivity.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
            }

        }
    };

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void playWavSound(int res) {
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // No beep is played in silent or vibrate mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built only once. res is read only on that first build, so later calls
        // replay whichever sound was loaded first.
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(res);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and set to null, so the next call tries to
                // build it again.
                mediaPlayer.release();
                mediaPlayer = null;
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
