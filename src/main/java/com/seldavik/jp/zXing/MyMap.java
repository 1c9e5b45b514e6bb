/*
 * Wraps one reply node map in a Serializable so it can travel as an Intent extra. The values in
 * the map must also be serializable.
 */
package com.seldavik.jp.zXing;

import java.io.Serializable;
import java.util.Map;

/**
 * 验票返回的一个节点，放进Bundle传给结果页面
 */
public class MyMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
