/*
 * A height-scaled tile for one game in a panorama, inflated from ls_panorama_item, whose
 * five-argument constructor fills the border, lock, headline and badge views. Its state starts as
 * UNDEFINED. updateGameState reads the game's unlock flag and badge levels from LsGameState.
 * setItemImage reloads the background bitmap only when a defined state changes, and then
 * updateLock shows or hides the padlock. onPress flashes the border, and startUnlockAnimation
 * fades and enlarges the padlock before switching the tile to UNLOCKED.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.util.LsAnimatorListener;
import de.fendalia.conni.rw.gamestats.Game;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Class holds a panorama item object
 * 
 * uses scaling mechanisms
 * holds child views for background, lock, headline and badges of a game
 * 
 */
public class LsPanoramaItem extends ScaleLayout {

    // Original Dimensions
    public static final int ORIGINAL_ITEM_WIDTH = 668;
    public static final int ORIGINAL_ITEM_HEIGHT = 424;
    public static final int ORIGINAL_FULL_HEIGHT = 600;

    /**
     * setItemImage and updateLock compare ordinals, so LOCKED must stay before UNLOCKED and
     * UNDEFINED must stay last.
     */
    public static enum PanoramaItemState {
        LOCKED, UNLOCKED, UNDEFINED
    }

    private PanoramaItemState panoramaItemState = PanoramaItemState.UNDEFINED;

    private int gameID;
    private ImageView border;
    private ImageView background;
    private ImageView lock;
    private List<ImageView> badgeViewList = new ArrayList<ImageView>();

