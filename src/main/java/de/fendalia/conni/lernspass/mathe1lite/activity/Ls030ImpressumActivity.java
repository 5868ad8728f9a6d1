/*
 * Shows the credits screen: a background image and a language-specific credits image, both decoded
 * at screen width, and a home button. The home button routes through onBackPressed, so both ways
 * out finish with RESULT_OK and an empty intent.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.util.ConniTools;

public class Ls030ImpressumActivity extends AbsLernspassActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void onBackPressed() {
        Intent returnResult = new Intent();
        setResult(RESULT_OK, returnResult);
        finish();
    }

    @Override
    public void onGameStateLoaded() {

    }

    protected void initView() {
        setContentView(R.layout.activity_ls030);

        float scaleX = (float) displayMetrics.widthPixels / IOS_DESIGN_WIDTH;
        float scaleY = (float) displayMetrics.heightPixels / IOS_DESIGN_HEIGHT;
        // The same rule as the other screens: the smaller axis ratio against the iOS design size,
        // divided by density.
        float buttonScaleY = Math.min(scaleX / displayMetrics.density, scaleY / displayMetrics.density);

        View ibHome = findViewById(R.id.ls_030_home);
        ConniTools.scaleView(ibHome, buttonScaleY, ConniTools.SCALE_BOTH);
        ConniTools.scaleViewMargins(ibHome, buttonScaleY);
        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The background is decoded at screen width with a 1136:768 aspect; for example, a 2272 px
        // wide screen gives a 1536 px height.
        float imgScale = displayMetrics.widthPixels / 1136f;
        int reqWidth = displayMetrics.widthPixels;
        int reqHeight = (int) (768f * imgScale);
        ImageView imageView = findViewById(R.id.ls_030_bg);
        String uri = "img_030_credits_bg" + imgSizeSuffix;
        int resId = getDrawableId(uri);
        imageView.setImageBitmap(ConniTools.getSampledBitmapFromResource(getResources(), resId, reqWidth, reqHeight));

        imageView = findViewById(R.id.ls_030_credits);
        String localizedCredits = "img_" + language + "_300_credits_android" + imgSizeSuffix;
        resId = getDrawableId(localizedCredits);
        // The credits image height is derived from the width ratio against the iOS design width,
        // not from the background's 1136-based scale.
        imageView.setImageBitmap(ConniTools.getSampledBitmapFromResource(getResources(), resId, reqWidth, (int) (768f * scaleX)));
    }

    @Override
    public void onAudioFinished(String audioId) {
    }
}
