/*
 * Plays frame-based sprite animations in a view. The sprite's JSON raw resource is read once per
 * name and cached, and a child layer view is created for each "layer_N" entry. Each named
 * animation entry becomes a SpriteAnimation whose per-layer frame states carry bitmaps from a
 * process-wide cache. initSpriteLayout has to run first, since without the JSON no animation can
 * be prepared; the first onLayout then starts the animation named "sprite". A running animation
 * calls back to shift this view's margins, notify the SpriteLayoutListener, play sounds through
 * ConniAudio and, in a sequence, start the next entry of animationList.
 */
package de.fendalia.conni.rw.sprite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.util.ConniAudio;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.ScaleLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpriteLayout extends ScaleLayout implements SpriteAnimation.SpriteAnimationListener {
    //region Fields
    private static final String TAG = "SpriteLayout";
    /**
     * Used when the sprite JSON has no "layer" count; the count limits which "layer_N" keys are
     * looked at, from layer_0 up to layer_(count-1).
     */
    protected static final int DEFAULT_NUM_LAYERS = 4;
    protected static final int DEFAULT_FADE_TIME = 500;
    /**
     * Separator between entries in the JSON's list strings, e.g. "(10,20);(30,40)".
     */
    private static final String SPLIT_STRING = ";";
    /**
     * Prefix of the per-layer JSON keys and of each layer view's tag, so layer 2 is "layer_2" in
     * both places.
     */
    private static final String SPRITE_LAYER_NAME = "layer_";
    protected Context context;
    private SpriteLayoutListener spriteLayoutListener;
    private String spriteName = null;
    /**
     * Layer views in creation order; an index here differs from the N of "layer_N" when some keys
     * were skipped.
     */
    private List<SpriteLayer> layerList = new ArrayList<>();
    /**
     * True until the first onLayout, which uses it to start the "sprite" animation just once.
     */
    private boolean init = true;
    private int numLayers = DEFAULT_NUM_LAYERS;
    /**
     * The running or most recently started animation; null until one starts.
     */
    SpriteAnimation curAnimation = null;
    /**
     * Animations of the current sequence in play order; startNextSequenz advances by
     * curAnimation's position in this list.
     */
    private List<SpriteAnimation> animationList = new ArrayList<>();
    private ConniAudio conniAudio;
    private JSONObject spriteInfo;
    /**
     * Static, so it holds the "sprite" object of whichever instance ran initSpriteLayout last.
     */
    private static JSONObject spriteInfoMap;
    /**
     * Parsed sprite JSON per sprite name, kept for the lifetime of the process and shared by all
     * instances.
     */
    private static Hashtable<String, JSONObject> jsonHashtable = new Hashtable<>();
    /**
     * Prepared frame bitmaps keyed by SpriteFrameInfo's bitmap name, shared by all instances until
     * clearBitmapHash empties it.
     */
    public static Hashtable<String, Bitmap> bitMapHashtable = new Hashtable<String, Bitmap>();

    //endregion
    public SpriteLayoutListener getSpriteLayoutListener() {
        return spriteLayoutListener;
    }

    ///region Getter & Setter
    public void setSpriteViewListener(SpriteLayoutListener spriteLayoutListener) {
        this.spriteLayoutListener = spriteLayoutListener;
    }

    public String getSpriteName() {
        return spriteName;
    }

    public void setSpriteName(String spriteName) {
        this.spriteName = spriteName;
    }
    ///endregion

    ///region Konstruktors
    public SpriteLayout(Context context) {
        this(context, null);
    }

    public SpriteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the sprite_name XML attribute into spriteName, which initSpriteLayout(ConniAudio) then
     * uses; the TypedArray is recycled right away, as the framework requires.
     */
    public SpriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (attrs != null) {
            TypedArray av = getContext().obtainStyledAttributes(
                    attrs, R.styleable.SpriteLayout, 0, 0);
            spriteName = av.getString(R.styleable.SpriteLayout_sprite_name);
            av.recycle();
        }
        // Lets layers draw beyond this layout's bounds, so frames that reach past it are not cut
        // off.
        this.setClipChildren(false);
    }
    ///endregion

    //region Init Animation
    public void initSpriteLayout(ConniAudio conniAudio) {
        initSpriteLayout(conniAudio, null);
    }

    /**
     * A null spriteName keeps the one already set, e.g. from the XML attribute.
     */
    public void initSpriteLayout(ConniAudio conniAudio, String spriteName) {
        this.conniAudio = conniAudio;
        if (spriteName != null)
            this.spriteName = spriteName;
        initSpriteLayout();
    }

    /**
     * Reads the stream one byte at a time to its end, closes it, and parses the bytes as text in
     * the platform default charset; a read error keeps what was read so far, and a parse error
     * returns null.
     */
    protected static JSONObject readJSonData(InputStream inputStream) {
        JSONObject result = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            result = new JSONObject(byteArrayOutputStream.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getSpriteInfo(String spriteName, InputStream raw) {
        JSONObject result;
        // Parsed JSON is cached per sprite name for the whole process; when the cache hits, the
        // supplied stream is closed unread.
        if (jsonHashtable.containsKey(spriteName)) {
            result = jsonHashtable.get(spriteName);
            try {
                raw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A null result is not cached, so the next call with this name reads its stream again.
            result = readJSonData(raw);
            if (result != null)
                jsonHashtable.put(spriteName, result);
        }
        return result;
    }

    protected void initSpriteLayout() {
        // Looks up the raw resource "sprite_" + spriteName, e.g. "sprite_cat" for the name "cat";
        // id 0 means no such resource and leaves the layout empty.
        int id = getResources().getIdentifier("sprite_" + this.spriteName, "raw", context.getPackageName());
        if (id == 0) {
            Log.e(getClass().getName(), "Json not found");
            return;
        }
        InputStream raw = getResources().openRawResource(id);
        spriteInfo = getSpriteInfo(spriteName, raw);
        // spriteInfo is null when the JSON could not be read, and the sprite then has no layers.
        spriteInfoMap = spriteInfo == null ? null : spriteInfo.optJSONObject("sprite");
        if (spriteInfoMap == null) {
            return;
        }
        numLayers = spriteInfo.optInt("layer", DEFAULT_NUM_LAYERS);
        // "size" holds one or more "(w,h)" entries; only the first sets the size of every layer.
        Rect[] sizes = getRectArray(spriteInfo.optString("size"), SPLIT_STRING);
        String layerString;
        for (int i = 0; i < numLayers; i++) {
            layerString = SPRITE_LAYER_NAME + i;
            // Only keys present under "sprite" get a view, so a missing layer_1 leaves layer_0 and
            // layer_2 as list entries 0 and 1.
            if (spriteInfoMap.optJSONObject(layerString) == null) {
                continue;
            }
            createSpriteLayer(layerString, sizes[0]);
        }
    }

    /**
     * Indexes layerList by creation order; an index at or past its size returns null.
     */
    public SpriteLayer getSpriteLayer(int num) {
        SpriteLayer result = null;
        if (num < layerList.size())
            result = layerList.get(num);
        return result;
    }
    //endregion

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // isInEditMode is true in a layout editor preview, where no animation is started; clearing
        // init keeps later layout passes from restarting it.
        if (init && !isInEditMode()) {
            startSpriteAnimation("sprite");
            init = false;
        }
    }

    /**
     * Tags the view with its JSON key so prepareSpriteAnimation can find it by name, and passes
     * the JSON width and height through ConniTools with the display metrics to get the layout
     * size.
     */
    private void createSpriteLayer(String name, Rect size) {
        SpriteLayer spriteLayer = new SpriteLayer(context);
        spriteLayer.setTag(name);
        int width = ConniTools.getTypedValueIntDip(size.width(), getResources().getDisplayMetrics());
        int height = ConniTools.getTypedValueIntDip(size.height(), getResources().getDisplayMetrics());
        ScaleLayout.LayoutParams layoutParams = new ScaleLayout.LayoutParams(width, height);
        spriteLayer.setLayoutParams(layoutParams);
        layerList.add(spriteLayer);
        addView(spriteLayer);
    }

    /**
     * Plays once, with sound frame 0 and testLayout false.
     */
    public void startSpriteAnimation(String animationName) {
        startSpriteAnimation(animationName, 0, 1, false);
    }

    public void startSpriteAnimation(String animationName,
                                     int soundFrame) {
        startSpriteAnimation(animationName, soundFrame, 1, false);
    }

    public void startSpriteAnimation(String animationName,
                                     int soundFrame, int loops) {
        startSpriteAnimation(animationName, soundFrame, loops, false);
    }

    /**
     * Holds this object's lock, as do onSpriteAnimationDidFinish and prepareSpriteAnimation, so a
     * finish callback cannot advance a sequence while curAnimation is being replaced.
     */
    public synchronized void startSpriteAnimation(String animationName, int soundFrame, int loops, boolean testLayout) {
        SpriteAnimationInfo animationInfo = new SpriteAnimationInfo(animationName, soundFrame, loops, testLayout);
        SpriteAnimation spriteAnimation = prepareSpriteAnimation(animationInfo);
        // A name the sprite JSON lacks starts nothing, and the current animation keeps running.
        if (spriteAnimation == null) {
            return;
        }
        // The old animation is stopped and detached before the new one starts, so its later
        // callbacks no longer reach this layout; any pending sequence is dropped as well.
        stopCurrentAnimation();
        curAnimation = spriteAnimation;
        curAnimation.setSpriteAnimationListener(this);
        curAnimation.startAnimationCounter();
    }

    /**
     * All animations are prepared up front, so their bitmaps are loaded before the first one
     * plays; with restartPreviousAnimation false nothing is started.
     */
    public void startSpriteAnimationSequenz(List<SpriteAnimationInfo> animationInfos, boolean shuffle, boolean restartPreviousAnimation) {
        List<SpriteAnimation> animations = new ArrayList<>();
        for (SpriteAnimationInfo animationInfo : animationInfos) {
            SpriteAnimation spriteAnimation = prepareSpriteAnimation(animationInfo);
            // Names the sprite JSON lacks are left out of the sequence.
            if (spriteAnimation != null)
                animations.add(spriteAnimation);
        }
        if (shuffle)
            Collections.shuffle(animations);
        startAnimationSequenz(animations, restartPreviousAnimation);
    }

    /**
     * Builds and discards an animation so that its frame bitmaps are in bitMapHashtable before
     * they are needed.
     */
    public void preLoadAnimation(String animationName) {
        SpriteAnimationInfo animationInfo = new SpriteAnimationInfo(animationName, 0, 1, false);
        prepareSpriteAnimation(animationInfo);
    }

    /**
     * The sequence list is cleared only when an animation was current.
     */
    private void stopCurrentAnimation() {
        if (curAnimation != null) {
            curAnimation.stopSpriteAnimation();
            curAnimation.setSpriteAnimationListener(null);
            animationList.clear();
        }
    }

    private void startAnimationSequenz(List<SpriteAnimation> animationList, boolean restartPreviousAnimation) {
        // Starts only when restartPreviousAnimation is true and at least one animation was
        // prepared; otherwise the current animation keeps running untouched.
        if (restartPreviousAnimation && animationList.size() > 0) {
            stopCurrentAnimation();
            synchronized (this.animationList) {
                this.animationList.clear();
                this.animationList.addAll(animationList);
            }
            // The first entry plays now; the rest follow one by one through startNextSequenz from
            // the finish callback.
            this.curAnimation = this.animationList.get(0);
            this.curAnimation.setSpriteAnimationListener(this);
            this.curAnimation.startAnimationCounter();
        }
    }

    @Override
    public synchronized void onSpriteAnimationDidFinish(String sprite, Point spriteOffset, boolean hasNext) {
        setSpriteOffset(spriteOffset);
        if (spriteLayoutListener != null)
            spriteLayoutListener.onSpriteAnimationFinished(this, sprite, hasNext);
        if (hasNext)
            startNextSequenz();
    }

    /**
     * Finds the current animation's position: with three animations and the current one at 1, the
     * one at 2 starts. At the last position, or when the current one is not in the list, the
     * sequence is cleared.
     */
    private void startNextSequenz() {
        int pos;
        if (curAnimation != null) {
            pos = animationList.indexOf(curAnimation);
            if (pos > -1 && pos < animationList.size() - 1) {
                curAnimation.setSpriteAnimationListener(null);
                curAnimation = animationList.get(pos + 1);
                curAnimation.setSpriteAnimationListener(this);
                curAnimation.startAnimationCounter();
            } else
                animationList.clear();
        }
    }

    public synchronized SpriteAnimation prepareSpriteAnimation(SpriteAnimationInfo animationInfo) {
        SpriteAnimation spriteAnimation = null;

        // Returns null when the name is not a key of the sprite JSON, or when no JSON was read.
        JSONObject animationObject = spriteInfo == null ? null : spriteInfo.optJSONObject(animationInfo.getAnimationName());
        if (animationObject != null) {
            spriteAnimation = new SpriteAnimation(this, animationInfo);
            // A missing "frameRate" or "frames" defaults to 12.
            spriteAnimation.setFps(animationObject.optInt("frameRate", 12));
            spriteAnimation.setFramesCount(animationObject.optInt("frames", 12));
            spriteAnimation.setSpriteOffset(getPointFromString(animationObject.optString("spriteOffset")));

            // Only layers present in this animation are added, so the list follows ascending N and
            // may be shorter than numLayers.
            ArrayList<SpriteAnimationLayer> animationLayerList = new ArrayList<>(numLayers);
            JSONObject layerObject;
            SpriteLayer spriteLayer;
            List<SpriteAnimationLayerState> layerStates;
            for (int x = 0; x < numLayers; x++) {
                layerObject = animationObject.optJSONObject(SPRITE_LAYER_NAME + x);
                if (layerObject == null) {
                    continue;
                }
                // The layer is looked up by its name, which initSpriteLayout set as its tag, so
                // "layer_N" entries skipped there do not shift the others.
                spriteLayer = (SpriteLayer) findViewWithTag(SPRITE_LAYER_NAME + x);
                // Frame geometry is scaled by scaleFactor while it is parsed.
                List<SpriteFrameInfo> frameInfo = getFrameInfo(layerObject, scaleFactor);
                layerStates = prepareAnimation(frameInfo, spriteAnimation.getFps());
                SpriteAnimationLayer spriteAnimationLayer = new SpriteAnimationLayer(spriteLayer, layerStates);
                animationLayerList.add(spriteAnimationLayer);
            }
            spriteAnimation.setAnimationLayerList(animationLayerList);
            // Maps frame number to sound name by position: soundNames "a;b" with soundFrames "3;9"
            // gives {3:"a", 9:"b"}; a repeated frame keeps the later name.
            Map<Integer, String> animationSounds = new HashMap<>();
            String soundNames = animationObject.optString("soundNames");
            if (soundNames.length() > 0) {
                int[] soundFrames = getIntegerArray(animationObject.optString("soundFrames"), ";");
                String names[] = soundNames.split(";");
                for (int x = 0; x < names.length; x++) {
                    animationSounds.put(soundFrames[x], names[x]);

                }
            }
            spriteAnimation.setAnimationSounds(animationSounds);
            // "spriteWait" holds ";"-separated integers that are handed to the animation as its
            // wait frames.
            spriteAnimation.setWaitFrames(getIntegerArray(animationObject.optString("spriteWait"), ";"));
        }
        return spriteAnimation;
    }

    /**
     * Stops the current animation but keeps it as current and still listening, unlike
     * stopCurrentAnimation.
     */
    public void stopSpriteAnimation() {
        if (curAnimation != null)
            curAnimation.stopSpriteAnimation();
    }

    /**
     * An empty string when nothing has been started.
     */
    public String getCurrentAnimationName() {
        String result = "";
        if (curAnimation != null)
            result = curAnimation.getAnimationName();
        return result;
    }
    @Override
    public void onRequestSpriteLayout() {
        requestLayout();
    }

    @Override
    public void onPlaySpriteAnimationSound(boolean start, String animationSound) {
        // When start is false, stopSound is called and the name is ignored.
        if (start)
            conniAudio.startSound(animationSound);
        else
            conniAudio.stopSound();
    }

    /**
     * Adds the offset, scaled by scaleFactor, onto the current left and top margins, so offsets
     * build up across animations: leftMargin 10, x 4 and scaleFactor 1.5 give 16. A (0,0) offset
     * changes nothing.
     */
    public void setSpriteOffset(Point spriteOffset) {
        if (!spriteOffset.equals(0, 0)) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (params != null) {
                params.setMargins(Math.round(params.leftMargin + spriteOffset.x * scaleFactor),
                        Math.round(params.topMargin + spriteOffset.y * scaleFactor), params.rightMargin, params.bottomMargin);
            }
        }
    }

    /**
     * Marks keyframes first, then pairs each frame with its bitmap; frames whose bitmap cannot be
     * found are dropped, so the result can be shorter than the input.
     */
    public List<SpriteAnimationLayerState> prepareAnimation(List<SpriteFrameInfo> frameInfos, int animationRate) {
        Bitmap bitmap;
        List<SpriteAnimationLayerState> layerStates = new ArrayList<>();

        setKeyFrames(frameInfos);
        for (SpriteFrameInfo frameInfo : frameInfos) {
            bitmap = getBitmap(frameInfo);
            if (bitmap == null) {
                continue;
            }
            SpriteAnimationLayerState layerState = new SpriteAnimationLayerState(frameInfo, bitmap, false);
            layerStates.add(layerState);

        }
        return layerStates;
    }

    /**
     * The cache is keyed by getBitmapName, but the drawable is looked up as "img_" +
     * getSpriteName() + imgSizeSuffix. The image is sampled to the frame's width and height and
     * passed through createFrameBitmap before it is cached. A missing drawable returns null and is
     * not cached.
     */
    private Bitmap getBitmap(SpriteFrameInfo frameInfo) {
        Bitmap bitmap = null;
        if(bitMapHashtable.containsKey(frameInfo.getBitmapName()))
        {
            bitmap = bitMapHashtable.get(frameInfo.getBitmapName());
        }
        else {
            String spriteName = "img_" + frameInfo.getSpriteName() + imgSizeSuffix;
            int id = getResources().getIdentifier(spriteName, "drawable", context.getPackageName());
            if (resourceExists(id)) {
                bitmap = ConniTools.getSampledBitmapFromResource(getResources(), id, frameInfo.getWidth(), frameInfo.getHeight());
                if (bitmap != null) {
                    bitmap = SpriteFrameInfo.createFrameBitmap(bitmap, frameInfo);
                    bitMapHashtable.put(frameInfo.getBitmapName(), bitmap);
                }
                else
                    Log.e(getClass().getName(), "Error Loading Bitmap:" + spriteName);
            }
        }
        return bitmap;
    }

    /**
     * The first and last frames are always keyframes, and each frame between them is compared with
     * the one before it. With four frames the loop checks indices 1 and 2, and index 3 is marked
     * afterwards.
     */
    private void setKeyFrames(List<SpriteFrameInfo> frameInfos) {
        frameInfos.get(0).setKeyframe(true);

        if (frameInfos.size() > 1) {
            SpriteFrameInfo lastFrame = frameInfos.get(0);
            int limit = frameInfos.size() - 1;
            SpriteFrameInfo curFrame;
            for (int i = 1; i < limit; i++) {
                curFrame = frameInfos.get(i);
                // a frame that differs from its predecessor in any property becomes a keyframe
                if (curFrame.getPhase().equals(lastFrame.getPhase()) &
                        curFrame.getRotation() == lastFrame.getRotation() &
                        curFrame.getSize().equals(lastFrame.getSize()) &
                        curFrame.getOrigin().equals(lastFrame.getOrigin()) &
                        curFrame.getAlpha() == lastFrame.getAlpha() &
                        curFrame.getFlip() == lastFrame.getFlip()) {
                } else
                    curFrame.setKeyframe(true);
                // The comparison baseline moves on at every frame, whether or not that frame
                // became a keyframe.
                lastFrame = curFrame;
            }
            frameInfos.get(limit).setKeyframe(true);
        }
    }

    public static void clearBitmapHash() {
        bitMapHashtable.clear();
    }

    /**
     * Each property is a ";"-separated list read in step with "phases", so every list needs at
     * least as many entries as there are phases; the prefix is shared by all frames of the layer.
     */
    public static List<SpriteFrameInfo> getFrameInfo(JSONObject layerObject, float scale) {
        List<SpriteFrameInfo> result = new ArrayList<SpriteFrameInfo>();
        String prefix = layerObject.optString("prefix");
        String mPhases[] = layerObject.optString("phases").split(";");
        float mAlpha[] = getFloatArray(layerObject.optString("alphas"), ";");
        float mRotation[] = getFloatArray(layerObject.optString("rotations"), ";");
        int mFlip[] = getIntegerArray(layerObject.optString("flips"), ";");
        Point mCenter[] = getPointArray(layerObject.optString("centers"), ";");
        Point mOrigin[] = getPointArray(layerObject.optString("origins"), ";");
        Point mSize[] = getPointArray(layerObject.optString("sizes"), ";");
        SpriteFrameInfo buffer;
        for (int i = 0; i < mPhases.length; i++) {
            buffer = new SpriteFrameInfo(prefix, mPhases[i], mAlpha[i], mRotation[i], mFlip[i]);
            buffer.initDimensions(scale, mOrigin[i], mSize[i], mCenter[i]);
            result.add(buffer);
        }
        return result;
    }

    public static Point[] getPointArray(String string, String splitter) {
        Point[] result;
        String points[] = string.split(splitter);
        int sz = points.length;
        result = new Point[sz];
        for (int i = 0; i < sz; i++) {
            result[i] = getPointFromString(points[i]);
        }
        return result;
    }

    /**
     * Drops the first and last character, then reads two comma-separated integers: "(3,4)" gives
     * Point(3,4).
     */
    public static Point getPointFromString(String point) {
        Point result = new Point(0, 0);
        String coordinates[] = point.substring(1, point.length() - 1).split(",");
        result.set(Integer.valueOf(coordinates[0]), Integer.valueOf(coordinates[1]));
        return result;
    }

    /**
     * Each "(w,h)" entry becomes a Rect at the origin, so "(120,80)" has width 120 and height 80.
     */
    public static Rect[] getRectArray(String string, String splitter) {
        Rect[] result;
        String rects[] = string.split(splitter);
        int sz = rects.length;
        result = new Rect[sz];
        String buffer;
        String dimensions[];
        for (int i = 0; i < sz; i++) {
            buffer = rects[i];
            dimensions = buffer.substring(1, buffer.length() - 1).split(",");
            result[i] = new Rect(0, 0, Integer.valueOf(dimensions[0]), Integer.valueOf(dimensions[1]));
        }
        return result;
    }

    /**
     * Parses each part as a float: "1;0.5" gives {1.0, 0.5}.
     */
    public static float[] getFloatArray(String string, String splitter) {
        float[] result;
        String buff[] = string.split(splitter);
        int sz = buff.length;
        result = new float[sz];
        for (int i = 0; i < sz; i++) {
            result[i] = Float.valueOf(buff[i]);
        }
        return result;
    }

    /**
     * Parses each part as an int: "3;9" gives {3, 9}.
     */
    public static int[] getIntegerArray(String string, String splitter) {
        int[] result;
        String buff[] = string.split(splitter);
        int sz = buff.length;
        result = new int[sz];
        for (int i = 0; i < sz; i++) {
            result[i] = Integer.valueOf(buff[i]);
        }
        return result;
    }

    private static boolean resourceExists(int id) {
        // getIdentifier returns 0 when no resource has the name.
        return (id != 0);
    }


    /**
     * Called after each animation ends; hasNext is true when the finishing animation reports
     * another one to follow.
     */
    public interface SpriteLayoutListener {
        void onSpriteAnimationFinished(SpriteLayout view, String name, boolean hasNext);
    }
}
