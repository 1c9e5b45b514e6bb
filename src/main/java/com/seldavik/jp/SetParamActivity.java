/*
 * Lets the user view, fill in and save the scanner's settings: exit time, continuous-scan flag,
 * device MAC, garden gate ID and server address, all kept in the "paramFile" shared preferences.
 * onCreate loads the saved values into the form and rebuilds WebserviceHandle.url from any saved
 * address. Buttons fill the MAC from the Wi-Fi adapter or fetch the gate ID on a background
 * thread, whose XML reply is handled by gardenHandler. Saving validates every field, writes the
 * preferences, updates static fields other screens can read, and returns to IndexActivity.
 */
package com.seldavik.jp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.seldavik.jp.ksoap2.MyHandleThread;
import com.seldavik.jp.ksoap2.WebserviceHandle;
import com.seldavik.jp.utils.BaseModel;
import com.seldavik.jp.utils.ObjectParse;
import com.seldavik.jp.utils.SysApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetParamActivity extends Activity {
	public static SharedPreferences shared; // 保存数据的 实例 ， 在整个工程项目中只实例化一次
	public static String MAC_NUM = "";
	static WifiInfo wifiinfo;
	static WifiManager wifiManager;
	public static String GARDENID = "";
	public static String SERVICE_ADDR = "/services/androidBook?wsdl";
	/**
	 * Only pre-fills the address field when nothing is saved; it reaches WebserviceHandle.url only
	 * once the user saves or fetches the gate ID.
	 */
	public static String DEFAULT_ADDR = "http://service.example";
	
	/**
	 * Mirrors the "nextFlag" preference; set in onCreate and again on save.
	 */
	public static boolean isStartNext = false;
	/**
	 * Assigned by the save handler, never below 20.
	 */
	public static int scanTime = 20;

	/**
	 * Shared static parser, used by gardenHandler to turn the service's XML reply into a
	 * BaseModel.
	 */
	public static ObjectParse xmlParse = new ObjectParse();// 解析XML

	public Button getMac_Button; // 自动获取MAC
	public Button gardenID_button; // 自动获取GardenID
	public Button saveSet_button; // 保存
	public EditText mac_editText; // 设备MAC值
	public EditText gardenId_editText; // 园区的ID
	public EditText serviceAddr_editText; // 服务器地址
	public EditText exitTime_editText; // 扫描退出时间
	public Button backButton; // 返回上一页
	public CheckBox nextScan_checkBox; // 是否连续扫描

	public Thread gardenThread;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		SysApplication.getInstance().addActivity(this);

		// The static instance is created on first use and reused by later instances of this
		// screen.
		if (shared == null) {
			shared = SetParamActivity.this.getSharedPreferences("paramFile", MODE_PRIVATE);
		}
		
		String serviceStr = shared.getString("serviceAddr", "");
		if (serviceStr != null && !"".equals(serviceStr)) {
			if (!serviceStr.startsWith("http")) {
				serviceStr = "http://" + serviceStr;
			}

			WebserviceHandle.url = serviceStr + SERVICE_ADDR;
		}

		backButton = (Button) findViewById(R.id.set_back);
		backButton.setOnClickListener(myBackListener);

		exitTime_editText = (EditText) findViewById(R.id.exitTime_EditText);
		// "20" matches the minimum that the save handler enforces.
		String exitTimeStr = shared.getString("exitTime", "20");
		exitTime_editText.setText(exitTimeStr);

		nextScan_checkBox = (CheckBox) findViewById(R.id.nextScan_CheckBox);

		// Only "0" leaves the box unchecked; any other stored value checks it.
		String nextFlagStr = shared.getString("nextFlag", "0");
		if ("0".equals(nextFlagStr)) {
			nextScan_checkBox.setChecked(false);
			isStartNext = false;
		} else {
			nextScan_checkBox.setChecked(true);
			isStartNext = true;
		}

		mac_editText = (EditText) findViewById(R.id.mac_editText);
		String macStr = shared.getString("MAC", "");
		System.out.println("macStr ---- " + macStr);
		mac_editText.setText(macStr);

		gardenId_editText = (EditText) findViewById(R.id.gardenId_editText);
		String gardenIdStr = shared.getString("gardenID", "");
		System.out.println("gardenIdStr ---- " + gardenIdStr);
		gardenId_editText.setText(gardenIdStr);

		serviceAddr_editText = (EditText) findViewById(R.id.serviceAddr_editText);
		String serviceAddr = shared.getString("serviceAddr", "");
		System.out.println("服务器地址---- " + serviceAddr);
		if("".equals(serviceAddr)){
			serviceAddr = DEFAULT_ADDR;
		}
		serviceAddr_editText.setText(serviceAddr);

		getMac_Button = (Button) findViewById(R.id.getMac_button);
		getMac_Button.setOnClickListener(getMacListener);

		gardenID_button = (Button) findViewById(R.id.getGardenId_Button);
		gardenID_button.setOnClickListener(getGardenIdListener);

		saveSet_button = (Button) findViewById(R.id.sureSet_Button);
		saveSet_button.setOnClickListener(saveSetListener);
	}

	/**
	 * 获取设备WiFi网卡的MAC地址
	 * 
	 * @param c
	 * @return
	 */
	public static String getMacAddress(Context c) {
		// Reads the address of the current Wi-Fi connection info.
		wifiManager = (WifiManager) c.getSystemService(c.WIFI_SERVICE);
		wifiinfo = wifiManager.getConnectionInfo();

		System.out.println("wifi mac" + wifiinfo.getMacAddress());

		return wifiinfo.getMacAddress();
	}

	public View.OnClickListener getMacListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String macStr = getMacAddress(SetParamActivity.this);

			if (macStr != null && !"".equals(macStr)) {
				// Colons become dashes, e.g. "aa:bb:cc" becomes "aa-bb-cc", the form shown and
				// later saved.
				macStr = macStr.replace(":", "-");
				mac_editText.setText(macStr);
			} else {
				Toast.makeText(SetParamActivity.this, "未获取到手机MAC值，请输入...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public View.OnClickListener getGardenIdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Editable macStr = mac_editText.getText();
			Editable service = serviceAddr_editText.getText();
			
			// The MAC is checked before the address, so with both empty only the MAC prompt
			// appears.
			if (macStr != null && !"".equals(macStr.toString())) {
				if (service != null && !"".equals(service.toString().trim())) {
					String serviceAddr = service.toString();

					if (serviceAddr != null && !"".equals(serviceAddr)) {
						if (!serviceAddr.startsWith("http")) {
							serviceAddr = "http://" + serviceAddr;
						}

						// Sets the static URL before the request starts, so the fetch uses the
						// address currently typed rather than the saved one.
						WebserviceHandle.url = serviceAddr + SetParamActivity.SERVICE_ADDR;
					}
					
					// Starts the "getMyIDMebile" call on a new thread, passing the trimmed MAC as
					// parameter "ip" and gardenHandler, whose handleMessage parses msg.obj.
					gardenThread = new Thread(new MyHandleThread(gardenHandler, 1, "getMyIDMebile", new String[][] { { "ip", macStr.toString().trim() } }));
					gardenThread.start();
				} else {
					Toast.makeText(SetParamActivity.this, "请输入服务器地址...", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SetParamActivity.this, "请输入设备MAC值...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public View.OnClickListener saveSetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String exitTimeStr = exitTime_editText.getText().toString();
			String macStr = mac_editText.getText().toString();
			String gardenIDStr = gardenId_editText.getText().toString();
			String serviceAddr = serviceAddr_editText.getText().toString();
			
			// Fields are checked in order: exit time, MAC, gate ID, address. The first empty one
			// shows its prompt and nothing is saved.
			if (exitTimeStr != null && !"".equals(exitTimeStr.trim())) {
				if (macStr != null && !"".equals(macStr.trim())) {
					if (gardenIDStr != null && !"".equals(gardenIDStr.trim())) {
						if (serviceAddr != null && !"".equals(serviceAddr.trim())) {
							int time;
							try {
								// Non-numeric input such as "abc" shows a prompt and returns
								// before any preference is written.
								time = Integer.valueOf(exitTimeStr.trim());
							} catch (NumberFormatException e) {
								Toast.makeText(SetParamActivity.this, "请输入扫描退出时间...", Toast.LENGTH_SHORT).show();
								return;
							}
							
							// Values below 20 are raised, e.g. "5" (or "-3") is saved as 20, while
							// "30" stays 30.
							if(time < 20){
								time = 20;
							}
							scanTime = time;
							// Each value is written and committed in its own edit.
							shared.edit().putString("exitTime", time+"").commit();
							
							String nextFlag = "0";
							if(nextScan_checkBox.isChecked()){
								nextFlag = "1";
								isStartNext = true;
							}
							else{
								isStartNext = false;
							}
							
							shared.edit().putString("nextFlag", nextFlag).commit();
							
							shared.edit().putString("MAC", macStr).commit();
							shared.edit().putString("gardenID", gardenIDStr).commit();
							shared.edit().putString("serviceAddr",serviceAddr).commit();
							
							if (serviceAddr != null && !"".equals(serviceAddr)) {
								if (!serviceAddr.startsWith("http")) {
									serviceAddr = "http://" + serviceAddr;
								}

								WebserviceHandle.url = serviceAddr + SetParamActivity.SERVICE_ADDR;
							}
							
							Intent intent = new Intent();   
			                // CLEAR_TOP brings back an existing IndexActivity and closes
			                // activities above it, and finish() closes this screen as well.
			                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
			                intent.setClass(SetParamActivity.this, IndexActivity.class);   
			                startActivity(intent); 
			                SetParamActivity.this.finish();
						} else {
							Toast.makeText(SetParamActivity.this, "请输入服务器地址...", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SetParamActivity.this, "请输入或自动获取园门ID编号...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SetParamActivity.this, "请输入设备MAC值...", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SetParamActivity.this, "请输入扫描退出时间...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public View.OnClickListener myBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();   
            // Leaves without saving; form edits are lost, but a gate ID fetched by gardenHandler
            // is already saved.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
            intent.setClass(SetParamActivity.this, IndexActivity.class);   
            startActivity(intent); 
            SetParamActivity.this.finish();
		}
	};

	/**
	 * Receives the gate-ID lookup result; msg.obj is expected to hold the service's XML text.
	 */
	public Handler gardenHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			System.out.println("gardenHandler --- " + msg.obj);
			try {
				if (msg.obj != null && !"".equals(msg.obj.toString())) {
					BaseModel model = xmlParse.XmlToObject(msg.obj
							.toString());

					List<Map> modelList = model.getNodes();

					if (modelList.size() > 0) {
						// Each node overwrites GARDENID and the field, so with two nodes the
						// second node's "igardengateid" is what remains and is saved.
						for (Map dataNode : modelList) {
							GARDENID = dataNode.get("igardengateid").toString();
							gardenId_editText.setText(GARDENID);
						}

						// The fetched ID is saved right away, apart from the save button.
						shared.edit().putString("gardenID", GARDENID).commit();
					} else {
						Toast.makeText(SetParamActivity.this, "获到园门ID不成功，请输入...",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SetParamActivity.this, "获到园门ID不成功，请输入...",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(SetParamActivity.this, "获到园门ID不成功，请输入...",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			if (SetParamActivity.this.getCurrentFocus() != null) {
				if (SetParamActivity.this.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager manager = (InputMethodManager) SetParamActivity.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);

					manager.hideSoftInputFromWindow(SetParamActivity.this
							.getCurrentFocus().getWindowToken(), 0);
				}
			}
		}

		return super.onTouchEvent(event);
	}

}
