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
	  	  // The last track is released before a new one is made; a static track stays playing.
	  	  if(at!=null){
	  		  at.release();
	  	  }
	  	  buffer=new byte[1024*1024*2];
	      int len=0,n;
	      while(len<buffer.length && (n=stream.read(buffer,len,buffer.length-len))>0){
	    	  len+=n;
	      }
	  	  Log.i(tag, "fis len="+len);    	 
	  	  Log.i(tag, "0:"+(char)buffer[0]);
	  	  // Bytes 40 to 43 of a standard 44-byte WAV header hold the data length, little-endian;
	  	  // bytes 01 02 00 00 give 0x201 = 513.
	  	  pcmlen=buffer[43] & 0xFF; pcmlen=pcmlen*256+(buffer[42] & 0xFF); pcmlen=pcmlen*256+(buffer[41] & 0xFF); pcmlen=pcmlen*256+(buffer[40] & 0xFF);//计算pcm长度
	  	  if(pcmlen>len-44){
	  		  pcmlen=len-44;
	  	  }
	  	  // Channel count is read from bytes 22 and 23 and bit depth from bytes 34 and 35, high
	  	  // byte first. These bytes are signed, so any byte of 0x80 or above gives a wrong value.
	  	  int channel=buffer[23];channel=channel*256+buffer[22];//计算声道数
	  	  int bits=buffer[35];bits=bits*256+buffer[34];//计算采样精度
	  	  int rate=buffer[27] & 0xFF; rate=rate*256+(buffer[26] & 0xFF); rate=rate*256+(buffer[25] & 0xFF); rate=rate*256+(buffer[24] & 0xFF);//计算采样率
	  	  Log.i(tag, "pcmlen="+pcmlen+",channel="+channel+",bits="+bits);
	  	  //创建AudioTrack并同时启动播放
	  		at=new AudioTrack(AudioManager.STREAM_MUSIC,rate,channel==2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO,
	  				bits==8?AudioFormat.ENCODING_PCM_8BIT:AudioFormat.ENCODING_PCM_16BIT,pcmlen, AudioTrack.MODE_STATIC);
	          // PCM data starts right after the 44-byte header. The buffer holds the stream's first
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
