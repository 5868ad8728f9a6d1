/*
 * Runs sprite layouts inside a Robolectric activity. Checks which animation plays when a sprite or
 * animation name cannot be found, and that an animation with an offset stops by itself.
 */
package de.fendalia.conni.rw.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteLayoutTest {

    /** A sprite read from res/raw/sprite_NAME.json and shown on a screen, whose layout starts "sprite". */
    private static SpriteLayout shown(String spriteName) {
        SpriteLayout sprite = new SpriteLayout(RuntimeEnvironment.getApplication());
        sprite.initSpriteLayout(null, spriteName);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(sprite);
        // Runs the main-looper tasks posted while the view was attached, so the starting animation
        // is already set when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return sprite;
    }

    @Test
    public void aMissingSpriteOrAnimationStartsNothingAndTheCurrentOneStays() {
        // An unknown sprite name leaves the current animation name empty.
        assertEquals("", shown("nosuch").getCurrentAnimationName());
        SpriteLayout conni = shown("conni");
        assertEquals("sprite", conni.getCurrentAnimationName());
        conni.startSpriteAnimation("nosuch");
        assertEquals("sprite", conni.getCurrentAnimationName());
    }

    @Test
    public void anAnimationWithAnOffsetRunsToItsEndWithoutAListener() {
        SpriteAnimation head = shown("conni").prepareSpriteAnimation(new SpriteAnimationInfo("headFront", 0, 1, false));
        head.setSpriteOffset(new Point(5, 0));
        head.startAnimationCounter();
        // Two seconds of simulated time let the animation run to its end, even though no listener
        // was ever set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(head.spriteIsAnimating());
    }
}
