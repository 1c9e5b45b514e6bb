/*
 * Runs one SOAP request off the caller's thread and reports the result to an Android Handler. Each
 * constructor fills the fields for one of WebserviceHandle's two call shapes. run picks the shape
 * by whether the two-dimensional param is set, then posts a Message whose what is the thread id
 * and whose obj is the response text.
 */
package com.seldavik.jp.ksoap2;

import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

/**
 * @name MyHandleThread
 * @todo ClientWebService线程类
 */

public class MyHandleThread implements Runnable {

	private Handler handler;
	private String method;
	private String[] parameters;
	private int mThreadId;
	private String methodCode;
	private String md5str;
	
	/**
	 * Set only by the String[][] constructor; when non-null it selects the name/value call in run,
	 * and parameters, methodCode and md5str are not used.
	 */
	private String[][] param;

	public MyHandleThread() {
	}
	
	public MyHandleThread(Handler handler, int threadId, String method, String[] parameters) {
		this.handler = handler;
		this.method = method;
		this.parameters = parameters;
		this.mThreadId = threadId;
	}
	
	public MyHandleThread(Handler handler, int threadId, String method, String methodCode, String[] parameters, String md5str) {
		this.handler = handler;
		this.method = method;
		this.parameters = parameters;
		this.mThreadId = threadId;
		this.methodCode = methodCode;
		this.md5str = md5str;
	}
	
	public MyHandleThread(Handler handler, int threadId, String method, String[][] parameters) {
		this.handler = handler;
		this.method = method;
		this.param = parameters;
		this.mThreadId = threadId;
	}

	@Override
	public void run() {
		Message msg = new Message();
		// The thread id lets one Handler tell apart replies from several requests.
		msg.what = this.mThreadId;
		try {
			System.out.println("method -- " + method);
			System.out.println("pramaters -- " + Arrays.toString(param));
			// A two-dimensional param array is sent as rows of {name, value}; a one-dimensional one
			// goes with methodCode and md5str.
			msg.obj = param != null ? WebserviceHandle.getWebserviceXml(method, param)
					: WebserviceHandle.getWebserviceXml(method, methodCode, parameters, md5str);
		} catch (Exception e) {
			// Any failure still produces a reply, with an empty string as the result, so the
			// Handler always hears back.
			msg.obj = "";
		}
		handler.sendMessage(msg);
	}

}
