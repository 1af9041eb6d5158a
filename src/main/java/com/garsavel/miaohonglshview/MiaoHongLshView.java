/*
 * Animates the strokes a subclass supplies by drawing them segment by segment onto a background
 * bitmap, which onDraw stretches over the whole view. start() reads the stroke count and
 * background, then launches a worker thread. Every mSpeed milliseconds the thread draws one line
 * segment of the current stroke onto that bitmap and posts an invalidate. The worker and the UI
 * thread share mRunThread, mPause, the stroke cursor and the bitmap. stop() joins the worker and
 * reloads a fresh background, erasing what was drawn.
 */
package com.garsavel.miaohonglshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class MiaoHongLshView extends View {
    private static final String TAG = "MiaoHongLshView";

    public static final int SPEED_DEF = 3;
    public static final int MIAO_HONG_DRAW_COLOR_DEF = Color.BLACK;

    private int mWidth = 0;
    private int mHeight = 0;
    private Canvas mCanvas = null;
    private Bitmap mMHBmp = null;
    private Paint mPaint = null;

    private int mMHStrokeNumber = 0;
    private int mMHStrokeIndex = 0;
    private int mMHPaintDataIndex = 0;
    private int[] mMHPaintData = null;

    private Thread mThread = null;
    private boolean mRunThread = false;
    private boolean mPause = false;

    private Rect mSrcRect = null;
    private Rect mDstRect = null;

    private int mSpeed = SPEED_DEF;
    private int mMHDrawColor = MIAO_HONG_DRAW_COLOR_DEF;

    public MiaoHongLshView(Context context) {
        super(context);
        init(context);
    }

    public MiaoHongLshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiaoHongLshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged(): =======in========");
        mWidth = w;
        mHeight = h;
        // Stretches the bitmap to the whole view, so stroke coordinates are in bitmap pixels, not
        // view pixels.
        mDstRect = new Rect(0, 0, mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        show(canvas);
    }

    protected abstract int getDispNumber();

    protected abstract int[] getPaintData(int index);

    protected abstract Bitmap getDrawBg();

    /**
     * 设置书写速度，即每画一段线后等待的毫秒数
     */
    public boolean setSpeed(int speed) {
        // Zero is accepted and means the worker does not wait between segments.
        if (speed < 0) {
            Log.i(TAG, "setSpeed(): 0 > speed, speed:" + speed);
            return false;
        }

        mSpeed = speed;

        return true;
    }

    /**
     * 设置秒红字笔画颜色
     * @param color Color
     */
    public void setMHDrawColor(int color) {
        mMHDrawColor = color;
        // Affects only segments drawn after the call; lines already on the bitmap keep their
        // color.
        mPaint.setColor(mMHDrawColor);
    }

    /**
     * 开始秒红
     */
    public void start() {
        // Stopping first ensures at most one worker thread and restarts from a fresh background.
        stop();

        if (!prepareMHData()) {
            Log.i(TAG, "start(): !prepareMHData()");
            return;
        }

        mPause = false;
        mRunThread = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when mRunThread is cleared, by stop() or by drawAllStroke after
                // the last stroke.
                while (mRunThread) {
                    try {
                        Thread.sleep(mSpeed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // While paused the thread keeps sleeping and polling, so resume() continues at
                    // the same pace.
                    if (mPause) {
                        continue;
                    }

                    drawAllStroke();
                    postInvalidate();
                }
            }
        });
        mThread.start();
    }

    /**
     * 暂停秒红
     */
    public void pause() {
        if (mRunThread == true) {
            mPause = true;
        }
    }

    /**
     * 判断秒红是否暂停
     * @return boolean
     */
    public boolean isPause() {
        return (mRunThread == true && mPause == true);
    }

    /**
     * 暂停后，重新开始秒红
     */
    public void resume() {
        if (mRunThread == true) {
            mPause = false;
        }
    }

    /**
     * 停止秒红
     */
    public void stop() {
        // The flag is cleared before the interrupt so the loop exits when the sleep is cut short;
        // join then ensures nothing draws on the old bitmap afterwards.
        mRunThread = false;
        if (null != mThread) {
            mThread.interrupt();

            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                mThread = null;
            }

            mThread = null;
        }

        // Replaces the bitmap with a new one from getDrawBg, discarding the strokes drawn so far.
        loadBg();
        postInvalidate();
    }

    /**
     * 查询秒红是否已经停止
     */
    public boolean isStop() {
        // Also true once the animation has finished by itself, since the worker clears mRunThread
        // after the last stroke.
        return (mRunThread == false);
    }

    private boolean prepareMHData() {
        int number = getDispNumber();
        mMHStrokeNumber = number;
        // A count of zero or less clears the cursor state and reports failure to start().
        if (0 >= mMHStrokeNumber) {
            Log.i(TAG, "prepareMHData(): 0 >= mMHStrokeNumber");
        } else {
            setMHStrokeIndex(0);
            if (loadBg()) {
                return true;
            }
            Log.i(TAG, "prepareMHData(): !loadBg()");
        }

        clearMHData();
        return false;
    }

    private boolean loadBg() {
        mMHBmp = getDrawBg();
        if (null == mMHBmp) {
            Log.i(TAG, "loadBg(): null == mMHBmp");
            return false;
        }


        // mCanvas now draws into the new bitmap; the source rect is rebuilt only when the bitmap
        // size changes.
        mCanvas.setBitmap(mMHBmp);
        if (null == mSrcRect
                || mSrcRect.width() != mMHBmp.getWidth()
                || mSrcRect.height() != mMHBmp.getHeight()
                ) {
            mSrcRect = new Rect(0, 0, mMHBmp.getWidth(), mMHBmp.getHeight());
        }

        return true;
    }

    private boolean drawAllStroke() {
        boolean redraw = false;
        // Finished when the cursor has passed the last stroke or the stroke has no point data.
        if (mMHStrokeIndex >= mMHStrokeNumber || null == mMHPaintData) {
            mRunThread = false;
            return redraw;
        }

        // Each tick consumes four ints as one segment from (x0,y0) to (x1,y1); a length of 8 draws
        // two segments over two ticks, while a tail shorter than 4 is skipped by jumping to the
        // end.
        if (mMHPaintDataIndex + 4 <= mMHPaintData.length) {
            float startX = mMHPaintData[mMHPaintDataIndex++];
            float startY = mMHPaintData[mMHPaintDataIndex++];
            float stopX = mMHPaintData[mMHPaintDataIndex++];
            float stopY = mMHPaintData[mMHPaintDataIndex++];
            mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
        } else {
            mMHPaintDataIndex = mMHPaintData.length;
        }

        // Once a stroke's data is used up the cursor moves on; at the last stroke the index equals
        // the count, the data becomes null, and the next tick stops the thread.
        if (mMHPaintDataIndex >= mMHPaintData.length) {
            if (!setMHStrokeIndex(mMHStrokeIndex + 1)) {
                Log.i(TAG, "drawAllStroke(): !setMHStrokeIndex()");
                mRunThread = false;
                return redraw;
            }

            redraw = true;
        }

        return redraw;
    }

    private boolean setMHStrokeIndex(int index) {
        // An index equal to the count is allowed as the end marker that leaves no paint data.
        if (index < 0 || index > mMHStrokeNumber) {
            Log.i(TAG, "setMHStrokeIndex(): index error:" + index);
            return false;
        }

        mMHStrokeIndex = index;
        if (mMHStrokeIndex == mMHStrokeNumber) {
            mMHPaintData = null;
        } else {
            mMHPaintData = getPaintData(mMHStrokeIndex);
        }
        Log.e("mhlog",mMHStrokeIndex+" "+mMHPaintData);
        mMHPaintDataIndex = 0;
        return true;
    }

    private void clearMHData() {
        mMHStrokeNumber = 0;
        mMHStrokeIndex = 0;
        mMHPaintDataIndex = 0;
        mMHPaintData = null;
    }

    private void show(Canvas canvas) {
        if (null != canvas) {
            if (null != mMHBmp) {
                canvas.drawBitmap(mMHBmp, mSrcRect, mDstRect, null);
            } else {
                Log.i(TAG, "show(): null == mMHBmp");
            }
        } else {
            Log.i(TAG, "show(): null == canvas");
        }
    }

    private void init(Context context) {
        // The canvas starts without a bitmap; loadBg attaches one before any stroke is drawn.
        mCanvas = new Canvas();

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);// 画笔颜色为黑色
        mPaint.setAntiAlias(true);// 设置画笔抗锯齿
        mPaint.setStrokeWidth(1.5f);

    }
}
