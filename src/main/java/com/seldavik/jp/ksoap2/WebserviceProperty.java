/*
 * Holds one named argument for a web service request: a name paired with an untyped value. Both
 * stay null when the no-argument constructor is used and the setters are not called.
 */
package com.seldavik.jp.ksoap2;

/**
 * @name WebserviceProperty
 * @todo WebService请求的一个参数：参数名与参数值
 */
public class WebserviceProperty {

	private String name;

	private Object value;

	public WebserviceProperty() {
	}

	public WebserviceProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
