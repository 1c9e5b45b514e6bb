/*
 * Shows the outcome of one ticket check and speaks it aloud. onCreate takes a MyMap from the
 * launching intent and reads the status code in its "message1" entry. showResult turns that code
 * into a coloured headline and a detail text built from the static barcode and selected map
 * fields. It then plays a matching raw audio clip through a single MediaPlayer, so initWavSound
 * must run before showResult, and onDestroy releases that player. Either button clears the views
 * and goes back to the scanner or to the home page, depending on SetParamActivity.isStartNext.
 */
package com.seldavik.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldavik.jp.utils.SysApplication;
import com.seldavik.jp.zXing.CaptureActivity;
import com.seldavik.jp.zXing.MyMap;

import java.io.IOException;
import java.util.Map;

/**
 * 验票的显示结果页面
 *
 */
public class ShowResult extends Activity {

	// 验票返回的结果，以Map形式存放
	public MyMap myMap;

	// 显示的验票的信息
	public TextView resultView;
	// 显示提示信息
	public TextView recordView;

	// 确认按钮 跳转两个页面 一个是扫描页面 一个是首页
	public Button sureButton;

	// 返回按钮
	public Button backButton;

	/**
	 * 以下是播报的
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Used for both the left and right channels in setVolume, whose scale runs from 0.0 to 1.0, so
	 * each clip plays at a tenth of full scalar volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	// 播报类
	public static MePlayWave playWave = new MePlayWave();

	// 条形码
	public static String barcode = "";

	/**
	 * The order here matters: the layout is set before findViewById, and initWavSound runs before
	 * showResult because every branch of showResult ends in playWavSound, which uses mediaPlayer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks this page to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.result);

		SysApplication.getInstance().addActivity(this); // 将当前页面添加进列表 为了关闭时使用

		// The launcher must put a MyMap under the extra key "resultMap"; it is read back by
		// casting the bundle value.
		Bundle bundle = this.getIntent().getExtras(); // 获取验票返回的Map 放到了Bundle中
		myMap = (MyMap) bundle.get("resultMap");

		resultView = (TextView) findViewById(R.id.ticketResult_TextView);// 验票的信息
		recordView = (TextView) findViewById(R.id.ticketRecord_TextView);// 提示

		// 设置确认按钮和返回按钮
		sureButton = (Button) findViewById(R.id.result_sure_Button);
		sureButton.setOnClickListener(myResultButtonListener);
		backButton = (Button) findViewById(R.id.resultBack_button);
		backButton.setOnClickListener(myResultButtonListener);

		// 播报的
		initWavSound();

		// Both the wrapper and its inner map must be present. Otherwise only a toast shows, both
		// text views keep their layout text and no clip plays.
		if (myMap != null && myMap.getMap() != null) {
			showResult(myMap.getMap());
		} else {
			Toast.makeText(ShowResult.this, "获取票信息不成功，请重试...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据message1的检票标志显示结果并播报
	 */
	public void showResult(Map<String, Object> messMap) {
		// Needs more than two entries, so a map holding only "message1" and one other key ends at
		// the toast below. "message1" carries the status code as text and is parsed to an int
		// before the switch.
		if (messMap != null && messMap.size() > 2) {
			String ticketFlag = messMap.get("message1").toString();
			if (ticketFlag != null && !"".equals(ticketFlag)) {
				int flag = Integer.valueOf(ticketFlag);
				// Reject codes get a red headline; codes 1, 2 and 3 get gold, rgb(255,215,0). Each
				// branch plays one clip. Branches that never touch recordView (-10, -11, 1, 2, -7
				// and default) leave it with its layout text.
				switch (flag) {

				case -9: {
					String mess = "该票已检过";
					// The span runs from 0 to the string's length, so the whole headline is
					// coloured. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking
					// on the colour.
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// Builds the earlier check record: the ticket number from the static barcode,
					// then up to three record lines taken from message13, message14 and message15.
					// Each line is added only when its key is non-null. For example, with only
					// message13 present, the text is "票号：" plus the barcode, a newline, "检票纪录：", a
					// newline, then message13 and a newline.
					StringBuffer str = new StringBuffer();
					str.append("票号：");
					str.append(barcode);
					str.append("\n");
					if (messMap.get("message13") != null) {
						str.append("检票纪录：");
						str.append("\n");
						str.append(messMap.get("message13").toString());
						str.append("\n");
					}
					if (messMap.get("message14") != null) {
						// The leading spaces indent the second and third record lines below the
						// first one.
						str.append("         ");
						str.append(messMap.get("message14").toString());
						str.append("\n");
					}
					if (messMap.get("message15") != null) {
						str.append("          ");
						str.append(messMap.get("message15").toString());
						str.append("\n");
					}
					// Writes the built record to standard output as well as to the screen.
					System.out.println("sbf --- " + str.toString());
					String remess = str.toString();
					SpannableStringBuilder spanStyle2 = new SpannableStringBuilder(remess);
					spanStyle2.setSpan(new ForegroundColorSpan(Color.RED), 0, remess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Unlike the other detail texts, this record is coloured red along its whole
					// length.
					recordView.setText(spanStyle2);
					// 播报
					playWavSound(R.raw.yishiyong);
					break;
				}

				case -10: {
					String str = "请稍候验票";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(str);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.shaohouyanpiao);
					break;
				}

				case -11: {
					String str = "检票超时";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(str);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.yanzhengcaoshi);
					break;
				}

				case -99: {
					String str = "挂失票";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(str);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// A lost ticket shows only its number, taken from the static barcode, with no
					// map fields.
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.guashipiao);
					break;
				}

				// Codes 1 and 2 each show a single gold line with no detail text and play their
				// own clips.
				case 1: {
					String mess = "票需登记指纹，请到窗口登记";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.rgb(255, 215, 0)), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.dengjizhiwen);
					break;

				}
				case 2: {
					String mess = "票需验证指纹，请到闸机刷票";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.rgb(255, 215, 0)), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.yanzhengzhiwen);
					break;
				}

				case 3: {
					String mess = "有效票";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.rgb(255, 215, 0)), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 只显示： 票号 票名是message2 单价是message3
					// 人群种类是message5 有效开始是message6 有效结束是message7
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					if (messMap.get("message2") != null) {
						sbf.append("票名：");
						sbf.append(messMap.get("message2").toString());
						sbf.append("\n");
					}
					if (messMap.get("message3") != null) {
						sbf.append("单价：");
						sbf.append(messMap.get("message3").toString());
						sbf.append("\n");
					}
					if (messMap.get("message5") != null) {
						sbf.append("人群种类：");
						sbf.append(messMap.get("message5").toString());
						sbf.append("\n");
					}
					if (messMap.get("message6") != null) {
						sbf.append("有效期(开始)：");
						sbf.append(messMap.get("message6").toString());
						sbf.append("\n");
					}
					if (messMap.get("message7") != null) {
						sbf.append("有效期(结束)：");
						sbf.append(messMap.get("message7").toString());
						sbf.append("\n");
					}
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.huanyinguanglin);

					break;
				}

				// Shows the headline only and plays its clip.
				case -7: {
					String mess = "竹筏停排";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.zhufatingpai);
					break;
				}

				case -5: {
					String mess = "该票已过有效期";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 只显示： 票号 票名是message2 单价是message3
					// 人群种类是message5 有效开始是message6 有效结束是message7
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					if (messMap.get("message2") != null) {
						sbf.append("票名：");
						sbf.append(messMap.get("message2").toString());
						sbf.append("\n");
					}
					if (messMap.get("message3") != null) {
						sbf.append("单价：");
						sbf.append(messMap.get("message3").toString());
						sbf.append("\n");
					}
					if (messMap.get("message5") != null) {
						sbf.append("人群种类：");
						sbf.append(messMap.get("message5").toString());
						sbf.append("\n");
					}
					if (messMap.get("message6") != null) {
						sbf.append("有效期(开始)：");
						sbf.append(messMap.get("message6").toString());
						sbf.append("\n");
					}
					if (messMap.get("message7") != null) {
						sbf.append("有效期(结束)：");
						sbf.append(messMap.get("message7").toString());
						sbf.append("\n");
					}
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.guoqipiao);
					break;
				}

				case -4: {
					String mess = "未到检票开始时间";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 只显示： 票号 票名是message2 单价是message3
					// 人群种类是message5 有效开始是message6 有效结束是message7
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					if (messMap.get("message2") != null) {
						sbf.append("票名：");
						sbf.append(messMap.get("message2").toString());
						sbf.append("\n");
					}
					if (messMap.get("message3") != null) {
						sbf.append("单价：");
						sbf.append(messMap.get("message3").toString());
						sbf.append("\n");
					}
					if (messMap.get("message5") != null) {
						sbf.append("人群种类：");
						sbf.append(messMap.get("message5").toString());
						sbf.append("\n");
					}
					if (messMap.get("message6") != null) {
						sbf.append("有效期(开始)：");
						sbf.append(messMap.get("message6").toString());
						sbf.append("\n");
					}
					if (messMap.get("message7") != null) {
						sbf.append("有效期(结束)：");
						sbf.append(messMap.get("message7").toString());
						sbf.append("\n");
					}
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.weiqiyong);
					break;
				}

				case -3: {
					String mess = "此设备不能检该票";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);

					// Like codes -99, -2 and -1, the detail text is just the ticket number.
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.tongdaobukeshiyong);
					break;
				}

				case -2: {
					String mess = "票已退订";
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(mess);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, mess.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.piaoyituiding);
					break;
				}

				case -1: {
					String str = "无效票";// 此处显示的是错误信息
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(str);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					StringBuffer sbf = new StringBuffer();
					sbf.append("票号：");
					sbf.append(barcode);
					sbf.append("\n");
					recordView.setText(sbf.toString());
					// 播报
					playWavSound(R.raw.wuxiaopiao);
					break;

				}

				// Any code not listed above, such as 0 or 4, shows the unknown-ticket headline but
				// reuses the clip of code -1.
				default: {
					String str = "未知票";// 此处显示的是错误信息
					SpannableStringBuilder spanStyle = new SpannableStringBuilder(str);
					spanStyle.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultView.setText(spanStyle);
					// 播报
					playWavSound(R.raw.wuxiaopiao);

					break;
				}
				}
			} else {
				// Reached when "message1" is an empty string.
				Toast.makeText(ShowResult.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ShowResult.this, "获取检票数据不成功...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 确认和返回按钮的监听, 用来设置跳转页面
	 */
	public View.OnClickListener myResultButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both views are cleared before leaving, whichever path is taken.
			resultView.setText("");
			recordView.setText("");
			// The static flag SetParamActivity.isStartNext chooses between scanning the next
			// ticket and going home.
			if (SetParamActivity.isStartNext) {
				Intent intent = new Intent();
				intent.setClass(ShowResult.this, CaptureActivity.class);
				// The scanner's result goes on to the home page that started this one, which
				// checks the next ticket in the same mode.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				// Finishing removes this result page, so Back from the scanner does not return to
				// a stale result.
				finish();
			} else {
				Intent intent = new Intent();
				// CLEAR_TOP means that if IndexActivity is already in the task, the activities
				// above it are closed instead of a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(ShowResult.this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Frees the native player resources. Nulling the field keeps a later call from reaching
		// the released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 播报结束 收尾
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		// Rewinds to the start once playback ends, leaving the player positioned at the beginning
		// of the clip.
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * 初始化 初始化音频播报工具
	 */
	public void initWavSound() {
		// The guard stops repeated calls from creating a second player and dropping the first
		// without releasing it.
		if (mediaPlayer == null) {
			// 使用音乐流播放
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
		}
	}

	public void playWavSound(int voiceFlag) {

		// A raw resource is stored inside the package, so it is opened as a descriptor with a
		// start offset and length, and all three values are passed to setDataSource.
		AssetFileDescriptor file = ShowResult.this.getResources().openRawResourceFd(voiceFlag);

		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			// The descriptor is closed right after setDataSource, before prepare.
			file.close();
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			// prepare is synchronous and returns only once the clip is ready to start.
			mediaPlayer.prepare();

		} catch (IOException e) {
			// After an IOException the player is released and never rebuilt here, so later calls to
			// this method on the same activity would dereference null.
			mediaPlayer.release();
			mediaPlayer = null;
			try {
				file.close();
			} catch (IOException ignored) {
			}
		}
		// Start runs only if the try block finished; the catch path has already nulled the player.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
}
