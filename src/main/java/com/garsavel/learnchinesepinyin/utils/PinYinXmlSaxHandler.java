package com.garsavel.learnchinesepinyin.utils;

import com.garsavel.learnchinesepinyin.domain.PinYinResourceBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads a category's asset XML, whose entries look like
 * {@code <pinyin name="zh" miaohong="mh_z.lsh,mh_h.lsh" sound="zh" jieshao="h_s_zh" gif="h_s_zh" sound_text="知" />},
 * and appends one bean per entry to the given list, in document order.
 */
public class PinYinXmlSaxHandler extends DefaultHandler {

	private ArrayList<PinYinResourceBean> pinyinlist;

	public PinYinXmlSaxHandler(ArrayList<PinYinResourceBean> pinyinlist) {
		this.pinyinlist = pinyinlist;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("pinyin".equals(qName)) {
			pinyinlist.add(new PinYinResourceBean(attributes.getValue("name"), attributes.getValue("miaohong"),
					attributes.getValue("sound"), attributes.getValue("jieshao"), attributes.getValue("gif"),
					attributes.getValue("sound_text")));
		}
	}
}
