/*
 * Plain data holder for one pinyin resource entry. It holds six strings, filled through the full
 * constructor or the setters, and each getter returns its field as stored.
 */
package com.garsavel.learnchinesepinyin.domain;

public class PinYinResourceBean {
	/**
	 * 0255.34<br>
	 * r<br>
	 * sound0294.mp3<br>
	 * sound0254.mp3<br>
	 * rd.gif<br>
	 * 人
	 */
	private String name;// 0255.34
	private String miaohong_name;// r
	private String sound_name;// sound0294.mp3
	private String jieshao_name;// sound0254.mp3
	private String gif_name;// rd.gif
	private String sound_text;// 人

	public PinYinResourceBean(String name, String miaohong_name, String sound_name, String jieshao_name, String gif_name,
			String sound_text) {
		super();
		this.name = name;
		this.miaohong_name = miaohong_name;
		this.sound_name = sound_name;
		this.jieshao_name = jieshao_name;
		this.gif_name = gif_name;
		this.sound_text = sound_text;

	}

	/**
	 * Leaves every field null until the matching setter runs.
	 */
	public PinYinResourceBean() {

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMiaohong_name(String miaohong_name) {
		this.miaohong_name = miaohong_name;
	}

	public void setSound_name(String sound_name) {
		this.sound_name = sound_name;
	}

	public void setJieshao_name(String jieshao_name) {
		this.jieshao_name = jieshao_name;
	}

	public void setGif_name(String gif_name) {
		this.gif_name = gif_name;
	}

	public void setSound_text(String sound_text) {
		this.sound_text = sound_text;
	}

	public String getName() {
		return name;
	}

	public String getMiaohong_name() {
		return miaohong_name;
	}

	public String getSound_name() {
		return sound_name;
	}

	public String getJieshao_name() {
		return jieshao_name;
	}

	public String getGif_name() {
		return gif_name;
	}

	public String getSound_text() {
		return sound_text;
	}

	/**
	 * Lists all six fields in declaration order for logging; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "PinYinResourceBean [name=" + name + ", miaohong_name=" + miaohong_name + ", sound_name=" + sound_name
				+ ", jieshao_name=" + jieshao_name + ", gif_name=" + gif_name + ", sound_text=" + sound_text + "]";
	}

}