    public LsPanoramaItem(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        setScaleMode(SCALE_HEIGHT);
        setOriginalDimension(ORIGINAL_ITEM_WIDTH, ORIGINAL_ITEM_HEIGHT);
        // limit the original height
        setOriginalHeightLimit(ORIGINAL_FULL_HEIGHT);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ls_panorama_item, this, true);
    }

    public LsPanoramaItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsPanoramaItem(Context context, AttributeSet attrs, int defStyle, String name, int aGameID) {
        // The given attrs and defStyle are not passed on; the three-argument constructor inflates
        // the layout before the view lookups below run.
        this(context, null, 0);

        this.gameID = aGameID;

        // Highlight
        border = (ImageView) findViewById(R.id.ls_panorama_item_rahmen);
        border.setImageDrawable(ConniTools.getDrawable(context, "ls_020_item_border"));

        lock = (ImageView) findViewById(R.id.ls_panorama_item_lock);
        lock.setImageDrawable(ConniTools.getDrawable(context, "ls_020_item_lock"));
        ImageView headline = (ImageView)findViewById(R.id.ls_panorama_item_headline);
        headline.setImageDrawable(ConniTools.getDrawableImg(context, name + "_title_" + aGameID));
        
        background = (ImageView) findViewById(R.id.ls_panorama_item_bg);

        // One badge view is collected per LsBadge value, in enum order; updateGameState relies on
        // that order to pair list index counter with values()[counter].
        for (LsGameState.LsBadge lsBadge : LsGameState.LsBadge.values()) {

            ImageView badge = (ImageView) findViewById(lsBadge.getViewId());
            badge.setImageDrawable(ConniTools.getDrawable(context, lsBadge.getDrawableName()));
            badgeViewList.add(badge);
        }
    }
    
    /**
    * sets the drawable of the full version block view
    * 
    * @param fullVersionBlockDrawable
    */
    public void setFullVersionBlock(final Drawable fullVersionBlockDrawable) {
        
        // This local variable is the full-version block view, not the padlock field of the same
        // name.
        ImageView lock = (ImageView)findViewById(R.id.ls_panorama_item_vollversion);
        lock.setImageDrawable(fullVersionBlockDrawable);
    }

    /**
    * returns assigned Game ID of panorama item
    * 
    * @return
    */
    public int getGameID() {
        return this.gameID;
    }

    /**
    * assign Game ID to LsPanoramaItem
    * 
    * @param aGameID
    */
    public void setGameID(int aGameID) {
        this.gameID = aGameID;
    }

    public boolean isUnlocked() {
        return (panoramaItemState == PanoramaItemState.UNLOCKED);
    }

    public void updateGameState(final boolean skipImageUpdate, final LsGameState lsGame) {

        // A null game skips the background update, but the badge levels are still refreshed below.
        Game game = lsGame.getGame(gameID);

        if (game != null && !skipImageUpdate) {
            setItemImage(game.isUnlocked() ? PanoramaItemState.UNLOCKED : PanoramaItemState.LOCKED);

        }        

        // badge level per badge and game

        for (int counter = 0; counter < badgeViewList.size(); counter++) {
            int badgeLevel = lsGame.getBadgeImageLevel(LsGameState.LsBadge.values()[counter].toString(), gameID);
            badgeViewList.get(counter).setImageLevel(badgeLevel);
        }
    }

    /*
    * Replace the background image with the one corresponding to the given
    * state, if the state is defined and has changed, then update the lock.
    */
    public void setItemImage(final PanoramaItemState newImageState) {
        // UNDEFINED loads no image, but it is still stored as the state below.
        if(newImageState.ordinal() < PanoramaItemState.UNDEFINED.ordinal()) {
            Bitmap bm = null;
            // The scale compares the screen height with 600; a 1200 px screen gives 2.0, so the
            // bitmap is sampled for 1336 x 848.
            float heightScaleFactor = displayMetrics.heightPixels / (float)ORIGINAL_FULL_HEIGHT;
            int scaledItemWidth = (int)(ORIGINAL_ITEM_WIDTH * heightScaleFactor);
            int scaledItemHeight = (int)(heightScaleFactor * ORIGINAL_ITEM_HEIGHT);
            // LOCKED loads the _in image and UNLOCKED loads the _no image, and each only when the
            // state differs from the current one, so repeated calls keep the loaded bitmap.
            if(newImageState == PanoramaItemState.LOCKED && panoramaItemState != newImageState) {
                int drawableId = ConniTools.getDrawableId(context, "020_" + this.gameID + "_in");
                bm = ConniTools.getSampledBitmapFromResource(getResources(), drawableId, scaledItemWidth, scaledItemHeight);
                background.setImageDrawable(new BitmapDrawable(getResources(), bm));
            } else if(panoramaItemState != newImageState) {
                int drawableId = ConniTools.getDrawableId(context, "020_" + this.gameID + "_no");
                bm = ConniTools.getSampledBitmapFromResource(getResources(), drawableId, scaledItemWidth, scaledItemHeight);
                background.setImageDrawable(new BitmapDrawable(getResources(), bm));
            }
        }
        this.panoramaItemState = newImageState;
        updateLock();
    }    

    /**
    * Set the Lock Icon visibility and selection state depending on curent level
    */
    public void updateLock() {
        // UNLOCKED and UNDEFINED hide the lock; LOCKED also resets the alpha and scale that the
        // unlock animation changed.
        if (panoramaItemState.ordinal() > PanoramaItemState.LOCKED.ordinal()) {
            this.lock.setVisibility(INVISIBLE);
        } else {
            this.lock.setSelected(false);
            this.lock.setAlpha(1f);
            this.lock.setScaleX(1f);
            this.lock.setScaleY(1f);
            this.lock.setVisibility(VISIBLE);
        }
    }

     /**
     * display the selection border to indicate the item as selected for 300 ms
     */
     public void onPress() {
         this.border.setSelected(true);
         // new Handler() binds to the calling thread's Looper, so this must run on a thread that
         // has one, such as the UI thread.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 border.setSelected(false);
             }
        }, 300);
    }
    
  
    /**
     * This method starts an animation showing the padlock opening
     */
    public void startUnlockAnimation() {
        // The selected look lasts through the animation; only a later LOCKED state clears it in
        // updateLock.
        this.lock.setSelected(true);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether( 
                        ObjectAnimator.ofFloat(lock, "alpha", 1f, 0f), 
                        ObjectAnimator.ofFloat(lock, "scaleX", 1f, 1.5f), 
                        ObjectAnimator.ofFloat(lock, "scaleY", 1f, 1.5f)
        );
        animSet.setDuration(1000);
        animSet.start();
        animSet.addListener(new LsAnimatorListener() {            

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tile switches to UNLOCKED, which loads the _no background if the state
                // changed and hides the lock; the lock's alpha 0 and 1.5 scale stay until a later
                // LOCKED state resets them.
                setItemImage(PanoramaItemState.UNLOCKED);
            }
       });
    }
}
