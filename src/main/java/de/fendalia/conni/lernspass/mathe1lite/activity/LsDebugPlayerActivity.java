/*
 * Debug screen for player save files, listing each file in the app's files directory that ends in
 * LsDefaults.GAMESTATE_FILE_EXTENSION as a player, with the stored selected player checked.
 * Long-pressing a row deletes that file, or, for the default player, deletes and re-creates it.
 * The button creates a player and asks before overwriting an existing one. The checked row is
 * written to preferences in onPause, and Back returns RESULT_OK, so LsDebugActivity reloads the
 * game state.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.gamestats.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LsDebugPlayerActivity extends AbsLernspassActivity {

	ListView listView;
	/**
	 * Assigned in onCreate before the first updateListModel call, which reads the selected player
	 * from it.
	 */
	SharedPreferences sharedPreferences;
	
	@Override
	public void onGameStateLoaded() {
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void onPause() {
		showIntro = false;
		// falls ein neuer Spieler ausgewählt wurde: speichern
		int selectedPosition = listView.getCheckedItemPosition();
		String sPlayer = (String) listView.getItemAtPosition(selectedPosition);
		String sSelectedPlayer = sharedPreferences.getString(LsGameState.SELECTED_PLAYER, "Default Player");
		// Only a changed name is committed; commit() writes synchronously before the activity
		// finishes pausing.
		if (sPlayer != null && !sPlayer.equals(sSelectedPlayer)) {
	    	SharedPreferences.Editor editor = sharedPreferences.edit();
	    	editor.putString(LsGameState.SELECTED_PLAYER, sPlayer);
	    	editor.commit();
		}
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// LsDebugActivity reloads the game state only on RESULT_OK, so Back always triggers that
		// reload.
		setResult(RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ls_debug);
		listView = (ListView) findViewById(R.id.ls_debug_listView);
		listView.setItemsCanFocus(false);
		// Single choice mode is what lets getCheckedItemPosition and setItemChecked work and draws
		// the radio buttons of simple_list_item_single_choice rows.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// lange Klicks, um Spieler gleich löschen zu können
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row text is the file name without its extension, as built by
				// updateListModel, so adding the extension back gives the file to delete.
				final String filename = parent.getItemAtPosition(position).toString();
				// The default player, wherever it stands in the directory order, is reset, not
				// just removed.
				if(filename.equals(LsDefaults.GAMESTATE_DEFAULT_PLAYER)){
					new AlertDialog.Builder(LsDebugPlayerActivity.this).setMessage(getString(R.string.reset_default_player)).setTitle(getString(R.string.alert_dialog_save))
					.setPositiveButton(getString(R.string.alert_dialog_yes), new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				        	 // The file is deleted, then createPlayer writes a fresh default
				        	 // Player under the same name and selects it.
				        	 File file = new File(getFilesDir(), filename + LsDefaults.GAMESTATE_FILE_EXTENSION);
				        	 if(file.exists()){
				        		 	file.delete();
				        	 }
				        	 // Default-Spieler zurücksetzen und speichern
							createPlayer(LsDefaults.GAMESTATE_DEFAULT_PLAYER);

							updateListModel();
				         }
							
					}).setNegativeButton(getString(R.string.alert_dialog_no), null).show();
				}else{
					new AlertDialog.Builder(LsDebugPlayerActivity.this).setMessage(getString(R.string.delete_player)).setTitle(getString(R.string.alert_dialog_save))
					.setPositiveButton(getString(R.string.alert_dialog_yes), new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				        	 File file = new File(getFilesDir(), filename + LsDefaults.GAMESTATE_FILE_EXTENSION);
				        	 if(file.exists()){
				        		 	file.delete();
				        	 }

							updateListModel();
				         }
							
					}).setNegativeButton(getString(R.string.alert_dialog_no), null).show();
				}
				// Returning true consumes the long press, so the row is not also handled as a
				// normal click.
				return true;
			}
		});
		findViewById(R.id.ls_debug_button_new_player).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCreatePlayerDialog();
			}
		});
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		updateListModel();
	}

	private void updateListModel() {
		// Each name in the files directory that ends in the extension becomes a row with the
		// extension cut off, and other files are skipped. Rows follow the directory listing order.
		List<String> asList = Arrays.asList(getFilesDir().list());
		List<String> playerList = new ArrayList<String>();
		for (String filename : asList) {
			if (filename.toLowerCase(Locale.US).endsWith(LsDefaults.GAMESTATE_FILE_EXTENSION)) {
				String player = filename.substring(0, filename.length() - LsDefaults.GAMESTATE_FILE_EXTENSION.length());
				playerList.add(player);
			}
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, playerList);
		listView.setAdapter(arrayAdapter);
		// Checks the stored player. If that name has no file, the first row is checked instead,
		// and an empty list leaves nothing checked.
		int selectedIndex = playerList.indexOf(sharedPreferences.getString(LsGameState.SELECTED_PLAYER, LsDefaults.GAMESTATE_DEFAULT_PLAYER));
		if (selectedIndex > -1) {
			listView.setItemChecked(selectedIndex, true);
		} else if (playerList.size() > 0) {
			listView.setItemChecked(0, true);
		}
	}

    /**
     * An empty name only shows an error toast, a new name is created at once, and a name whose
     * file already exists goes through showSaveConfirmDialog first.
     */
    public void showCreatePlayerDialog() {
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.alert_dialog_save));
		alert.setMessage(getString(R.string.alert_dialog_save_playlist));
		alert.setView(input);
		alert.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int value) {
						String name = input.getText().toString();
						if (name.length() == 0) {
							Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_LONG).show();
						} else if (!checkFileExists(name)) {
							createPlayer(name);
						} else {
							showSaveConfirmDialog(name);
						}
					}
				});
		alert.setNegativeButton(getString(R.string.alert_dialog_cancel), null);
		alert.show();
	}

	/**
	 * Looks for the name plus the extension in the files directory, the same name pattern
	 * updateListModel reads back.
	 */
	public boolean checkFileExists(String name) {
		File folder = getFilesDir();
		File file = new File(folder, name + LsDefaults.GAMESTATE_FILE_EXTENSION);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writes a new Player's save, overwriting any file of that name. It then commits the name as
	 * the selected player and rebuilds the list, so the new row appears checked. Unlike the
	 * version in LsDebugActivity, it does not call gameState.setSelectedPlayer.
	 */
	private void createPlayer(String name) {
		Player player = new Player(name);
		// Default Save
		LsGameState.savePlayerData(getFilesDir(), player);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(LsGameState.SELECTED_PLAYER, name);
    	editor.commit();
		updateListModel();
	}
	
	private void showSaveConfirmDialog(final String name) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Lernspass");
		alert.setMessage(getString(R.string.save_file_exists));
		alert.setPositiveButton(getString(R.string.alert_dialog_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int value) {
						// Yes overwrites the existing save with a fresh Player; No leaves the file
						// untouched.
						createPlayer(name);
					}
				});
		alert.setNegativeButton(getString(R.string.alert_dialog_no), null);
		alert.show();
	}
	
	@Override
	public void onAudioFinished(String key) {
	}
	
}
