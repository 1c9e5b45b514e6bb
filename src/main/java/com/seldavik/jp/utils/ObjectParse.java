/*
 * Converts between service XML and a BaseModel in both directions, using a fixed two-level shape:
 * each element under the root becomes one map, and each element under that becomes one key with
 * its text. ObjectToXml builds the string by hand, while XmlToObject parses it with the platform
 * DOM parser. A model written and read back keeps its node order and key order, but every value
 * comes back as a string.
 */
package com.seldavik.jp.utils;

import com.seldavik.jp.utils.impl.IObjectParse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 服务返回的XML与BaseModel之间的转换。
 * 格式：根元素下每个子元素是一个节点，节点的每个子元素是一个键及其文本，
 * 如 &lt;root&gt;&lt;node&gt;&lt;igardengateid&gt;3&lt;/igardengateid&gt;&lt;/node&gt;&lt;/root&gt;
 */
public class ObjectParse implements IObjectParse {

	@Override
	public String ObjectToXml(BaseModel object) throws Exception {
		StringBuilder xml = new StringBuilder("<root>");
		for (Map<?, ?> node : object.getNodes()) {
			xml.append("<node>");
			for (Map.Entry<?, ?> entry : node.entrySet()) {
				xml.append('<').append(entry.getKey()).append('>');
				// Values go through String.valueOf, so a null value is written as the text null.
				// Only &, < and > are escaped, and & must be replaced first or the entities made
				// by the later replacements would be escaped again.
				xml.append(String.valueOf(entry.getValue()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				xml.append("</").append(entry.getKey()).append('>');
			}
			xml.append("</node>");
		}
		return xml.append("</root>").toString();
	}

	@Override
	public BaseModel XmlToObject(String xml) throws Exception {
		// The string is turned into UTF-8 bytes because the parser reads a byte stream.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		BaseModel model = new BaseModel();
		// Only element children of the root count as nodes, so whitespace or text between nodes is
		// skipped and indented XML gives the same model as compact XML.
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (Node key = node.getFirstChild(); key != null; key = key.getNextSibling()) {
					if (key.getNodeType() == Node.ELEMENT_NODE) {
						// getTextContent gathers the text of any deeper elements too. If a key
						// repeats inside one node, the later text replaces the earlier value but
						// keeps the first position.
						map.put(key.getNodeName(), key.getTextContent());
					}
				}
				model.getNodes().add(map);
			}
		}
		return model;
	}
}
