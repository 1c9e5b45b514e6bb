/*
 * Holds a service reply as an ordered list of maps, one map for each reply node.
 */
package com.seldavik.jp.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务返回的数据：每个节点一个Map，键为子元素名，值为其文本
 */
public class BaseModel {

	private List<Map> nodes = new ArrayList<Map>();

	public List<Map> getNodes() {
		return nodes;
	}
}
