/*
 * Lays out the strokes of up to four letter engines side by side and serves them to the base view
 * as one numbered stroke sequence over a guide-line background. The letter loaders open an engine
 * from a path or buffer and mark the layout stale. reloadData then lazily computes each engine's x
 * offset and the bitmap size. getPaintData maps a global stroke index to the engine that owns it
 * and shifts the points by that engine's offset. pinYinNumbers chooses how many engines count and
 * which layout branch applies, so set it and the loaders before the base view's start().
 */
package com.garsavel.miaohonglshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;

import com.welsara.engine.jhtmiaohonglsh.MiaoHongLshEngine;

public class MHLshUpLowLetterView extends MiaoHongLshView {
    private static final String TAG = "MHLshUpLowLetterView";

    private byte[] firstbuff;
    private byte[] secondbuff;
    private byte[] thirdbuff;
    private byte[] fourthbuff;

    public int getPinYinNumbers() {
        return pinYinNumbers;
    }

    /**
     * Only values 1 to 4 select engines; any other value makes getDispNumber return 0, so start()
     * finds no strokes and does nothing.
     */
    public void setPinYinNumbers(int pinYinNumbers) {
        this.pinYinNumbers = pinYinNumbers;
        mReloadData = true;
    }

    private int pinYinNumbers;
    /**
     * Every loader and setPinYinNumbers set this flag, so offsets and bitmap size are recomputed
     * lazily on the next getPaintData or getDrawBg call.
     */
    private boolean mReloadData = true;
    /**
     * Engines in display order; the first also supplies the line interval used for the guide lines
     * and the minimum bitmap height.
     */
    private MiaoHongLshEngine mMHLshFirstEng = new MiaoHongLshEngine();
    private MiaoHongLshEngine mMHLshSecondEng = new MiaoHongLshEngine();
    private MiaoHongLshEngine mMHLshThirdEng = new MiaoHongLshEngine();
    private MiaoHongLshEngine mMHLshFourthEng = new MiaoHongLshEngine();

    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Added to every coordinate pair of that engine's strokes; reloadData fixes each y at 20 and
     * sets x per layout case.
     */
    private Point mFirstOffset = new Point(0, 0);
    private Point mSecondOffset = new Point(0, 0);
    private Point mThirdOffset = new Point(0, 0);
    private Point mFourthOffset = new Point(0, 0);

    private int datapostion = 0;

    public MHLshUpLowLetterView(Context context) {
        super(context);
    }

    public MHLshUpLowLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MHLshUpLowLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Closing first means the engine holds only the new data; the result is whatever open reports,
     * and the stale flag is set even when opening fails.
     */
    public boolean setUpperLetterLshPath(String path) {
        if (mMHLshFirstEng.isOpen()) {
            mMHLshFirstEng.close();
        }
        mReloadData = true;
        return mMHLshFirstEng.open(path);
    }

    public boolean setUpperLetterLshBuf(byte[] buf) {
        if (mMHLshFirstEng.isOpen()) {
            mMHLshFirstEng.close();
        }
        mReloadData = true;
        return mMHLshFirstEng.open(buf);
    }

    public boolean setLowerLetterLshPath(String path) {
        if (mMHLshSecondEng.isOpen()) {
            mMHLshSecondEng.close();
        }
        mReloadData = true;
        return mMHLshSecondEng.open(path);
    }

    public boolean setLowerLetterLshBuf(byte[] buf) {
        if (mMHLshSecondEng.isOpen()) {
            mMHLshSecondEng.close();
        }
        mReloadData = true;
        return mMHLshSecondEng.open(buf);
    }


