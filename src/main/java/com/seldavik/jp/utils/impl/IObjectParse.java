package com.seldavik.jp.utils.impl;

import com.seldavik.jp.utils.BaseModel;

/**
 * Converts between BaseModel objects and XML strings, both directions; failures surface as
 * Exception.
 */
public interface IObjectParse {

	/**
	 * Object转换成XML
	 * @param object
	 * @return
	 */
	String ObjectToXml(BaseModel object) throws Exception;


	/**
	 * XML转换成Object
	 * @param xml
	 * @return
	 */
	BaseModel XmlToObject(String xml) throws Exception;


}
