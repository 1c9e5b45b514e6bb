package com.seldavik.jp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.InputStream;

public class MePlayWave {
  private final String file = "//sdcard//Video//guoqipiao.wav";
  private static final String tag="22";
  AudioTrack at=null;
  int pcmlen=0;
  static byte[] buffer=null;
  
  public MePlayWave(){
	}
  public void loadSound(InputStream stream) {
	    try {
	  	  buffer=new byte[1024*1024*2];
	      int len=stream.read(buffer);
	  	  Log.i(tag, "fis len="+len);    	 
	  	  Log.i(tag, "0:"+(char)buffer[0]);
	  	  // Bytes 40 to 43 of a standard 44-byte WAV header hold the data length, little-endian;
	  	  // bytes 01 02 00 00 give 0x201 = 513.
	  	  pcmlen=buffer[43] & 0xFF; pcmlen=pcmlen*256+(buffer[42] & 0xFF); pcmlen=pcmlen*256+(buffer[41] & 0xFF); pcmlen=pcmlen*256+(buffer[40] & 0xFF);//计算pcm长度
	  	  // Channel count is read from bytes 22 and 23 and bit depth from bytes 34 and 35, high
	  	  // byte first. These bytes are signed, so any byte of 0x80 or above gives a wrong value.
	  	  int channel=buffer[23];channel=channel*256+buffer[22];//计算声道数
	  	  int bits=buffer[35];bits=bits*256+buffer[34];//计算采样精度
	  	  Log.i(tag, "pcmlen="+pcmlen+",channel="+channel+",bits="+bits);
	  	  //创建AudioTrack并同时启动播放
	  		at=new AudioTrack(AudioManager.STREAM_MUSIC,44100,channel,AudioFormat.ENCODING_PCM_16BIT,pcmlen, AudioTrack.MODE_STATIC);
	          // PCM data starts right after the 44-byte header. The buffer holds one read of up to
	          // 2 MiB, so a longer file is cut short.
	          at.write(buffer, 44, pcmlen);
	          Log.i(tag, "write 1...");
	          at.play();
	          Log.i(tag, "play 1...");
	          if(at.getPlayState()==AudioTrack.PLAYSTATE_STOPPED){
	        	  Log.i(tag, "pay is stop...");
	        	  at.stop();
	              at.release();
	          }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
  }

}
