/*
 * Static entry points that turn a method name plus arguments into a SOAP call through a fresh
 * MyWebService and return the response as text. Settings live in shared static fields: url must be
 * assigned first. The name/value overload derives nameSpace and soap_action from url; the packed
 * overload reuses them as they stand, so it depends on an earlier call or assignment. Both use
 * envelope version 110 with .NET serialization and debug on.
 */
package com.seldavik.jp.ksoap2;

/**
 * 
 * @todo 封装访问webservices服务器端业务的通用方法
 */
public class WebserviceHandle {
	
	public static String url = "";
	
	public static String nameSpace = "";
	public static String soap_action = "";
	
	public static String webXml = "";
	
	/***
	 * 每个参数为{参数名，参数值}
	 * nameSpace与soap_action取url去掉末尾5个字符
	 * @param method
	 * @param param
	 * @return xml
	 * @throws Exception
	 */
	public static String getWebserviceXml(String method, 
				Object[][] param)throws Exception {
		System.out.println("------------");
		System.out.println("url ---" +  WebserviceHandle.url );
		// Drops the last five characters, so "abcdefgh" gives "abc"; url must hold at least five
		// characters or substring throws.
		WebserviceHandle.nameSpace=WebserviceHandle.url.substring(0, WebserviceHandle.url.length()-5);
		WebserviceHandle.soap_action=WebserviceHandle.url.substring(0, WebserviceHandle.url.length()-5);
		System.out.println("nameSpace --- " +  WebserviceHandle.nameSpace );
		System.out.println("soap_action --- " +  WebserviceHandle.soap_action );
		MyWebService wService = new MyWebService(	WebserviceHandle.nameSpace,
										WebserviceHandle.soap_action,
										WebserviceHandle.url);
		// Row i becomes property i: element 0 gives the name via toString, and element 1 is passed
		// as the value unchanged; a row shorter than two throws.
		WebserviceProperty[] pro = new WebserviceProperty[param.length];
		for (int i=0;i<param.length;i++) {
			WebserviceProperty property = new WebserviceProperty();
			property.setName(param[i][0].toString());
			property.setValue(param[i][1]);
			pro[i] = property;
		}
		return wService.invoke(method, 110, true, true, pro).toString();
	}
	
	public static String getWebserviceXml(String method, String methodCode, String[] param, String md5str)throws Exception {
		System.out.println(WebserviceHandle.url);
		System.out.println(WebserviceHandle.nameSpace);
		System.out.println(WebserviceHandle.soap_action);
		MyWebService wService = new MyWebService(	WebserviceHandle.nameSpace,
										WebserviceHandle.soap_action,
										WebserviceHandle.url);
		// Always sends exactly three properties, in the order method, params, md5str.
		WebserviceProperty[] pro = new WebserviceProperty[3];
		pro[0] = new WebserviceProperty("method", methodCode);
		
		// 参数以"|"拼接
		StringBuffer parameter = new StringBuffer();
		// Joins with "|" between items only, so {"a","b","c"} becomes "a|b|c" and an empty array
		// becomes "".
		for (int i=0;i<param.length;i++) {
			parameter.append(param[i]);
			if(i<param.length-1){
				parameter.append("|");
			}
		}
		
		pro[1] = new WebserviceProperty("params", parameter.toString());
		
		pro[2] = new WebserviceProperty("md5str", md5str);
		return wService.invoke(method, 110, true, true, pro).toString();
	}
}
