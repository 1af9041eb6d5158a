package com.garsavel.learnchinesepinyin.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The sound icon. Its drawable is the speaker animation, which runs while a clip plays and rests
 * on its first frame otherwise.
 */
public class AnimationImageView extends ImageView {

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPaused(boolean paused) {
		AnimationDrawable animation = (AnimationDrawable) getDrawable();
		if (paused) {
			animation.stop();
			animation.selectDrawable(0);
		} else {
			animation.start();
		}
	}
}
