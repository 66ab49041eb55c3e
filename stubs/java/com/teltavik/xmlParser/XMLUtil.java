/*
 * Stand-in for the UniPay billing SDK's XML parser: fills a bean's fields from the elements of the
 * same name in an answer; null when the answer is not XML.
 */
package com.teltavik.xmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLUtil {

	public static Object parserXml(Class<?> beanClass, InputStream in) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			Object bean = beanClass.newInstance();
			for (Field field : beanClass.getDeclaredFields()) {
				NodeList nodes = root.getElementsByTagName(field.getName());
				if (nodes.getLength() > 0) {
					field.setAccessible(true);
					field.set(bean, nodes.item(0).getTextContent());
				}
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}
}
