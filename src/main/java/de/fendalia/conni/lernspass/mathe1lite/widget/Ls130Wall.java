/*
 * Builds a wide game strip: repeated wall background tiles, a row of stones that start invisible,
 * a row of task labels with one more label than stones, a mouse sprite near the left and a
 * princess sprite past the last stone. init places every child at pixel positions converted from
 * dp sizes, and stones and labels are spaced half a wall tile apart. Callers fill labels with
 * updateTasksOnStones, reveal stones taken from getStoneList and move the mouse with
 * setMousePosition. reset hides and clears the stones, shows the labels again and returns the
 * mouse to its start.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.ImageViewLabel;
import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.ArrayList;
import java.util.List;

public class Ls130Wall extends ScaleLayout {

	final private static String TAG = "Ls130Wall";
	/**
	 * Wall tile size in dp; the container's original width is this width times the task count.
	 */
	public static final int ORIGINAL_WALL_WIDTH = 628;
	public static final int ORIGINAL_WALL_HEIGHT = 208;
	private static final int DEFAULT_NUM_TASKS = 8;

	/**
	 * Mouse start margin in pixels, kept from init so reset can bring the mouse back there.
	 */
	private int resetMousePosX;
	private SpriteLayout mouse;
	private SpriteLayout princess;
	private List<ImageViewLabel> labelList = new ArrayList<ImageViewLabel>();
	private List<Ls130Stone> stoneList = new ArrayList<Ls130Stone>();

	
	public Ls130Wall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Ls130Wall(Context context) {
		this(context, null);
	}

	public Ls130Wall(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public void updateTasksOnStones(final List<String> taskList, final boolean numbersSmall) {
		
		// Only as many labels are filled as both lists allow; with 9 labels and 5 tasks, labels 5
		// to 8 keep their previous text.
		int taskListSize = Math.min(labelList.size(), taskList.size());
		
		for (int taskListPos = 0; taskListPos < taskListSize; taskListPos++) {
			
			final ImageViewLabel label = labelList.get(taskListPos);
			label.setLabelText(taskList.get(taskListPos));
			// Small numbers get the larger font scale of 0.625; otherwise the scale is 0.35.
			label.setFontScale(numbersSmall ? 0.625f : 0.35f);
		}
		
	}

	public void init() {

		int scaledWallWidth = ConniTools.getTypedValueIntDip(ORIGINAL_WALL_WIDTH, displayMetrics);
		int scaledWallHeight = ConniTools.getTypedValueIntDip(ORIGINAL_WALL_HEIGHT, displayMetrics);
		int yOffset = ConniTools.getTypedValueIntDip(96.0f, displayMetrics);

		int drawableId = getDrawableId("img_130_wall" + imgSizeSuffix);
		Bitmap bgImageBitmap = ConniTools.getSampledBitmapFromResource(getResources(), drawableId, scaledWallWidth,
				scaledWallHeight);
		// Stones and labels advance by half a tile, so two task slots share each background tile.
		int wallStep = scaledWallWidth / 2;
		// DEBUG
		int CURRENT_MAX_TASKS = LsGameState.DEBUG_TASKS_TO_DO ? LsGameState.DEBUG_NUM_TASKS : DEFAULT_NUM_TASKS;

		// create background images to simulate periodic repetition
		for (int viewPosition = -1, maxViews = Math.round(CURRENT_MAX_TASKS * 0.5f) + 1; viewPosition < maxViews; viewPosition++) {

			// For 8 tasks, maxViews is 5 and viewPosition runs from -1 to 4, so six tiles are
			// added, the first one a full tile left of the origin, tagged wall0 to wall5.
			ImageView gameButton = new ImageView(context);
			gameButton.setClickable(true);
			gameButton.setTag("wall" + (viewPosition + 1));

			gameButton.setScaleType(ImageView.ScaleType.FIT_XY);
			gameButton.setImageBitmap(bgImageBitmap);
			// These layout params take width, height, x and y, so each tile sits at its index
			// times the scaled tile width.
			LayoutParams params = new LayoutParams(scaledWallWidth, scaledWallHeight, viewPosition * scaledWallWidth,
					yOffset);
			gameButton.setLayoutParams(params);

			addView(gameButton);

		}

		// set container dimensions
		setOriginalDimension(CURRENT_MAX_TASKS * ORIGINAL_WALL_WIDTH, ORIGINAL_WALL_HEIGHT + 96);

		// create stones
		int stoneWidth = ConniTools.getTypedValueIntDip(112, displayMetrics);
		// Stone n sits at n times wallStep plus 220 dp, and 2 dp above the top of the wall.
		int stoneHeight = ConniTools.getTypedValueIntDip(80, displayMetrics);
		int stoneXOffset = ConniTools.getTypedValueIntDip(220, displayMetrics);
		int stoneYOffset = yOffset - ConniTools.getTypedValueIntDip(2, displayMetrics);

		for (int stonePosition = 0; stonePosition < CURRENT_MAX_TASKS; stonePosition++) {

			// añadir piedra
			Ls130Stone stone = new Ls130Stone(context);
			stone.setSelected(true);
			// Stones start selected but fully transparent; reset sets them back to alpha zero, so
			// showing a stone is up to whoever holds getStoneList.
			stone.setAlpha(0.0f);
			LayoutParams stoneParams = new LayoutParams(stoneWidth, stoneHeight, stonePosition * wallStep
					+ stoneXOffset, stoneYOffset);
			stone.setLayoutParams(stoneParams);
			stoneList.add(stone);

			addView(stone);
		}

		// create labels
		int labelWidth = ConniTools.getTypedValueIntDip(88, displayMetrics);
		int labelHeight = ConniTools.getTypedValueIntDip(70, displayMetrics);
		int xTextOffset = ConniTools.getTypedValueIntDip(82, displayMetrics);
		int yTextOffset = stoneYOffset + ConniTools.getTypedValueIntDip(6, displayMetrics);

		// Creates one label more than the task count, e.g. 9 labels for 8 tasks, each at its index
		// times wallStep plus 82 dp.
		for (int textViewPosition = 0; textViewPosition < CURRENT_MAX_TASKS + 1; textViewPosition++) {

			final ImageViewLabel label = new ImageViewLabel(context);
			label.setLabelTextColor(LsDefaults.STONE_DEFAULT_TEXT_COLOR);
			LayoutParams textParams = new LayoutParams(labelWidth, labelHeight, textViewPosition * wallStep
					+ xTextOffset, yTextOffset);
			label.setLayoutParams(textParams);
			labelList.add(label);
			
			addView(label);
			
		}

		// create the mouse
		mouse = new SpriteLayout(context);
		mouse.setTag("mouse");
		mouse.setSpriteName("mouse");
		mouse.setId(R.id.mouse_id);
		mouse.setOriginalDimension(288, 112);
		int mouseWidth = ConniTools.getTypedValueIntDip(288, displayMetrics);
		int mouseHeight = ConniTools.getTypedValueIntDip(112, displayMetrics);
		int xOffsetMouse = ConniTools.getTypedValueIntDip(48, displayMetrics);
		ScaleLayout.LayoutParams mouseParams = new ScaleLayout.LayoutParams(mouseWidth, mouseHeight);
		// The mouse is placed by a left margin instead of x and y params, so later moves go
		// through setX.
		mouseParams.setMargins(xOffsetMouse, 0, 0, 0);
		mouse.setLayoutParams(mouseParams);
		
		addView(mouse);

		resetMousePosX = xOffsetMouse;

		// create princess
		princess = new SpriteLayout(context);
		princess.setTag("princess");
		princess.setSpriteName("princess");
		princess.setId(R.id.princess_id);
		princess.setOriginalDimension(144, 112);
		int princessWidth = ConniTools.getTypedValueIntDip(288, displayMetrics);
		int princessHeight = ConniTools.getTypedValueIntDip(112, displayMetrics);
		// For 8 tasks, the princess starts seven half tiles in plus 336 dp; with a 628 px tile
		// that is round(314 * 7) = 2198 px plus 336 dp.
		int xOffsetPrincess = Math.round(scaledWallWidth * 0.5f * (CURRENT_MAX_TASKS - 1))
				+ ConniTools.getTypedValueIntDip(336, displayMetrics);

		LayoutParams princessParams = new LayoutParams(princessWidth, princessHeight, xOffsetPrincess, 0);
		princess.setLayoutParams(princessParams);
		addView(princess);
	}

	public void reset() {

		// labels/stones
		for (int counter = 0; counter < stoneList.size(); counter++) {
			Ls130Stone stone = stoneList.get(counter);
			// The label text is cleared as well as the stone hidden, so an old sign cannot show
			// when the stone is revealed again.
			stone.setLabelText("");
			stone.setAlpha(0.0f);
		}

		for (int counter = 0; counter < labelList.size(); counter++) {
			ImageViewLabel label = labelList.get(counter);
			label.setAlpha(1.0f);
		}

		// sprites mouse/princess
		int newMousePosX = Math.round(scaleFactor / displayMetrics.density * resetMousePosX);
		// The stored margin is scaled by scaleFactor over density; when the two are equal, the
		// mouse returns exactly to its start margin.
		mouse.setX(newMousePosX);

		mouse.startSpriteAnimation("sprite");
		princess.startSpriteAnimation("sprite");

		requestLayout();
	}

	public void setMousePosition(int xPosition) {
		
		// The argument is added to the current x, so it is a pixel offset rather than a position;
		// negative values move the mouse left.
		mouse.setX(mouse.getX() + xPosition);
		mouse.startSpriteAnimation("sprite");
	}

	
	public List<Ls130Stone> getStoneList() {
		return stoneList;
	}
}
