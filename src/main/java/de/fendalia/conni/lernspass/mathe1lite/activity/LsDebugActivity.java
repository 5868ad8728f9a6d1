/*
 * Debug menu shown as a plain list, where each item opens a single-choice dialog that edits the
 * shared gameState and saves it to the files directory, or starts LsDebugPlayerActivity. The
 * dialogs cover lock flags and badges with generated results for game IDs 110 to 190, plus a
 * static tasks-per-game flag. Each dialog reads its choice from its list view when OK is pressed.
 * When the player screen comes back with RESULT_OK, onActivityResult reloads the game state.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.gamestats.Player;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LsDebugActivity extends AbsLernspassActivity {

	/**
	 * The array index is the menu position handled by the switch in onCreate, and each dialog
	 * takes its title from MENU_ITEMS by the same index, so reordering entries means updating
	 * both.
	 */
	private static final String[] MENU_ITEMS = new String[] {
			"Lock/Unlock Games",
			"Set Badges",
			"Tasks per Game",
			"Player Management",
	};
	private ListView listView;
	
	@Override
	public void onGameStateLoaded() {
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume(), so the flag is already false when the base class's
		// onResume runs.
		showIntro = false;
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finish() so the starting activity receives it in
		// onActivityResult.
		setResult(RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every return, whatever the result code.
		showIntro = false;
		// falls im Debug Player Screen etwas gesetzt wurde.
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK reloads; any other result code, such as RESULT_CANCELED, leaves the
			// in-memory gameState as it is.
			new LoadGameStateTask().execute();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ls_debug);
		listView = (ListView) findViewById(R.id.ls_debug_listView);
		// Rows are plain simple_list_item_1 entries with no choice mode, since a click acts at
		// once instead of marking a row.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MENU_ITEMS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					showLockUnlockDialog();
					break;
				case 1:
					showBadgesDialog();
					break;
				case 2:
					showGameTaskDialog();
					break;
				case 3:
					Intent intent = new Intent(LsDebugActivity.this, LsDebugPlayerActivity.class);
					// A negative request code returns no result, and 0 is the intro's, whose result
					// the base class answers by loading the game state as well.
					startActivityForResult(intent, 1);
					break;
					// neue Debug Optionen hier hinzufügen
				default:
					break;
				}
			}
		});
		// The layout is shared with LsDebugPlayerActivity, which wires this button to its
		// create-player dialog; this menu has no use for it, so it is hidden.
		findViewById(R.id.ls_debug_button_new_player).setVisibility(View.GONE);
	}
	
	private void showLockUnlockDialog() {
		final CharSequence[] items = {"Lock all Games and Reset All", "Unlock all Games", "Unlock all Games and Reset All"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(MENU_ITEMS[0]);
	    // With a null listener a click only moves the radio check, and index 0 is preselected; the
	    // OK handler reads the choice back with getCheckedItemPosition.
	    builder.setSingleChoiceItems(items, 0 , null);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	int selectedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		    	// Index 0 locks and resets, index 1 unlocks only, index 2 unlocks and resets.
		    	boolean unlock = selectedIndex > 0;
		    	// Resetting runs before the lock loop, so the fresh Player is already set as
		    	// selected in gameState when the lock flags are written and saved.
		    	if (!unlock || selectedIndex == 2) {
			    	String sPlayer = sharedPreferences.getString(LsGameState.SELECTED_PLAYER, LsDefaults.GAMESTATE_DEFAULT_PLAYER);
			    	createPlayer(sPlayer);
		    	}
				// i from 1 to 9 gives game IDs 110, 120, … 190; i = 1 yields 110.
				for (int i = 1; i < 10; i++) {
					int gameID = 100+i*10;
					if (gameID == 110) {
						// Spiel 110 ist immer freigeschaltet
						gameState.writeLockOpened(true, gameID);
					} else {
						gameState.writeLockOpened(unlock, gameID);
					}
				}
				// Persists the lock changes to the files directory; without it they would stay in
				// memory only.
				gameState.savePlayerData(getFilesDir());
		        dialog.dismiss();
		    }
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, null);
		builder.show();
	}

	/**
	 * Overwrites the named player's save with a new Player, makes it the selected player in
	 * gameState and commits the name to preferences synchronously, so a later load picks the same
	 * player.
	 */
	private void createPlayer(String sPlayer) {
		Player player = new Player(sPlayer);
		// Default Save
		LsGameState.savePlayerData(getFilesDir(), player);
		// setze Spieler als selektierter Spieler.
		gameState.setSelectedPlayer(player);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(LsGameState.SELECTED_PLAYER, sPlayer);
    	editor.commit();
	}

	private void showGameTaskDialog() {
		final CharSequence[] items = {"Normal: Default Tasks per Game", "Debug: Only 2 Tasks per Game"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(MENU_ITEMS[2]);
	    // Preselects the row matching the current flag: 1 when DEBUG_TASKS_TO_DO is true,
	    // otherwise 0.
	    builder.setSingleChoiceItems(items, LsGameState.DEBUG_TASKS_TO_DO ? 1 : 0 , null);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	int selectedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		    	// The flag is a static field that is not written to preferences or files, so it
		    	// lasts only as long as the process.
		    	LsGameState.DEBUG_TASKS_TO_DO = selectedIndex == 1;
		        dialog.dismiss();
		    }
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, null);
		builder.show();
	}

	private void showBadgesDialog() {
		// Options are cumulative: each index keeps everything the lower ones add.
		final CharSequence[] items = {"None", "Correct", "Quick", "Often Day2", "Often Day3", "Often"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(MENU_ITEMS[1]);
	    builder.setSingleChoiceItems(items, 0, null);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	int selectedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				for (int i = 1; i < 10; i++) {
					int gameID = 100+i*10;
					if (gameState.getGame(gameID) == null) {
						return;
					}
					List<String> list = gameState.getGame(gameID).getBadgeList();
					list.clear();
					// Both lists are cleared first, so picking an option replaces earlier badges
					// and results instead of adding to them.
					gameState.getGame(gameID).getGameResultForSettings().clear();
					if (selectedIndex > 0) {
						list.add(LsGameState.LsBadge.CORRECT.toString());
					}
					if (selectedIndex > 1) {
						list.add(LsGameState.LsBadge.QUICK.toString());
					}
					if (selectedIndex > 2) {
				    	// Adds selectedIndex - 2 results dated 2, 3, … days back. Index 4 ("Often
				    	// Day3") runs j = 0 and 1, giving offsets -2 and -3. Index 5 adds three
				    	// results and also the OFTEN badge.
				    	for (int j = 0; j < selectedIndex - 2; j++) {
				    		addGameResult(gameID, -j-2);
						}
					}
			    	if (selectedIndex > 4) {
						list.add(LsGameState.LsBadge.OFTEN.toString());
					}
				}
				gameState.savePlayerData(getFilesDir());
		        dialog.dismiss();
		    }
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, null);
		builder.show();
	}

	/**
	 * Dates the result offset days from now with Calendar.add, which carries over month and year
	 * boundaries; the score is fixed at 100.0F and the empty first argument goes unchanged to
	 * gameState.addGameResult.
	 */
	private void addGameResult(int gameID, int offset) {
    	Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date); 
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		date = calendar.getTime();
		GameResult gameResult = new GameResult(date, 100.0F, RwJavaTools.getRandom(30, 20));
		gameState.addGameResult("", gameID, gameResult);
	}
	
	@Override
	public void onAudioFinished(String key) {
	}
	
}
