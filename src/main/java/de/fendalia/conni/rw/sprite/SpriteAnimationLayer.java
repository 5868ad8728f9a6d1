package de.fendalia.conni.rw.sprite;

import java.util.List;

/**
 * Diese Klasse repräsentiert die Daten, die für einen Layer einer Animation
 * erforderlich sind.
 * 
 */
public class SpriteAnimationLayer {

	/**
	 * Pairs one drawing view with its frame sequence; the index in the list is the animation frame
	 * number.
	 */
	private SpriteLayer spriteLayer;

	private List<SpriteAnimationLayerState> animState;

	/**
	 * Konstruktor
	 * 
	 * @param spriteLayer
	 * @param animState
	 */
	public SpriteAnimationLayer(SpriteLayer spriteLayer, List<SpriteAnimationLayerState> animState) {
		super();
		this.spriteLayer = spriteLayer;
		this.animState = animState;
	}

	/**
	 * @return the animationStateList
	 */
	public List<SpriteAnimationLayerState> getAnimStateList() {
		return animState;
	}

	/**
	 * Liefert die Anzahl der Frames
	 * 
	 * @return
	 */
	public int getLength() {
		// Frame indices at or above this length are skipped for this layer.
		return animState.size();
	}

	/**
	 * @return the spriteLayer
	 */
	public SpriteLayer getSpriteLayer() {
		return spriteLayer;
	}

	/**
	 * @param spriteLayer
	 *            the spriteLayer to set
	 */
	public void setSpriteLayer(SpriteLayer spriteLayer) {
		this.spriteLayer = spriteLayer;
	}

	/**
	 * @param animState
	 *            the animState to set
	 */
	public void setAnimState(List<SpriteAnimationLayerState> animState) {
		this.animState = animState;
	}

}