    @Override
    protected int getDispNumber() {
        // Sums the counts of the first pinYinNumbers engines, e.g. 2 with counts 5 and 3 gives 8
        // strokes, indices 0 to 7.
        switch (pinYinNumbers) {
            case 1:
                return mMHLshFirstEng.getDispNumber();
            case 2:
                return mMHLshFirstEng.getDispNumber() + mMHLshSecondEng.getDispNumber();
            case 3:
                return mMHLshFirstEng.getDispNumber()
                        + mMHLshSecondEng.getDispNumber() + mMHLshThirdEng.getDispNumber();
            case 4:
                return mMHLshFirstEng.getDispNumber()
                        + mMHLshSecondEng.getDispNumber() + mMHLshThirdEng.getDispNumber() + mMHLshFourthEng.getDispNumber();
            default:
                return 0;

        }
    }


    @Override
    protected int[] getPaintData(int index) {
        int[] data = null;
        // Runs before the counts are read so offsets match the engines currently loaded.
        reloadData();
        int number1 = mMHLshFirstEng.getDispNumber();
        int number2 = mMHLshSecondEng.getDispNumber();
        int number3 = mMHLshThirdEng.getDispNumber();
        Point point = null;


        // With counts 5, 3 and 4: index 6 goes to the second engine as local 1, index 9 to the
        // third as local 1, and index 12 to the fourth as local 0.
        if (index < number1) {
            data = mMHLshFirstEng.getPaintData(index);
            point = mFirstOffset;
        } else if (index < number1 + number2 && index >= number1) {
            data = mMHLshSecondEng.getPaintData(index - number1);
            point = mSecondOffset;
        } else if (index < number1 + number2 + number3 && index >= number2) {
            data = mMHLshThirdEng.getPaintData(index - number1 - number2);
            point = mThirdOffset;
        } else if (index >= number1 + number2 + number3) {
            data = mMHLshFourthEng.getPaintData(index - number3 - number2 - number1);
            point = mFourthOffset;

        }


        // shift the stroke points by the offset of the letter they belong to
        if (data != null) {
            // The array is flat x,y pairs, so even slots take the x offset and odd slots the y
            // offset.
            for (int i = 0; i < data.length; i += 2) {
                data[i] += point.x;
                data[i + 1] += point.y;
            }
        }

        return data;

    }


