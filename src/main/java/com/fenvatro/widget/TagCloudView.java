/*
 * Fills a FrameLayout with a random batch of tags as TextViews, each with a random colour and
 * size, and animates each batch in and the previous one out. Layout size changes call show(), and
 * fling gestures call showNext(), which picks a pair of animations, sends the current labels out
 * through disapper() and lays out a new batch. show() gives every label its own column slot and
 * row slot, splits the labels at the centre row, and attach2Screen() then nudges each half toward
 * the centre. A touch on a label stores its text in clickedTag and passes the event to the shared
 * GestureDetector, whose tap and long-press callbacks report that text to OnTagClickListener.
 */
package com.fenvatro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * Tag Cloud View
 */
public class TagCloudView extends FrameLayout implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Directions for showNext(). These also serve as animation types: OUTSIDE_TO_LOCATION and
     * LOCATION_TO_OUTSIDE have the values 1 and 2, so getAnimationSet handles them in its
     * ANIMATION_IN and ANIMATION_OUT branches.
     */
    public static final int ANIMATION_IN = 1, ANIMATION_OUT = 2;

    // 从外至里，原位置，从里至外
    private static final int OUTSIDE_TO_LOCATION = 1, LOCATION_TO_OUTSIDE = 2, CENTER_TO_LOCATION = 3,
            LOCATION_TO_CENTER = 4;

    // x,y获取index
    private static final int IDX_X = 0, IDX_Y = 1, IDX_TXT_LENGTH = 2,IDX_DIS_Y=3;
    /**
     * Durations in milliseconds. LENGTH_SHORT is the default set in init().
     */
    public static final long LENGTH_SHORT = 400;
    public static final long LENGTH_LONG = 800;

    // 界面宽,高
    private int width, height;

    // OnClick事件包装
    private OnTagClickListener onTagClickListener;

    // 点击了哪个标签
    private String clickedTag = "";

    // 标签最大字体大小
    private int maxTagSize = 25;

    // 标签最小字体大小
    private int minTagSize = 15;

    // 显示标签个数
    private int showTagCount = 10;

    // 全部标签
    private String[] tags;

    // 开始动画时间
    private long startAnimation = 0;

    // 动画时间
    private long duration;

    // 随机数
    private Random random;

    // 动画出入方式
    private int txtAnimInType, txtAnimOutType;
    // 动画效果
    private static Interpolator interpolator;
    /**
     * Static, so all instances share these objects and each init() replaces them. The same objects
     * are added to every AnimationSet that is built.
     */
    private static AlphaAnimation animAlpha2Opaque, animAlpha2Transparent;
    private static ScaleAnimation animScaleLarge2Normal, animScaleNormal2Large,
            animScaleZero2Normal, animScaleNormal2Zero;
    /**
     * showNext() sets this, and show() clears it only after it has laid out a batch. At
     * construction showNext() runs while the view is still 0x0, so the flag stays set and the
     * first onGlobalLayout with a real size draws the first batch.
     */
    private boolean enableShow;

    public TagCloudView(Context context) {
        super(context);
        init();
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * onDown returns true, so the first event is claimed and the rest of the gesture keeps
     * arriving here, including events forwarded from labels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = detector.onTouchEvent(event);
        // The pressed tag belongs to this gesture only, so a later tap on empty ground cannot
        // report it again.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            clickedTag = "";
        }
        return handled;
    }

    /**
     * width and height start at 0, so the first real layout always triggers show(); layouts of the
     * same size do nothing.
     */
    @Override
    public void onGlobalLayout() {

        int currentWidth = getWidth();

        int currentHeight = getHeight();

        if (width != currentWidth || height != currentHeight) {

            width = currentWidth;
            height = currentHeight;

            show();
        }
    }

    /**
     * The order matters for drawing. The layout listener, placeholder tags (标签0 to 标签19),
     * animations and duration are all in place before the closing showNext() arms the first batch.
     */
    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        random = new Random();
        tags = new String[20];
        for (int i = 0; i < 20; i++) {
            tags[i] = "标签" + i;
        }
        interpolator = AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.decelerate_interpolator);
        animAlpha2Opaque = new AlphaAnimation(0.0f, 1.0f);
        animAlpha2Transparent = new AlphaAnimation(1.0f, 0.0f);
        animScaleLarge2Normal = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
        animScaleNormal2Large = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
        animScaleZero2Normal = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        animScaleNormal2Zero = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
        duration = LENGTH_SHORT;
        // The default listener's super call clears clickedTag before the text is toasted.
        onTagClickListener = new OnTagClickListener() {

            @Override
            public void onClick(String text) {
                super.onClick(text);
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();

            }
        };

        setLongClickable(true);
        detector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // clickedTag is the tag pressed in this gesture; onTouchEvent clears it when the
                // gesture ends.
                if (!clickedTag.equals("") && onTagClickListener != null) {
                    onTagClickListener.onClick(clickedTag);
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is what makes onTouchEvent claim ACTION_DOWN.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!clickedTag.equals("") && onTagClickListener != null) {
                    onTagClickListener.onClick(clickedTag);
                }
            }

            // Only the dominant axis counts, and a fling needs more than 150px of travel and a
            // speed above 100. For example, x going from 400 to 200 with velocityX -800 gives a
            // 200px left fling, which shows the next batch with ANIMATION_IN. A fling to the right
            // or downward uses ANIMATION_OUT.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                if (Math.abs(e1.getX() - e2.getX()) >= Math.abs(e1.getY()
                        - e2.getY())) {
                    if (e1.getX() - e2.getX() > 150 && velocityX < -100) {
                        // 手指向左侧滑动时进入下一个
                        showNext(ANIMATION_IN);
                    }
                    if (e1.getX() - e2.getX() < -150 && velocityX > 100) {
                        showNext(ANIMATION_OUT);
                    }
                } else {
                    if (e1.getY() - e2.getY() > 150 && velocityY < -100) {
                        showNext(ANIMATION_IN);
                    }
                    if (e1.getY() - e2.getY() < -150 && velocityY > 100) {
                        showNext(ANIMATION_OUT);
                    }
                }
                return true;
            }
        });
        showNext(ANIMATION_IN);
    }

    /**
     * xy holds left, top and text width. The in/out offset is twice the vector from the centre to
     * the label's horizontal middle and top edge, since << binds after + and -. For example, with
     * centerX 240, left 300 and width 60, the x offset is (300 + 30 - 240) * 2 = 180.
     * ScaleAnimation has no pivot, so scaling is about the top-left corner. Any other type gets an
     * empty set.
     */
    private AnimationSet getAnimationSet(int[] xy, // left,top,width
                                         int centerX, int centerY, int type) {
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(interpolator);
        if (type == ANIMATION_IN) {
            anim.addAnimation(animAlpha2Opaque);
            anim.addAnimation(animScaleLarge2Normal);
            anim.addAnimation(new TranslateAnimation(xy[IDX_X]
                    + (xy[IDX_TXT_LENGTH] >> 1) - centerX << 1, 0, xy[IDX_Y]
                    - centerY << 1, 0));
        } else if (type == ANIMATION_OUT) {
            anim.addAnimation(animAlpha2Transparent);
            anim.addAnimation(animScaleNormal2Large);
            anim.addAnimation(new TranslateAnimation(0, xy[IDX_X]
                    + (xy[IDX_TXT_LENGTH] >> 1) - centerX << 1, 0, xy[IDX_Y]
                    - centerY << 1));
        } else if (type == LOCATION_TO_CENTER) {
            anim.addAnimation(animAlpha2Transparent);
            anim.addAnimation(animScaleNormal2Zero);
            anim.addAnimation(new TranslateAnimation(0, -xy[IDX_X] + centerX, 0,
                    -xy[IDX_Y] + centerY));
        } else if (type == CENTER_TO_LOCATION) {
            anim.addAnimation(animAlpha2Opaque);
            anim.addAnimation(animScaleZero2Normal);
            anim.addAnimation(new TranslateAnimation(-xy[IDX_X] + centerX, 0,
                    -xy[IDX_Y] + centerY, 0));
        }
        anim.setDuration(duration);
        return anim;
    }

    /**
     * True when the closed ranges [x1,x2] and [x3,x4] overlap, touching ends included. For
     * example, [0,50] and [50,80] count as overlapping.
     */
    private boolean isXMixed(int x1, int x2, int x3, int x4) {
        return (x3 >= x1 && x3 <= x2) || (x4 >= x1 && x4 <= x2)
                || (x1 >= x3 && x1 <= x4) || (x2 >= x3 && x2 <= x4);

    }

    /**
     * Swap sort of the first last entries by IDX_DIS_Y, in ascending order, so labels nearest the
     * centre row come first. Equal distances may change order.
     */
    private void sortXYList(LinkedList<TextView> xyList, int last) {
        for (int i = 0; i < last; i++) {
            for (int j = i + 1; j < last; j++) {
                if (((int[]) (xyList.get(j).getTag()))[IDX_DIS_Y] < ((int[]) (xyList.get(i)
                        .getTag()))[IDX_DIS_Y]) {
                    TextView txt = xyList.get(i);
                    xyList.set(i, xyList.get(j));
                    xyList.set(j, txt);
                }
            }
        }
    }

    /**
     * Labels are handled from nearest to farthest from the centre row. For each one, the earlier
     * labels on the same side whose column spans overlap decide how far it may move toward the
     * centre. The longWidth argument is the vertical gap, and show() passes shortWidth.
     */
    private void attach2Screen(LinkedList<TextView> xyList, int centerX,
                               int centerY, int longWidth) {
        int last = xyList.size();
        sortXYList(xyList, last);
        for (int i = 0; i < last; i++) {
            TextView txt = xyList.get(i);
            int[] txtXY = ((int[]) txt.getTag());
            int x = txtXY[IDX_X];
            int y = txtXY[IDX_Y];
            int dis_y = Math.abs(y - centerY);
            for (int j = i - 1; j >= 0; j--) {
                int[] prevXY = (int[]) (xyList.get(j).getTag());
                int x_1 = prevXY[IDX_X];
                int x_2 = x_1 + prevXY[IDX_TXT_LENGTH];
                int y_1 = prevXY[IDX_Y];
                // A product of zero means one of the two labels sits exactly on the centre row, so
                // it is never compared.
                if ((y_1 - centerY) * (y - centerY) > 0) {
                    if (isXMixed(x_1, x_2, x, x + txtXY[IDX_TXT_LENGTH])) {
                        // The first overlapping earlier label found ends the search: a gap wider
                        // than longWidth becomes the room to move, and a smaller gap means no move
                        // at all.
                        if (Math.abs(y - y_1) > longWidth) {
                            dis_y = Math.abs(y - y_1);
                            break;
                        }
                        if (dis_y > 0) {
                            dis_y = 0;
                            break;
                        }
                    }
                }
            }
            // The label moves toward the centre by a random amount of at least half of the spare
            // room. For example, with centerY 400, y 300, longWidth 40 and no blocker, the spare
            // room is 60, the move is between 30 and 59, and y ends between 330 and 359.
            if (dis_y > longWidth) {
                dis_y -= longWidth;
                dis_y = Math.max(random.nextInt(dis_y), dis_y >> 1);
                int sign;
                if (y - centerY > 0) {
                    sign = 1;
                } else {
                    sign = -1;
                }
                y -= sign * dis_y;
                txtXY[IDX_Y] = y;
                txtXY[IDX_DIS_Y] = Math.abs(y - centerY);
                // The labels handled so far are sorted again after the move, so later look-backs
                // see them in distance order.
                sortXYList(xyList, i + 1);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = x;
            params.topMargin = y;
            addView(txt, params);
            txt.startAnimation(getAnimationSet(txtXY, centerX, centerY,
                    txtAnimInType));
        }
    }

    /**
     * Each pick removes its slot, so no two labels in a batch share a column slot or row slot.
     * Both lists must be non-empty. Only x and y are filled here; show() sets the other two
     * entries.
     */
    private int[] randomXY(Random random, LinkedList<Integer> listX,
                           LinkedList<Integer> listY, int longWidth) {
        int[] xy = new int[4];
        int xIdx = random.nextInt(listX.size());
        int x = listX.remove(xIdx);
        xy[IDX_X] = x;
        int yIdx = random.nextInt(listY.size());
        int y = listY.remove(yIdx);
        xy[IDX_Y] = y;

        return xy;
    }

    /**
     * Tags are drawn with replacement, so the same tag can appear twice. A showTagCount of 0 or an
     * empty tags array returns false without any change.
     */
    private boolean show() {
        if (tags.length > 0 && enableShow) {
            Random random = new Random();
            currentTags = new Vector<String>(showTagCount);
            for (int i = 0; i < showTagCount; i++) {
                int index = random.nextInt(tags.length);
                String tag = tags[index];
                currentTags.add(tag);
            }
            LinkedList<TextView> listTop, listBottom;
            int centerX, centerY, longWidth, shortWidth;
            if (width > 0 && height > 0 && currentTags != null
                    && currentTags.size() > 0 && enableShow) {
                enableShow = false;
                startAnimation = System.currentTimeMillis();

                centerX = width >> 1;
                centerY = height >> 1;
                int size = currentTags.size();
                // For example, width 480, height 800 and 10 tags give longWidth 48 and shortWidth
                // 80, column slots 0 to 432 in steps of 48, and row slots 20 to 740 in steps of
                // 80.
                longWidth = (width / size);
                shortWidth = (height / size);
                LinkedList<Integer> listX = new LinkedList<Integer>();
                LinkedList<Integer> listY = new LinkedList<Integer>();
                for (int i = 0; i < size; i++) {
                    listX.add(i * longWidth);
                    listY.add(i * shortWidth + (shortWidth >> 2));
                }
                listTop = new LinkedList<TextView>();
                listBottom = new LinkedList<TextView>();
                for (int i = 0; i < size; i++) {
                    String text = currentTags.get(i);
                    // The colour is fully opaque, and because the bound is below 0x780000 its red
                    // channel never goes above 0x77.
                    int color = 0xff000000 | random.nextInt(0x77FFFF);
                    int[] xy = randomXY(random, listX, listY, longWidth);

                    // The size is chosen inclusively between minTagSize and maxTagSize; if max is
                    // below min, nextInt throws IllegalArgumentException.
                    int txtSize = minTagSize
                            + random.nextInt(maxTagSize - minTagSize + 1);
                    TextView txt = new TextView(getContext());
                    // The text is recorded on ACTION_DOWN, and every event is passed to the view's
                    // own handler, so flings that start on a label still switch batches.
                    txt.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                clickedTag = ((TextView) v).getText().toString()
                                        .trim();
                            }
                            return TagCloudView.this.onTouchEvent(event);
                        }
                    });
                    txt.setText(text);
                    txt.setTextColor(color);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
                    txt.setShadowLayer(2, 2, 2, 0xff696969);
                    txt.setGravity(Gravity.CENTER);
                    // Measured after setTextSize, so the pixel width matches the size the label is
                    // drawn at.
                    int len = (int) FloatMath.ceil(txt.getPaint().measureText(text));
                    xy[IDX_TXT_LENGTH] = len;
                    // A label that would reach past width - longWidth/2 is pulled left by one slot
                    // plus a small random amount. For example, width 480, longWidth 48, x 432 and
                    // len 100 give an x between 332 and 355. Column 0 moves in to between
                    // longWidth/3 and longWidth-1. nextInt needs longWidth to be at least 2.
                    if (xy[IDX_X] + len > width - (longWidth >> 1)) {
                        xy[IDX_X] = width - len - longWidth
                                + random.nextInt(longWidth >> 1);
                    } else if (xy[IDX_X] == 0) {
                        xy[IDX_X] = Math.max(random.nextInt(longWidth),
                                (longWidth / 3));
                    }
                    xy[IDX_DIS_Y] = Math.abs(xy[IDX_Y] - centerY);
                    txt.setTag(xy);
                    // Labels exactly on the centre row join the top half.
                    if (xy[IDX_Y] > centerY) {
                        listBottom.add(txt);
                    } else {
                        listTop.add(txt);
                    }
                }
                attach2Screen(listTop, centerX, centerY, shortWidth);
                attach2Screen(listBottom, centerX, centerY, shortWidth);
                return true;
            }
        }
        return false;
    }

    /**
     * dismiss now text views
     */
    private void disapper() {
        // The loop goes backwards because removeView shifts later indices. Every child is cast to
        // TextView, so only labels may be added to this layout.
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {

            final TextView txt = (TextView) getChildAt(i);
            // Labels hidden by the previous out animation are removed only now, one batch later.
            if (txt.getVisibility() == View.GONE) {
                removeView(txt);
                continue;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) txt
                    .getLayoutParams();
            // Three entries are enough, because getAnimationSet reads only left, top and width.
            int[] xy = {params.leftMargin, params.topMargin, txt.getWidth()};
            AnimationSet set = getAnimationSet(xy, width >> 1, height >> 1,
                    txtAnimOutType);
            txt.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    txt.setOnClickListener(null);
                    txt.setClickable(false);
                    txt.setVisibility(View.GONE);
                }
            });
        }
        // currentTags is empty until show() fills it again.
        currentTags = new Vector<String>(showTagCount);
    }

    /**
     * Calls made within duration + 150 ms of the last batch start are ignored, which is 550 ms
     * with the default duration. Returns false when ignored or when the view has no size yet.
     */
    public boolean showNext(int to) {

        boolean result = false;
        if (System.currentTimeMillis() - startAnimation > duration + 150) {
            enableShow = true;
            switch (to) {
                case ANIMATION_IN:
                    // IN brings new labels from outside while old ones shrink into the centre; OUT
                    // grows new ones from the centre while old ones fly outward.
                    txtAnimInType = OUTSIDE_TO_LOCATION;
                    txtAnimOutType = LOCATION_TO_CENTER;
                    break;
                case ANIMATION_OUT:
                    txtAnimInType = CENTER_TO_LOCATION;
                    txtAnimOutType = LOCATION_TO_OUTSIDE;
                    break;

                default:
                    txtAnimInType = OUTSIDE_TO_LOCATION;
                    txtAnimOutType = LOCATION_TO_CENTER;
                    break;
            }
            disapper();
            result = show();
        }
        return result;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Takes effect at the next show(). An empty array stops new batches, and null makes show()
     * throw NullPointerException.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public int getMaxTagSize() {
        return maxTagSize;
    }

    /**
     * Keep at or above minTagSize, since show() draws sizes from that range.
     */
    public void setMaxTagSize(int maxTagSize) {
        this.maxTagSize = maxTagSize;
    }

    public int getMinTagSize() {
        return minTagSize;
    }

    public void setMinTagSize(int minTagSize) {
        this.minTagSize = minTagSize;
    }

    public int getShowTagCount() {
        return showTagCount;
    }

    /**
     * Sets how many labels, and so how many column and row slots, each batch has.
     */
    public void setShowTagCount(int showTagCount) {
        this.showTagCount = showTagCount;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Sets both the animation length and the throttle window in showNext().
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    private Vector<String> currentTags;

    private GestureDetector detector;

    /**
     * Returns the live Vector, which is empty after construction and between disapper() and the
     * next successful show().
     */
    public Vector<String> getCurrentTags() {
        return currentTags;
    }

    /**
     * The class is an inner class, so instances are created through a TagCloudView. The base
     * onClick clears clickedTag, and overrides that call super keep doing so.
     */
    public abstract class OnTagClickListener {
        public void onClick(String text) {
            clickedTag = "";
        }
    }

}
