/*
 * Runs the settings screen, where the user picks German or English, resets the default player's
 * saved progress, or unlocks the games through a button that stays hidden. onCreate copies the
 * inherited language into selectedLocalString, builds the views in initView, then lets
 * updateLanguage swap in the localized images. Tapping a language button changes
 * selectedLocalString and reloads the resource bundle at once, but the choice is written to shared
 * preferences only in onBackPressed, which then returns to the start activity. Reset deletes the
 * player file and saves a new Player under the default name.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.localization.LernspassMathe1I18n;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsMetaSettingsButtonGroup;
import de.fendalia.conni.rw.gamestats.Player;
import de.fendalia.conni.util.ConniTools;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class Ls040MetaSettingsActivity extends AbsLernspassActivity {
    private static final String TAG = "Ls040MetaSettingsActivity";
    private LsMetaSettingsButtonGroup buttonGroup;
    private ImageView iv_reset;
    private ImageView iv_unlock;
    /**
     * Pending language choice: it starts as the inherited language and becomes "de" or "en" after
     * a button tap.
     */
    private String selectedLocalString = "de";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateLanguage, which builds every image name from this field.
        selectedLocalString = language;
        initView();
        // Runs after initView because it looks up views that exist only once setContentView has
        // run.
        updateLanguage();
    }

    @Override
    public void onGameStateLoaded() {
        // nothing to do here
    }

    @Override
    public void onBackPressed() {
        // The current language is the fallback, so with no stored value and no change, nothing is
        // written; the back button view also ends up here.
        String confValue_language = sharedPreferences.getString("language", language);
        if (!confValue_language.equals(selectedLocalString)) {
            // remember last selection
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("language", selectedLocalString);
            editor.apply();
        }

        Intent intent = new Intent(this, Ls010StartActivity.class);
        // The start activity is told that it is being reached on the way back from a sub screen,
        // and finish removes this screen from the back stack.
        intent.putExtra(Ls010StartActivity.BACK_FROM_SUBINTENT, true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ls040);

        // scale relative to a 1024x768 reference layout
        float ratioX_default = (float) displayMetrics.widthPixels / IOS_DESIGN_WIDTH;
        float ratioY_default = (float) displayMetrics.heightPixels / IOS_DESIGN_HEIGHT;
        // Taking the smaller axis ratio keeps the layout inside both dimensions without distorting
        // it, and dividing by density turns the pixel ratio into a dp factor. Against a 1024x768
        // design, a 2048x1536 screen at density 2 gives 2 / 2 = 1.0.
        float ratioDefault = Math.min(ratioX_default / displayMetrics.density, ratioY_default / displayMetrics.density);

        View contentHolderView = findViewById(R.id.ls_040_content_holder);
        ConniTools.scaleViewMargins(contentHolderView, ratioDefault);

        View backView = findViewById(R.id.ls_040_back);
        ConniTools.scaleView(backView, ratioDefault, ConniTools.SCALE_BOTH);
        ConniTools.scaleViewMargins(backView, ratioDefault);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_reset = (ImageView) findViewById(R.id.ls_040_reset);
        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Ls040MetaSettingsActivity.this)
                        .setTitle(LernspassMathe1I18n.getValue("RESET_ALERT_TITLE"))
                        .setMessage(LernspassMathe1I18n.getValue("RESET_ALERT_MESSAGE"))
                        .setPositiveButton(LernspassMathe1I18n.getValue("RESET_ALERT_OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //reset cpf file content
                                File cpfFile = new File(getFilesDir(), LsDefaults.GAMESTATE_DEFAULT_PLAYER + LsDefaults.GAMESTATE_FILE_EXTENSION);
                                // The old file is removed before createPlayer writes a new one
                                // under the same name, so no earlier progress carries over.
                                if (cpfFile.exists())
                                    cpfFile.delete();
                                createPlayer(LsDefaults.GAMESTATE_DEFAULT_PLAYER);
                            }
                        })
                        .setNegativeButton(LernspassMathe1I18n.getValue("RESET_ALERT_CANCEL"), null)
                        .show();
            }
        });
        iv_unlock = (ImageView) findViewById(R.id.ls_040_unlock);
        iv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Ls040MetaSettingsActivity.this)
                        .setTitle(LernspassMathe1I18n.getValue("UNLOCK_ALERT_TITLE"))
                        .setMessage(LernspassMathe1I18n.getValue("UNLOCK_ALERT_MESSAGE"))
                        .setPositiveButton(LernspassMathe1I18n.getValue("UNLOCK_ALERT_OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // unlock all in gameState
                                int lockId;
                                // Opens lock ids 110 to 190 in steps of 10 (i = 0 gives 110, i = 8
                                // gives 190).
                                for (int i =0; i<LsDefaults.NUM_GAMES; i++) {
                                    lockId = 100+(10*(i+1));
                                    gameState.writeLockOpened(true, lockId);
                                }
                                // Saved once, after all locks are set, so the file gets the
                                // complete unlocked state in one write.
                                gameState.savePlayerData(getFilesDir());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(LernspassMathe1I18n.getValue("UNLOCK_ALERT_CANCEL"), null)
                        .show();
            }
        });
        // disable visibility
        iv_unlock.setVisibility(View.GONE);

        // language settings title
        ImageView iv = (ImageView) findViewById(R.id.ls_040_title);
        // Uses the inherited language; updateLanguage replaces this image with one named from
        // selectedLocalString, and the two are equal on first display.
        iv.setImageDrawable(this.getDrawable("img_" + language + "_040_title_settings" + imgSizeSuffix));

        // language setting buttons
        String[] images = new String[]{
                "img_de_040_setting_de",
                "img_de_040_setting_en",
                "img_en_040_setting_de",
                "img_en_040_setting_en"
        };
        buttonGroup = (LsMetaSettingsButtonGroup)findViewById(R.id.ls_040_language_buttongroup);
        buttonGroup.initButtonGroup(images, "2x");

        // Index 0 means German and any other language maps to 1, which matches the listener below,
        // where 0 gives "de" and anything else gives "en".
        int selectedIndex = 0;
        if (!language.equals("de")) {
            selectedIndex = 1;
        }
        buttonGroup.setSelectedIndex(selectedIndex);

        List<View> buttons = buttonGroup.getButtonList();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on each button's tag holding its index as text; a missing or non-numeric
                // tag would throw here.
                int selection = Integer.valueOf(v.getTag().toString());
                buttonGroup.setSelectedIndex(selection);
                selectedLocalString = selection == 0 ? "de" : "en";
                updateLanguage();
            }
        };
        for (View v : buttons) {
            v.setOnClickListener(listener);
        }
    }

    private void updateLanguage() {
        // Reloading the bundle first means later lookups, such as the reset and unlock alert texts
        // fetched on click, already use the new language.
        LernspassMathe1I18n.loadResourceBundle(new Locale(selectedLocalString));

        // language setting title
        ImageView iv = (ImageView) findViewById(R.id.ls_040_title);
        iv.setImageDrawable(this.getDrawable("img_" + selectedLocalString + "_040_title_settings" + imgSizeSuffix));

        iv = (ImageView)findViewById(R.id.ls_040_title_language);
        iv.setImageDrawable(this.getDrawable("img_" + selectedLocalString + "_040_setting_title_language" + imgSizeSuffix));

        iv = (ImageView)findViewById(R.id.ls_040_title_score);
        iv.setImageDrawable(this.getDrawable("img_" + selectedLocalString + "_040_setting_title_score" + imgSizeSuffix));

        iv = (ImageView) findViewById(R.id.ls_040_reset);
        // Button image names follow a different pattern from the titles, with an underscore before
        // the size suffix.
        iv.setImageDrawable(this.getDrawable("ls_040_button_" + selectedLocalString + "_reset_" + imgSizeSuffix));

        iv = (ImageView) findViewById(R.id.ls_040_unlock);
        iv.setImageDrawable(this.getDrawable("ls_040_button_" + selectedLocalString + "_unlock_" + imgSizeSuffix));
    }

    @Override
    public void onAudioFinished(String result) {
        // nothing to do
    }

    /**
     * Empty hook that createPlayer calls at its end; nothing on this screen has a list to refresh.
     */
    private void updateListModel() {
        // nothing to do for listModel
    }

    /**
     * Persists a new Player to the files directory, makes it the game state's selected player in
     * memory, and stores its name as the selected player in shared preferences.
     */
    private void createPlayer(String playerName) {
        Player player = new Player(playerName);
        LsGameState.savePlayerData(getFilesDir(), player);
        gameState.setSelectedPlayer(player);
        // remember last selection
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LsGameState.SELECTED_PLAYER, playerName);
        // commit writes synchronously, unlike the apply used for the language preference, so the
        // selected player is stored before the method returns.
        editor.commit();

        // update list model
        updateListModel();
    }
}