    @Override
    protected Bitmap getDrawBg() {
        reloadData();
        // A null bitmap makes the base view's loadBg fail, so start() stops before any thread
        // runs.
        if (mWidth == 0 || mHeight == 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#6BD8FF"));
        paint.setStrokeWidth(4);
        // Guide lines fall at 0, H, 2H and 3H; with H = 50 they sit at 0, 50, 100 and 150.
        int H = mMHLshFirstEng.getLetterLineInterval();
        for (int i = 0; i < 4; i++) {
            float temp = H * i;
            canvas.drawLine(0, temp, mWidth, temp, paint);
        }
        // At y = 0 half of a 4 px stroke lies outside the bitmap, so this line at 1.5 draws the
        // top edge at full width, and the next one the bottom edge.
        canvas.drawLine(0, 1.5f, mWidth, 1.5f, paint);
        canvas.drawLine(0, mHeight - 1.5f, mWidth, mHeight - 1.5f, paint);


        return bmp;
    }

    /**
     * Returns at once until a loader or setPinYinNumbers marks the layout stale again, so repeated
     * stroke queries reuse the offsets.
     */
    private void reloadData() {
        if (!mReloadData) {
            return;
        }
        mReloadData = false;


        mFirstOffset.y = 20;
        mSecondOffset.y = 20;
        mThirdOffset.y  = 20;
        mFourthOffset.y = 20;
        // Each width is the engine's lowercase bound span minus 40, e.g. max right 150 and min
        // left 30 give 80; mWidth sums all four engines whatever pinYinNumbers is.
        int TotalGap = 40;
        int firstWidth = mMHLshFirstEng.getLetterLowerMaxRight() - mMHLshFirstEng.getLetterLowerMinLeft() - TotalGap;
        int secondWidth = mMHLshSecondEng.getLetterLowerMaxRight() - mMHLshSecondEng.getLetterLowerMinLeft() - TotalGap;
        int thirdWidth = mMHLshThirdEng.getLetterLowerMaxRight() - mMHLshThirdEng.getLetterLowerMinLeft() - TotalGap;
        int fourthWidth = mMHLshFourthEng.getLetterLowerMaxRight() - mMHLshFourthEng.getLetterLowerMinLeft() - TotalGap;
        mWidth = firstWidth + secondWidth +thirdWidth+fourthWidth ;

        switch (pinYinNumbers) {
            case 1:

                // Single letter: with mWidth 200 the first offset x is 70.
                mFirstOffset.x = mWidth / 2 - 30;
                break;
            case 2:
                mFirstOffset.x = mMHLshFirstEng.getLetterLowerMinLeft() + firstWidth - 10;
                Log.e("mhlog", "firstWidth=" + mMHLshFirstEng.getDispNumber() + ",secondWidth=" + mMHLshFirstEng.getDispRight());
                // The second letter's x depends on whether the first engine's display right edge
                // passes 130; otherwise it moves 35 further left.
                if (mMHLshFirstEng.getDispRight() > 130) {
                    mSecondOffset.x = mMHLshSecondEng.getLetterLowerMinLeft() + firstWidth + secondWidth;

                } else {
                    mSecondOffset.x = mMHLshSecondEng.getLetterLowerMinLeft() + firstWidth + secondWidth - 35;
                }
                break;
            case 3:
                mFirstOffset.x = mMHLshFirstEng.getLetterLowerMinLeft() + 25;
                mSecondOffset.x = mMHLshSecondEng.getLetterLowerMinLeft() + 20+ firstWidth;
                mThirdOffset.x = mMHLshThirdEng.getLetterLowerMinLeft() + firstWidth + secondWidth + 20;
                break;
            case 4:
                // Negating the min left moves each letter's left bound to 0, then adds the widths
                // before it, less 15.
                mFirstOffset.x = -mMHLshFirstEng.getLetterLowerMinLeft();
                mSecondOffset.x = -mMHLshSecondEng.getLetterLowerMinLeft() + firstWidth - 15;
                mThirdOffset.x = -mMHLshThirdEng.getLetterLowerMinLeft() + secondWidth + firstWidth - 15;
                mFourthOffset.x = -mMHLshFourthEng.getLetterLowerMinLeft() + thirdWidth + secondWidth + firstWidth - 15;
                break;
            default:
                break;

        }


        // Height comes from the first two engines only: the larger bottom plus the smaller top,
        // e.g. bottoms 120 and 140 and tops 10 and 5 give 145.
        int Top = mMHLshFirstEng.getLetterLowerMinTop();
        int Bottom = mMHLshFirstEng.getLetterLowerMaxBottom();
        int Top1 = mMHLshSecondEng.getLetterLowerMinTop();
        int Bottom1 = mMHLshSecondEng.getLetterLowerMaxBottom();

        Bottom = Bottom > Bottom1 ? Bottom : Bottom1;
        Top = Top > Top1 ? Top1 : Top;
        mHeight = Bottom + Top;

        // The floor of 3H + 1 keeps the guide line at 3H inside the bitmap, e.g. H = 50 needs at
        // least 151 rows.
        int Hei  = 3*mMHLshFirstEng.getLetterLineInterval()+1;
        if(mHeight< Hei){

            mHeight = Hei;

        }


    }

    /**
     * Opens the third engine, with the same close-then-open and stale-flag steps as the other
     * loaders.
     */
    public boolean setSecondLetterLshBuf(byte[] buf) {
        if (mMHLshThirdEng.isOpen()) {
            mMHLshThirdEng.close();
        }
        mReloadData = true;
        return mMHLshThirdEng.open(buf);
    }

    public boolean setFourthLetterLshBuf(byte[] buf) {
        if (mMHLshFourthEng.isOpen()) {
            mMHLshFourthEng.close();
        }
        mReloadData = true;
        return mMHLshFourthEng.open(buf);
    }


}
