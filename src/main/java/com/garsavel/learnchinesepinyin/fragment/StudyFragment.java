/*
 * Shows one group of pinyin items, chosen by the integer "studyType" argument, as a single row of
 * buttons in a horizontal scroll view, with an animated picture, a text, a stroke view and two
 * sound clips for the selected item. onCreateView parses the matching asset XML into
 * PinYinResourceBean objects, then builds the button row from a constant string array and studies
 * the first selection. Grid taps, the previous and next buttons, the sound icon and the mPlayNext
 * runnable all change selectId and call studyPinYin. studyPinYin finds the bean, then miaoHong
 * loads raw byte buffers into the stroke view and playSound plays the sound clip followed by the
 * jieshao clip. When the jieshao clip ends, the next item plays one second later, so a whole group
 * can run through on its own. onPause and onSaveInstanceState save the clip positions and the
 * selected index, and onCreateView reads them back to resume the same clip.
 */
package com.garsavel.learnchinesepinyin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.adapter.PinYinListAdapter;
import com.garsavel.learnchinesepinyin.domain.PinYinResourceBean;
import com.garsavel.learnchinesepinyin.observer.ScreenObserver;
import com.garsavel.learnchinesepinyin.observer.ScreenObserver.ScreenStateListener;
import com.garsavel.learnchinesepinyin.utils.Constant;
import com.garsavel.learnchinesepinyin.utils.PinYinXmlSaxHandler;
import com.garsavel.learnchinesepinyin.view.AnimationImageView;
import com.garsavel.miaohonglshview.MHLshUpLowLetterView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@SuppressLint("NewApi")
public class StudyFragment extends Fragment implements OnClickListener {
	private static final String TAG = "StudyFragment";
	/**
	 * Milliseconds after a player starts before message 3 turns its looping off. Until then a
	 * player loops, so its completion listener can only fire at the end of a pass that finishes
	 * after this point.
	 */
	private static final long DELAY_LOOP_CANCEL = 600;
	private Context mContext;
	private View mView;
	private LayoutInflater mInflater;
	private HorizontalScrollView scrollView;
	private LinearLayout pinyinListLayout;
	private GridView gridview;
	private ImageView gifview;
	private List<HashMap<String, String>> data;
	private ArrayList<PinYinResourceBean> pinyinlist;
	private PinYinResourceBean pinyinres = null;//被选中的拼音资源
	private Bundle savedState;
	private final int COLUMNWIDTHPX = 100;
	/**
	 * After the first studyPinYin call uses it, it is set to -1, and from then on beans are found
	 * by name.
	 */
	private int letter;//当从其他页面过来时，保存哪个字母被选中
	/**
	 * Index of the current item in data and among the grid's children. Every selection path
	 * updates it, and onSaveInstanceState saves it under "selectLetter".
	 */
	private int selectId = 0;
	private Button next_btn;
	private Button pre_btn;
	private TextView content_tv;
	/**
	 * These two flags follow the enabled state of the next and previous buttons. The starting
	 * values match index 0, where only next is usable.
	 */
	private boolean next_btn_clickable = true;
	private boolean pre_btn_clickable = false;
	private MediaPlayer player1;
	private MediaPlayer player2;
	private Configuration mConfiguration = null;
	private MHLshUpLowLetterView mMHLshUpLowLetterView = null;
	private int mLetterIndex = 0;
	/**
	 * Set when studyPinYin picks a bean through letter. While it is true, the initial call skips
	 * its one second delay.
	 */
	private boolean mchangeScreen = false;
	private AnimationImageView sound_iv;
	private ScreenObserver mScreenObserver;
	/**
	 * mSeek and mSeek2 are restore positions in milliseconds, read from saved state and used once
	 * by playSound. tempSeek and tempSeek2 are taken in onPause and written out by
	 * onSaveInstanceState.
	 */
	private int mSeek = 0, mSeek2 = 0, tempSeek = 0, tempSeek2 = 0;
	/**
	 * Handler made with the looper of the thread that builds the fragment. Message 3 carries a
	 * MediaPlayer in obj and turns its looping off. Any exception from that call is printed and
	 * dropped. mPlayNext is also posted here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				try {
					MediaPlayer mp = (MediaPlayer) msg.obj;
					mp.setLooping(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Posted one second after an item's explanation clip ends. A new play and onPause remove it
	 * with the players.
	 */
	private final Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			autoPlayNext();
		}
	};

	public StudyFragment() {
	}
	/**
	 * The studyType code from the arguments. It picks both the asset file in doParseXml and the
	 * string array in initList.
	 */
	int value = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls return the cached view with its
		// grid, selection and fields unchanged.
		if (mView == null) {
			mContext = getActivity();
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			mInflater = inflater;
			mView = mInflater.inflate(R.layout.studydetail_frame,
					container, false);
			Bundle bundle = getArguments();
			// The fragment must be created with arguments, because a null bundle would throw here.
			// A missing key reads as 0.
			value = bundle.getInt("studyType");
			// On first creation the selected index comes from the arguments. On re-creation the
			// saved index and both clip positions are used instead.
			if (savedInstanceState == null) {
				letter = bundle.getInt("selectLetter");
			} else {
				mSeek = savedInstanceState.getInt("playSeek");
				mSeek2 = savedInstanceState.getInt("playSeek2");
				letter = savedInstanceState.getInt("selectLetter");
				
			}
			// selectId starts at the same index as letter, so the button states set in initView
			// and the first bean agree.
			selectId = letter;
			// Order matters. initView must set the buttons, scrollView and mConfiguration before
			// initGridView reads them, and the list must be parsed before the first studyPinYin
			// call indexes into it.
			doParseXml(value);
			initView(value);
			initList(value);

			// The back button pops the back stack, then replaces content_frame with the existing
			// fragment tagged "MainFragment" rather than creating a new one.
			mView.findViewById(R.id.back).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(
								View v) {
							FragmentTransaction fragmentTransaction = getFragmentManager()
									.beginTransaction();
							Fragment fragment = getFragmentManager()
									.findFragmentByTag("MainFragment");
							getFragmentManager()
									.popBackStack();
							fragmentTransaction.replace(
									R.id.content_frame,
									fragment,
									"MainFragment");
							fragmentTransaction.commit();
						}
					});
		}
		
		return mView;
	}
	/**
	 * Picks an asset file from the type code and runs a SAX parse with PinYinXmlSaxHandler, which
	 * is given pinyinlist. Bean order in the XML matters, because studyPinYin indexes the list
	 * with letter. Any failure while opening or parsing is printed and swallowed, and the list is
	 * left as the handler left it.
	 */
	private void doParseXml(int type){
		// A list that already exists is kept and passed to the handler again.
		if (pinyinlist == null) {
			pinyinlist = new ArrayList<PinYinResourceBean>();
		}
		try {
			String path = "";
			// The codes handled here are the same ones initList switches on. Any other code leaves
			// path empty.
			switch (type) {
			case 23:
				path = "pinyinresource_sm.xml";
				break;
			case 4://后鼻音韵母
				path = "pinyinresource_hbym.xml";
				break;
			case 5://前鼻音韵母
				path = "pinyinresource_qbym.xml";
				break;
			case 6://单韵母
				path = "pinyinresource_dym.xml";
				break;
			case 9:
				path = "pinyinresource_fym.xml";
				break;
			case 16:// 整体音节表
				path = "pinyinresource_ztyj.xml";
				break;
			}
			InputStream in = mContext.getAssets().open(path);
			// 得到SaxParserFactory
			InputSource is = new InputSource(in);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// 得到xmlreader
			XMLReader xmlreader = parser.getXMLReader();
			/* 设置saxhandler */
			PinYinXmlSaxHandler saxhandler = new PinYinXmlSaxHandler(pinyinlist);
			xmlreader.setContentHandler(saxhandler);
			xmlreader.parse(is);
			// The stream is closed only when the parse succeeds.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the bean in one of two ways. The first call after creation takes
	 * pinyinlist.get(letter) and clears letter to -1. Later calls scan for a name equal to
	 * currentPinyin, and the last match wins. If no bean matches, pinyinres keeps the previous
	 * bean, and null is only possible when none was ever set. Then it shows the picture and text,
	 * starts the stroke view and plays the clips.
	 */
	public void studyPinYin(String currentPinyin, boolean sound_flag, final boolean init_flag) {
		if (letter != -1) {// 说明是从其他页面过来的
			// Requires letter to be a valid index into pinyinlist. The index is used as is, with
			// no bounds check.
			pinyinres = pinyinlist.get(letter);
			mchangeScreen = true;
			letter = -1;
		} else {
			for (PinYinResourceBean bean : pinyinlist) {
				if (currentPinyin.equals(bean.getName())) {
					pinyinres = bean;
				}
			}
		}
		if (pinyinres == null) {
			return;
		} else {// 解析播放gif图片
			// The sound icon passes false, which replays the strokes and clips without reloading
			// the picture or the text.
			if (sound_flag) {
				// The drawable is named by the file name without its extension. For example, a
				// gif_name of "b.gif" splits on "." to "b".
				int resId = getResources().getIdentifier(
						pinyinres.getGif_name().split("\\.")[0], "drawable",
						mContext.getPackageName());
				Log.i(TAG, "gifview:--" + resId);
				Glide.with(this).load(resId).asGif()
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(gifview);
				content_tv.setText(pinyinres.getSound_text());
			}
		}
		// 播放发音
		if (init_flag && !mchangeScreen) {
			// This runnable goes to a new Handler, so removing callbacks on mHandler does not
			// cancel it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					miaoHong(pinyinres);
					playSound(init_flag, pinyinres);
				}
			}, 1000);
		} else {
			miaoHong(pinyinres);
			playSound(init_flag, pinyinres);
		}
	}

    /**
     * Stops and releases any current players and drops a pending move to the next item, then
     * plays the sound clip followed by the jieshao clip. When the second clip ends, the next item
     * plays unless this is the last one.
     */
    public void playSound(boolean init_flag, PinYinResourceBean pinyinres) {
        // Raw resource ids come from the file names without their extensions. getIdentifier
        // returns 0 when no resource has that name.
        int resId = getResources().getIdentifier(pinyinres.getSound_name().split(
                "\\.")[0], "raw", mContext.getPackageName());
        final int jieshao_soundresId = getResources().getIdentifier(
                pinyinres.getJieshao_name().split("\\.")[0], "raw",
                mContext.getPackageName());

        if (player1 != null) {
            player1.stop();
            player1.release();
            sound_iv.setPaused(true);
            player1 = null;
        }
        if (player2 != null) {
            player2.stop();
            player2.release();
            sound_iv.setPaused(true);
            player2 = null;
        }
        mHandler.removeCallbacks(mPlayNext);
        // A saved jieshao position skips the sound clip and resumes the jieshao clip at that
        // millisecond. mSeek2 is then cleared, so later plays start from the beginning.
        if (mSeek2 != 0) {
            player2 = MediaPlayer.create(mContext, jieshao_soundresId);
            player2.seekTo(mSeek2);
            // Looping starts on and message 3 turns it off after DELAY_LOOP_CANCEL, so the
            // completion listener below fires at the end of a later pass.
            player2.setLooping(true);
            player2.start();
            sound_iv.setPaused(false);
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.obj = player2;
            mHandler.sendMessageDelayed(msg, DELAY_LOOP_CANCEL);
            player2.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    sound_iv.setPaused(true);
                    // The next item plays one second later. The last index never advances.
                    if (selectId < data.size() - 1) {
                        mHandler.postDelayed(mPlayNext, 1000);
                    }
                }
            });
            mSeek2 = 0;
        } else {

            // The normal path. The sound clip resumes at mSeek once, then mSeek is cleared.
            player1 = MediaPlayer.create(mContext, resId);
            if (mSeek != 0) {
                player1.seekTo(mSeek);
                mSeek = 0;
            }
            player1.setLooping(true);
            player1.start();
            sound_iv.setPaused(false);
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.obj = player1;
            mHandler.sendMessageDelayed(msg, DELAY_LOOP_CANCEL);
            player1.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the sound clip ends, the jieshao clip is created and started the same
                    // way. player1 stays in its field until the next playSound call, a screen-off
                    // event or onPause.
                    sound_iv.setPaused(true);
                    player2 = MediaPlayer.create(mContext, jieshao_soundresId);
                    player2.setLooping(true);
                    player2.start();
                    sound_iv.setPaused(false);
                    Message msg_2 = mHandler.obtainMessage();
                    msg_2.what = 3;
                    msg_2.obj = player2;
                    mHandler.sendMessageDelayed(msg_2, DELAY_LOOP_CANCEL);
                    player2.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            sound_iv.setPaused(true);
                            // Same rule as in the branch above: the last index never moves on.
                            if (selectId < data.size() - 1) {
                                mHandler.postDelayed(mPlayNext, 1000);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Splits the miaohong name on commas into one to four raw resource names, reads each resource
     * into a byte array, gives the buffers and their count to the letter view, then starts it. For
     * example, "a.dat,o.dat" gives the ids for "a" and "o", set as the upper and lower buffers
     * with a count of 2.
     */
    public void miaoHong(PinYinResourceBean bean) {
        String miaoHongName = bean.getMiaohong_name();
        mMHLshUpLowLetterView = (MHLshUpLowLetterView) mView
                .findViewById(R.id.letter_view);
        // The view is stopped before anything is loaded, so any early return below leaves it
        // stopped.
        mMHLshUpLowLetterView.stop();
        // A name without a comma goes to the single-buffer branch at the end.
        if (miaoHongName.contains(",")) {
            String[] s = miaoHongName.split(",");
            int num = s.length;
            switch (num) {
            case 2:
                int[] resIds2 = {
                        getResources().getIdentifier(
                                s[0].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[1].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                };

                byte[] bufs2 = getMiaoHongData(resIds2[0]);
                byte[] bufs3 = getMiaoHongData(resIds2[1]);
                mLetterIndex++;
                if (mLetterIndex >= resIds2.length) {
                    mLetterIndex = 0;
                }
                // If any buffer fails to read, nothing is set and the view stays stopped.
                if (bufs2 == null || bufs3 == null) {
                    Log.i(TAG, "letter buf is null");
                    return;
                }

                mMHLshUpLowLetterView.setPinYinNumbers(2);
                mMHLshUpLowLetterView.setUpperLetterLshBuf(bufs2);
                mMHLshUpLowLetterView.setLowerLetterLshBuf(bufs3);
                mMHLshUpLowLetterView.start();
                break;
            case 3:
                int[] resIds3 = {
                        getResources().getIdentifier(
                                s[0].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[1].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[2].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName())
                };
                byte[] bufs4 = getMiaoHongData(resIds3[0]);
                byte[] bufs5 = getMiaoHongData(resIds3[1]);
                byte[] bufs6 = getMiaoHongData(resIds3[2]);
                mLetterIndex++;
                if (mLetterIndex >= resIds3.length) {
                    mLetterIndex = 0;
                }
                if (bufs4 == null || bufs5 == null || bufs6 == null) {
                    Log.i(TAG, "letter buf is null");
                    return;
                }

                mMHLshUpLowLetterView.setPinYinNumbers(3);
                mMHLshUpLowLetterView.setUpperLetterLshBuf(bufs4);
                mMHLshUpLowLetterView.setLowerLetterLshBuf(bufs5);
                mMHLshUpLowLetterView.setSecondLetterLshBuf(bufs6);
                mMHLshUpLowLetterView.start();

                break;
            case 4:
                int[] resIds4 = {
                        getResources().getIdentifier(
                                s[0].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[1].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[2].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName()),
                        getResources().getIdentifier(
                                s[3].split(
                                        "\\.")[0], "raw",
                                mContext.getPackageName())
                };
                byte[] bufs7 = getMiaoHongData(resIds4[0]);
                byte[] bufs8 = getMiaoHongData(resIds4[1]);
                byte[] bufs9 = getMiaoHongData(resIds4[2]);
                byte[] bufsA = getMiaoHongData(resIds4[3]);

                mLetterIndex++;
                if (mLetterIndex >= resIds4.length) {
                    mLetterIndex = 0;
                }
                if (bufs7 == null || bufs8 == null || bufs9 == null
                        || bufsA == null) {
                    Log.i(TAG, "letter buf is null");
                    return;
                }
                mMHLshUpLowLetterView.setPinYinNumbers(4);
                mMHLshUpLowLetterView.setUpperLetterLshBuf(bufs7);
                mMHLshUpLowLetterView.setLowerLetterLshBuf(bufs8);
                mMHLshUpLowLetterView.setSecondLetterLshBuf(bufs9);
                mMHLshUpLowLetterView.setFourthLetterLshBuf(bufsA);
                mMHLshUpLowLetterView.start();

                break;

            // Five or more names fall through here, and the view stays stopped.
            default:
                break;
            }
        } else {
            int[] resIds = {
                    getResources().getIdentifier(
                            bean.getMiaohong_name().split("\\.")[0], "raw",
                            mContext.getPackageName())
            };
            byte[] bufs = getMiaoHongData(resIds[0]);
            mLetterIndex++;
            if (mLetterIndex >= resIds.length) {
                mLetterIndex = 0;
            }
            if (bufs == null) {
                Log.i(TAG, "letter buf is null");
                return;
            }

            mMHLshUpLowLetterView.setPinYinNumbers(1);
            mMHLshUpLowLetterView.setUpperLetterLshBuf(bufs);
            mMHLshUpLowLetterView.start();
        }
    }

 	/**
 	 * Run by mPlayNext. Moves to the next index, updates the arrow states, moves the highlight,
 	 * scrolls to the new button, and studies the item without the initial delay. The completion
 	 * listeners in playSound only post it while selectId is below the last index. For example,
 	 * with 6 items selectId goes from 4 to 5, which is last, so next is disabled.
 	 */
 	public void autoPlayNext() {
		selectId += 1;
		// Each flag is only set when the state actually changes, so the button calls are not
		// repeated.
		if (selectId != 0 && !pre_btn_clickable) {
			pre_btn.setEnabled(true);
			pre_btn.setClickable(true);
			pre_btn_clickable = true;
		} else if (selectId == 0) {
			pre_btn.setEnabled(false);
			pre_btn.setClickable(false);
			pre_btn_clickable = false;
		}
		if (selectId != data.size() - 1 && !next_btn_clickable) {
			next_btn.setEnabled(true);
			next_btn.setClickable(true);
			next_btn_clickable = true;
		} else if (selectId == data.size() - 1) {
			next_btn.setEnabled(false);
			next_btn.setClickable(false);
			next_btn_clickable = false;
		}
		// Child indexes are used as item positions. The grid has one column per item in a single
		// row.
		for (int i = 0; i < gridview.getChildCount(); i++) {
			Button temp = (Button) gridview.getChildAt(i);
			temp.setBackgroundResource(R.drawable.pyxx_select_nor);
		}
		Button temp = (Button) gridview.getChildAt(selectId);
		temp.setBackgroundResource(R.drawable.pyxx_select_check);
		int sx = temp.getLeft();
		// In portrait the scroll stops 50 px before the button's left edge. In landscape it stops
		// at the edge.
		if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			scrollView.smoothScrollTo(sx - 50, 0);
		} else {
			scrollView.smoothScrollTo(sx, 0);
		}
		studyPinYin(data.get(selectId).get("item"), true,false);
	
	}
	
	/**
	 * Registers the screen on and off listeners, looks up the views, and sets the starting state
	 * of the arrows from selectId. selectId == value - 1 treats the type code as the item count,
	 * the same numbers setButton switches on for list sizes.
	 */
	private void initView(int value) {
		mScreenObserver = new ScreenObserver(mContext);
		mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
		scrollView = (HorizontalScrollView) mView
				.findViewById(R.id.pinyin_scrollview);
		next_btn = (Button) mView.findViewById(R.id.right_btn);
		pre_btn = (Button) mView.findViewById(R.id.left_btn);
		sound_iv = (AnimationImageView) mView.findViewById(R.id.sound_iv);
		sound_iv.setOnClickListener(this);
		gifview = (ImageView) mView.findViewById(R.id.img_gif1);
		content_tv = (TextView) mView.findViewById(R.id.Introduce_tv);
		
		// The orientation is read once here. initGridView and every scroll step use this stored
		// configuration.
		mConfiguration = getResources().getConfiguration();
		// In landscape, groups with codes up to 8 hide both arrows. initGridView also centers
		// lists of up to 8 items in landscape.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (value <= 8) {
				next_btn.setVisibility(View.INVISIBLE);
				pre_btn.setVisibility(View.INVISIBLE);
			} else {
				if (selectId == 0) {
					pre_btn.setEnabled(false);
					pre_btn.setClickable(false);
					pre_btn_clickable = false;
				} else if (selectId == (value - 1)) {
					next_btn.setEnabled(false);
					next_btn.setClickable(false);
					next_btn_clickable = false;
				}
			}
		} else {
			if (selectId == 0) {
				pre_btn.setEnabled(false);
				pre_btn.setClickable(false);
				pre_btn_clickable = false;
			} else if (selectId == (value - 1)) {
				next_btn.setEnabled(false);
				next_btn.setClickable(false);
				next_btn_clickable = false;
			}
		}
		
		next_btn.setOnClickListener(this);
		pre_btn.setOnClickListener(this);
	}
	
	/**
	 * Restarts the stroke animation for the current bean when the screen turns on. Sound is not
	 * restarted.
	 */
	protected void doSomethingOnScreenOn() {
		if(pinyinres != null){
			miaoHong(pinyinres);
		}
	}

	/**
	 * Releases both players without saving their positions. A pending mPlayNext is left in place.
	 */
	protected void doSomethingOnScreenOff() {
		if (player1 != null) {
			player1.release();
			player1 = null;
		}
		if (player2 != null) {
			player2.release();
			player2 = null;
		}
	}

	/**
	 * Builds data from the matching constant array, builds the grid, then makes the first
	 * studyPinYin call with init_flag set. The name passed is element 0, but that call uses letter
	 * instead whenever letter is not -1. An unknown code builds nothing.
	 */
	private void initList(int value) {
		
		switch (value) {
		case 23:
			initdata(Constant.SHENG_MU_VALUES);
			initGridView();
			studyPinYin(Constant.SHENG_MU_VALUES[0], true,true);
			break;
		case 9:
			initdata(Constant.FU_YUN_MU_VALUES);
			initGridView();
			studyPinYin(Constant.FU_YUN_MU_VALUES[0], true,true);
			break;
		case 6://单韵母
			initdata(Constant.DAN_YUN_MU_VALUES);
			initGridView();
			studyPinYin(Constant.DAN_YUN_MU_VALUES[0], true,true);
			break;
		case 5://前鼻音韵母
			initdata(Constant.QIANBI_YUN_MU_VALUES);
			initGridView();
			studyPinYin(Constant.QIANBI_YUN_MU_VALUES[0], true,true);
			break;
		case 4:
			initdata(Constant.HOUBI_YUN_MU_VALUES);
			initGridView();
			studyPinYin(Constant.HOUBI_YUN_MU_VALUES[0], true,true);
			break;
		case 16:
			initdata(Constant.ZHENGTI_YINJIE_VALUES);
			initGridView();
			studyPinYin(Constant.ZHENGTI_YINJIE_VALUES[0], true,true);
			break;

		}
	}

	/**
	 * Creates a GridView with one column per item, each x64 wide. For example, 6 items give 6
	 * columns and a width of six times x64. The grid is added to pinyinlist_layout. The adapter
	 * gets data, the starting index letter and the scroll view.
	 */
	private void initGridView() {
		gridview = new GridView(mContext);
		int size = data.size();
		Log.e("gz_col", size+"");
		gridview.setNumColumns(size);
		gridview.setGravity(Gravity.CENTER);
		pinyinListLayout = (LinearLayout) mView.findViewById(R.id.pinyinlist_layout);
		PinYinListAdapter adapter = new PinYinListAdapter(mContext, data,letter,scrollView);
		gridview.setStretchMode(GridView.NO_STRETCH);
        // The new params copy the layout's current params and center them. They are applied only
        // in landscape when there are at most 8 items.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pinyinListLayout.getLayoutParams());  
        params.gravity = Gravity.CENTER;
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (size <= 8) {
				pinyinListLayout.setLayoutParams(params);
			}
		}
		int itemWidth = getResources().getDimensionPixelOffset(
				R.dimen.x64);
		gridview.setStretchMode(GridView.NO_STRETCH);
		// 设置透明的选择器
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// LinearLayout params are set first so the cast below holds. The height matches the parent,
		// and 6 px margins are then added above and below.
		gridview.setLayoutParams(new LinearLayout.LayoutParams(itemWidth * size,
				LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams mLayoutParams = ((LinearLayout.LayoutParams) gridview.getLayoutParams());
		mLayoutParams.setMargins(0, 6, 0, 6);
		gridview.setLayoutParams(mLayoutParams);
		gridview.setColumnWidth(itemWidth);
		
		gridview.setAdapter(adapter);
		// A tap releases both players, sets the arrows for the tapped position, moves the
		// highlight and studies the item. Any pending mPlayNext is removed inside playSound.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectId = position;
				Log.i(TAG, "select--Id:" + selectId);
				if (player1 != null) {
					player1.release();
					player1 = null;
				}
				if (player2 != null) {
					player2.release();
					player2 = null;
				}
				if (position != 0 && !pre_btn_clickable) {
					pre_btn.setEnabled(true);
					pre_btn.setClickable(true);
					pre_btn_clickable = true;
				} else if (position == 0) {
					pre_btn.setEnabled(false);
					pre_btn.setClickable(false);
					pre_btn_clickable = false;
				}
				if (position != data.size() - 1 && !next_btn_clickable) {
					next_btn.setEnabled(true);
					next_btn.setClickable(true);
					next_btn_clickable = true;
				} else if (position == data.size() - 1) {
					next_btn.setEnabled(false);
					next_btn.setClickable(false);
					next_btn_clickable = false;
				}
				for (int i = 0; i < parent.getChildCount(); i++) {
					Button temp =  (Button) parent.getChildAt(i);
					temp.setBackgroundResource(R.drawable.pyxx_select_nor);
				}
				Button temp =  (Button) parent.getChildAt(position);
				temp.setBackgroundResource(R.drawable.pyxx_select_check);
				studyPinYin(data.get(selectId).get("item"), true,false);
			}
		});
		pinyinListLayout.addView(gridview);
	}

	/**
	 * Wraps each string in a map under the key "item", the key that every selection path reads.
	 * List order follows the array, so a position in data matches an index in the array.
	 */
	private void initdata(String[] values) {
		data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < values.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("item", values[i]);
			data.add(map);
		}
	}

	/**
	 * Handles the two arrows and the sound icon. The arrows do nothing at the ends of the list.
	 * For example, with 6 items and selectId 4, next moves to 5, and since 5 + 1 == 6, next is
	 * disabled.
	 */
	@Override
	public void onClick(View v) {
		Button currentBtn = null;
		Button nextBtn = null;
		int nextId;
		switch (v.getId()) {
		case R.id.right_btn:
			if (selectId < data.size() - 1) {
				currentBtn = (Button) gridview.getChildAt(selectId);
				nextId = selectId + 1;
				nextBtn = (Button) gridview.getChildAt(nextId);
				currentBtn.setBackgroundResource(R.drawable.pyxx_select_nor);
				nextBtn.setBackgroundResource(R.drawable.pyxx_select_check);
				if (selectId == 0) {
					pre_btn.setEnabled(true);
					pre_btn.setClickable(true);
					pre_btn_clickable = true;
				}
				selectId++;
				// The check comes after the increment, so next is disabled when the new index is
				// the last.
				if (selectId + 1 == data.size()) {
					next_btn.setEnabled(false);
					next_btn.setClickable(false);
					next_btn_clickable = false;
				}
				Button temp =  (Button) gridview.getChildAt(selectId);
				int sx = temp.getLeft();
				if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				
					scrollView.smoothScrollTo(sx - 50, 0);
				} else {
					
					scrollView.smoothScrollTo(sx, 0);
				}
				if (player1 != null) {
					player1.stop();
					player1.release();
					player1 = null;
				}
				if (player2 != null) {
					player2.stop();
					player2.release();
					player2 = null;
				}
				studyPinYin(data.get(selectId).get("item"), true,false);
			}
			break;
		case R.id.left_btn:
			if (selectId > 0) {

				currentBtn = (Button) gridview.getChildAt(selectId);
				nextId = selectId - 1;
				nextBtn = (Button) gridview.getChildAt(nextId);
				currentBtn.setBackgroundResource(R.drawable.pyxx_select_nor);
				nextBtn.setBackgroundResource(R.drawable.pyxx_select_check);
				// Leaving index 1 for index 0 disables previous. Leaving the last index enables
				// next again.
				if (nextId == 0) {
					pre_btn.setEnabled(false);
					pre_btn.setClickable(false);
					pre_btn_clickable = false;
				}
				if (selectId == data.size() - 1) {
					next_btn.setEnabled(true);
					next_btn.setClickable(true);
					next_btn_clickable = true;
				}
				selectId--;
				Button temp =  (Button) gridview.getChildAt(selectId);
				int sx = 0;
				// At index 0 the scroll goes fully left, with no portrait offset.
				if (selectId == 0) {
					scrollView.smoothScrollTo(sx, 0);
				} else {

					sx = temp.getLeft();
					if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
						scrollView.smoothScrollTo(sx - 50, 0);
					} else {
						scrollView.smoothScrollTo(sx, 0);
					}
				}
				if (player1 != null) {
					player1.stop();
					player1.release();
					player1 = null;
				}
				if (player2 != null) {
					player2.stop();
					player2.release();
					player2 = null;
				}
				studyPinYin(data.get(selectId).get("item"), true,false);
				Log.i(TAG, "preselect--Id:" + selectId);
			}
			break;
		case R.id.sound_iv:
			// sound_flag false replays the current item's strokes and clips, keeping the picture
			// and text on screen.
			studyPinYin(data.get(selectId).get("item"), false,false);
			break;
		}
	}

	/**
	 * Reads a whole raw resource into one array sized by available(), using a single read call.
	 * Returns null only when an IOException is thrown.
	 */
	private byte[] getMiaoHongData(int resourceId) {
		byte[] data = null;
		InputStream in = getResources().openRawResource(resourceId);
		try {
			int length = in.available();
			data = new byte[length];
			in.read(data, 0, length);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * Stores the position of a playing player in tempSeek or tempSeek2, then releases both
	 * players and drops a pending move to the next item. A player that is not playing stores 0.
	 */
	public void onPause() {
		// Both positions are reset first, so values from an earlier pause do not carry over.
		tempSeek = 0;
		tempSeek2 = 0;
		if (player1 != null) {
			if (player1.isPlaying()) {
				//保存播放时间
				tempSeek =  player1.getCurrentPosition();
				Log.i(TAG, "onPause()");
			}
		}
		if (player2 != null) {
			if (player2.isPlaying()) {
				//保存播放时间
				tempSeek2 =  player2.getCurrentPosition();
				Log.i(TAG, "onPause()");
			}
		}
		super.onPause();
		if (player1 != null) {
			player1.release();
			player1 = null;
		}
		if (player2 != null) {
			player2.release();
			player2 = null;
		}
		mHandler.removeCallbacks(mPlayNext);
	}

	/**
	 * Makes the view blink forever by fading alpha from 1 to 0 and back, 100 ms each way. A null
	 * view is ignored.
	 */
	private void startFlick(View view) {
		if (null == view) {
			return;
		}
		Animation mAnimation = new AlphaAnimation(1, 0);
		mAnimation.setDuration(100);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(mAnimation);
	}
	
	/**
	 * Builds a 200 by 200 px button showing the "item" text at position id. The text size depends
	 * on the list size, and the button at position 0 starts with the checked background.
	 */
	public Button setButton(List<HashMap<String, String>> mViewlist, int id) {
		
		Button button = new Button(mContext);
		button.setLayoutParams(new GridView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		String text = mViewlist.get(id).get("item");
		button.setGravity(Gravity.CENTER);
		// List sizes not named here keep the default text size.
		switch (mViewlist.size()) {
		case 4:
			button.setTextSize(55f);
			break;
		case 6:
			button.setTextSize(70f);
			break;
		case 5:
			button.setTextSize(70f);
			break;
		case 9:
			button.setTextSize(70f);
			break;
		case 16:
			button.setTextSize(38f);
			break;
		case 23:
			button.setTextSize(70f);
			break;
		}
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.width = 200;
		params.height = 200;
		button.setText(text);
		if (id == 0) {
			button.setBackgroundResource(R.drawable.pyxx_select_check);
		}
		button.setLayoutParams(params);

		return button;
	}

	@Override
	public void onDestroyView() {
		// Undoes the screen listener registration made in initView.
		mScreenObserver.stopScreenStateUpdate();
		super.onDestroyView();
	}
	/**
	 * Saves the positions taken in the last onPause and the current index. onCreateView reads the
	 * index back as letter, so the first studyPinYin after re-creation picks
	 * pinyinlist.get(selectId).
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("playSeek", tempSeek);
		outState.putInt("playSeek2", tempSeek2);
		outState.putInt("selectLetter", selectId);
		super.onSaveInstanceState(outState);
	}
}
