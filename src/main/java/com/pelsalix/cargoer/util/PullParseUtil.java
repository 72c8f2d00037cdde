/*
 * Parses province elements with city children into ProAndCity objects using an XML pull parser. A
 * province start tag creates a new object and city list and takes the tag's first attribute as the
 * name. Each city's text is added to the list, and the province end tag attaches the list and adds
 * the object to the result. Parse state lives in fields, so a single instance should not parse two
 * streams at once.
 */
package com.pelsalix.cargoer.util;

import com.pelsalix.cargoer.been.ProAndCity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能: Pull  xml解析
 * 
*/
public class PullParseUtil {
	private List<ProAndCity> proandcityList = null;
	private ArrayList<String> citys = null;
	private ProAndCity proandcity = null;

	public List<ProAndCity> parseXmlByPull(InputStream xmlStream)
			throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();// 获取解析工厂对象
		XmlPullParser xpp = factory.newPullParser();// 获取解析对象
		xpp.setInput(xmlStream, "utf-8");// 设置解析的相关输入
		int eventType = xpp.getEventType();// 获取事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {// 开始解析事件
				proandcityList = new ArrayList<ProAndCity>();
			} else if (eventType == XmlPullParser.START_TAG) {
				String lable = xpp.getName();
				if (lable.equals("province")) {
					proandcity = new ProAndCity();
					citys = new ArrayList<String>();
					// The attribute is taken by index 0, whatever its name.
					proandcity.setProvice(xpp.getAttributeValue(0));
				} else if (lable.equals("city")) {
					// nextText moves the parser onto the city's end tag, so the next() below
					// continues past it.
					citys.add(xpp.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (xpp.getName().equals("province")) {
					proandcity.setCitys(citys);
					proandcityList.add(proandcity);
				}
			}
			eventType = xpp.next();
		}
		// Since START_DOCUMENT is the first event, a document with no province elements returns an
		// empty list.
		return proandcityList;
	}

}
