/*
 * Wraps a ksoap2 HttpTransportSE bound to one endpoint URL and sends RPC-style SOAP calls to it.
 * Each invoke builds a SoapObject for the method under the stored namespace and adds each
 * WebserviceProperty as a named property, in order. It wraps that object in an envelope of the
 * given version, posts it with the stored SOAP action and returns the envelope's response. One
 * transport is shared by all calls on an instance, and each call overwrites its debug flag.
 */
package com.seldavik.jp.ksoap2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @name MyWebService
 * @todo 客户端WebService类
 */

public class MyWebService {

	private String nameSpace = "http://127.0.0.1";
	
	private String soap_action = "http://127.0.0.1";
	
	private HttpTransportSE httpTransportSE;
	
	/**
	 * 构造函数
	 * @param nameSpace
	 * @param soap_action
	 * @param wsdlUrl
	 */
	public MyWebService(String nameSpace, String soap_action, String wsdlUrl) {
		this.nameSpace = nameSpace;
		this.soap_action = soap_action;
		// The second argument is the transport timeout in milliseconds, here ten seconds.
		this.httpTransportSE = new HttpTransportSE(wsdlUrl, 10000);
	}
	
	/**
	 * @return the nameSpace
	 */
	public String getNameSpace() {
		return nameSpace;
	}

	/**
	 * @return the soap_action
	 */
	public String getSoap_action() {
		return soap_action;
	}

	/**
	 * @return the httpTransportSE
	 */
	public HttpTransportSE getHttpTransportSE() {
		return httpTransportSE;
	}

	/**
	 * 服务方法调用
	 * @param methodName
	 * @param properties
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public Object invoke(String methodName, WebserviceProperty ...properties) 
				throws IOException, XmlPullParserException {
		// Defaults to envelope version 110, without .NET serialization and with transport debug
		// off.
		return invoke(methodName, 110, false, false, properties);
	}
	
	public Object invoke(String methodName, int version, boolean dotNet, boolean debug, WebserviceProperty ...properties) 
		throws IOException, XmlPullParserException {
		
		//1.创建SoapObject对象  
        //Namespace, 要执行的服务器方法名称  
        SoapObject soapObject = new SoapObject(this.nameSpace, methodName);  
        
        //参数  
        if(properties != null){
        	// An empty varargs list adds no properties; only an explicit null array skips the loop
        	// and its print.
        	for(WebserviceProperty webserviceProperty : properties){
        		soapObject.addProperty(webserviceProperty.getName(), webserviceProperty.getValue());
        	} 
        	System.out.println("soapObject --- "+soapObject.toString());
        }
        
        //2.创建SoapSerializationEnvelope对象,要调用的服务器版本  
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(version); 
        
        //如果是调用DOTNET写的Web Service，需设置SoapSerializationEnvelope的dotNet属性为true。  
        envelope.bodyOut = soapObject;  
        // dotNet changes how ksoap2 writes the request so that .NET services accept it.
        envelope.dotNet = dotNet;
        //4.设置SoapSerializationEnvelope的outputSoapObject属性
        envelope.setOutputSoapObject(soapObject); 
        
        //增加一个HttpTransportSE的调试功能：
        httpTransportSE.debug = debug; 
        
        //5.参数urlForSoapAction  
        httpTransportSE.call(soap_action, envelope);
		
		// Returns the result object taken from the response body; WebserviceHandle turns it into
		// text with toString.
		return envelope.getResponse();
	}

	/**
	 * ClientWebService调用
	 */
	public static void main(String[] args) throws IOException, XmlPullParserException {
		// Sample entry point that calls login with two credential properties and prints the
		// result; it needs a reachable endpoint.
		MyWebService wService = new MyWebService("http://service.example/services/androidBook",
												"http://service.example/services/",
												"http://service.example/services/androidBook");
		System.out.println(wService.invoke("login",
							new WebserviceProperty("usid", "demo_user"),
							new WebserviceProperty("pwd", "PASSWORD_PLACEHOLDER")));
	}
}
