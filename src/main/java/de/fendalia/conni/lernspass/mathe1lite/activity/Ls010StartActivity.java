package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.util.LsAnimatorListener;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.rw.util.RwJavaTools;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.animation.ConniAnimationPath;
import de.fendalia.conni.util.animation.ConniPathEvaluator;

import java.util.Calendar;

/**
 * Start Activity for the ConniLernspass App.
 * 
 * - creates background and other inital interactive design elements
 * - creates all animations and adds them to the right design elements
 * - adds the appropriate OnClick listeners
 * 
 * onResume: restores the stored positions of the animated butterfly imageViews
 */
public class Ls010StartActivity extends AbsLernspassActivity implements SpriteLayout.SpriteLayoutListener {
	private static final String TAG = "Ls010StartActivity";
	public static final String BACK_FROM_SUBINTENT = "BACK_FROM_SUBINTENT";
    public static final int SHOW_IMPRINT_REQUEST = 0; /* request code for show imprint */
	private SpriteLayout mau;
	private SpriteLayout conni;
	private ImageView bird;
	
	private ImageView pinkButterfly;
	private ImageView yellowButterfly;
	private AnimationDrawable yellowButterflyAnimation;
	private AnimationDrawable pinkButterflyAnimation;
	private AnimationDrawable birdAnimation;
	private AnimationDrawable gridAnimation;
	private AnimationDrawable leftFlagAnimation;
	private AnimationDrawable rightFlagAnimation;
    private static boolean fromUnlock; // Set when paused with the screen off; the activity is recreated once the game state is loaded again
	
	private boolean backFromSubIntent = false;
	private PointF posButterflyPink = null;
	private PointF posButterflyYellow = null;
	
	/**
	 * Create main user interface for the app.
	 * 
	 * @param savedInstanceState information from saved instance
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		
        //get parameters
        Bundle extras = getIntent().getExtras();
        // Launched without extras the flag stays false and the intro is played.
        if(extras != null)
        	backFromSubIntent = extras.getBoolean(BACK_FROM_SUBINTENT, false);	
        
        initView();           
    }    

    /**
     * Stops all music and sounds and unregisters the mau audio.
     * Remembers if the screen is off so the activity is recreated afterwards.
     * 
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
      	// Stop audio
        conniAudio.stopAllSounds();
        conniAudio.stopAudio();
        // Dropped from the one-time registry on pause so the mau audio can be played again after
        // resuming.
        gameState.removeRegisteredAudio("010_mau");
    	super.onPause();
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // Checked after super.onPause(); a non-interactive screen means the pause came from the
	    // screen turning off, which triggers the recreate in onGameStateLoaded.
	    if (!pm.isInteractive()){
	    	fromUnlock = true;
	    }
    }

    /**
     * Marks the return from the imprint screen so that the introduction
     * is not played again.
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
	    switch(requestCode) {
	        case SHOW_IMPRINT_REQUEST :
	        	// Called from ImpressumActivity
	            if (resultCode==Activity.RESULT_OK) {
	            	// Only a RESULT_OK return suppresses the intro; other results leave the flag
	            	// as it was.
	            	backFromSubIntent = true;
	            }
	            break;
	    }
	}
	
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
        // animations do not start by default in onCreate so we use this call instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
	        playAnimation(hasFocus);
			if (hasFocus)
				new LoadGameStateTask().execute();        	        	
        }        
	}
	
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onTopResumedActivityChanged(boolean)
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
    	super.onTopResumedActivityChanged(isTopResumed);
    	// Mirror of the pre-Q check in onWindowFocusChanged, so the game state is not loaded twice
    	// on newer devices.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
	        // animations do not start by default in onCreate so we use this call instead
	        playAnimation(isTopResumed);
			if (isTopResumed)
				new LoadGameStateTask().execute();
    	}        
    }

    /**
     * (non-Javadoc)
     * @see de.fendalia.conni.lernspass.mathe1lite.activity.AbsLernspassActivity#onGameStateLoaded()
     */
    @Override
    public void onGameStateLoaded() {
        if (fromUnlock) { // Need to recreate UI from Unlock
        	fromUnlock = false;
        	// fromUnlock is static, so it outlives the activity instance; it is cleared before
        	// recreate() so the new instance loads the game state and carries on instead of
        	// recreating again.
        	recreate();
        	return;
        }
    	mau.startSpriteAnimation("tail", 0, -1);
		// After returning from the imprint, or when started with BACK_FROM_SUBINTENT, the intro
		// and the yellow butterfly are skipped; the mau tail always runs.
		if (!backFromSubIntent) {
			playIntroAudio();
			startYellowButterflyAnimation();
		}    	
    }
    
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
		super.onResume();
		
		// Null until the butterfly has flown once; then it is moved back to the position saved
		// before its first flight.
		if ( posButterflyYellow != null ) {
			yellowButterfly.setX(posButterflyYellow.x);
			yellowButterfly.setY(posButterflyYellow.y);
		}
		if ( posButterflyPink != null ) {
			pinkButterfly.setX(posButterflyPink.x);
			pinkButterfly.setY(posButterflyPink.y);
		}
	}
	
	/**
	 * Starts the introduction audio.
	 * 
	 * - the introduction audio is played only once
	 * - afterwards one of the random audios from the "Häufig" group is played instead
	 * 
	 * Both audios are started with a delay of 1s.
	 */
	private void playIntroAudio(){
		// Returns false when the intro has already been played, then a random variant is played
		// with the same 1000 ms delay.
		boolean introStarted = startOneTimeAudio("010_intro", 1000);
		if (!introStarted){
			/* get random id: Once the introduction is played another one of the
			 * "Häufig" (often) audio is selected. 
			 */
			String id = "010_intro_often_"+RwJavaTools.getRandom(5);
			// play the audio with an extra delay of 1 sec 
			conniAudio.startAudio(getLocalizedAudio(id), 1000);
		}
		conni.startSpriteAnimation("headFront");
	}	
    
    /**
     * (non-Javadoc)
     * @see de.fendalia.conni.lernspass.mathe1lite.activity.AbsLernspassActivity#stopRunningAnimations()
     */
	@Override
	protected void stopRunningAnimations() {
		mau.stopSpriteAnimation();
		conni.stopSpriteAnimation();
	}	
	
	/**
	 * (non-Javadoc)
	 * @see de.fendalia.conni.lernspass.mathe1lite.activity.AbsLernspassActivity#initView()
	 */
	@Override
    protected void initView(){
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
        // Only the English language string picks the English layout; every other language uses the
        // default layout.
        if (language.equals(APP_LANGUAGE_STRING_EN))
        	setContentView(R.layout.activity_ls010_en);
        else
        	setContentView(R.layout.activity_ls010);
        
        /* activate settings button */
        findViewById(R.id.ls_010_settings).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Ls010StartActivity.this, Ls040MetaSettingsActivity.class);
                startActivity(i);
				// The start screen is finished, so it is created anew when the settings screen
				// returns here.
				finish();				
			}		
		});

        /* activate impressum button */
        findViewById(R.id.ls_010_impressum).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Ls010StartActivity.this, Ls030ImpressumActivity.class);
                startActivityForResult(i, SHOW_IMPRINT_REQUEST);				
			}		
		});
        /* activate fullversion button */
        findViewById(R.id.ls_010_vollversion).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		openStoreLink();	
			}		
		});
        
		/* Init mau SpriteLayout and it's audios */
        mau = (SpriteLayout) findViewById(R.id.ls_010_mau);
        mau.initSpriteLayout(conniAudio);
        mau.setSpriteViewListener(this);
        findViewById(R.id.ls_010_start_mau_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		// if 010_mau was not played yet, do this and register it to gameState
        		boolean audioStarted = startOneTimeAudio("010_mau");
        		if (!audioStarted){
        			animateMau();
        		} else {
        			//headturn
        			conni.startSpriteAnimation("headFront");
        		}
			}		
		});
                
		/* Init conni SpriteLayout and it's audios */
        conni = (SpriteLayout) findViewById(R.id.ls_010_conni);
        conni.initSpriteLayout(conniAudio);  
        conni.setSpriteViewListener(this);
        findViewById(R.id.ls_010_start_conni_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		conni.startSpriteAnimation("headFront");
        		conniAudio.startAudio(getLocalizedAudio("010_person"));			
			}			
		});
    	
    	/* Animate: bird on press */
        findViewById(R.id.ls_010_start_bird_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		playBirdAnimation();		
			}   		
		});

        /* Set the click listener of the castle to start the mode panorama LS_020*/
        findViewById(R.id.ls_010_start_castle_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
    			ImageView grid = (ImageView) findViewById(R.id.ls_010_start_grid);
    			grid.setImageDrawable(gridAnimation);
	           	gridAnimation.start(); // Start the animation of the grid
	            conniAudio.startSound("s_grid");
	            conni.startSpriteAnimation("headRight");        	            		

        		// Start Panorama activity after grid animation is finished.
        		handler.postDelayed(new Runnable(){
        			@Override
        			public void run(){
		    			// start next activity
		    			Intent i = new Intent(Ls010StartActivity.this, Ls020PanoramaActivity.class);
		    			startActivity(i);
		    			grid.clearAnimation();
		            	// Finished so that back from the panorama does not return to this start
		            	// screen.
		            	finish(); 
        			}
        		}, 1000);

			}		
		});
        
        //bird
        bird = (ImageView) findViewById(R.id.ls_010_start_bird);
        bird.setImageDrawable(getDrawable("img_010_bird1" + imgSizeSuffix));    
        
        /* scale and set background image */
        float scaleX = screenWidth * 1.2f / 568;
        int scaledWidth = (int) (screenWidth * 1.2f);
        int scaledHeight = (int) (384.0f * scaleX);
        ImageView mBackground = (ImageView) findViewById(R.id.ls_010_start_conni_bg);
        int resId = getDrawableId("img_010_bg" + imgSizeSuffix);
        mBackground.setImageBitmap(ConniTools.getSampledBitmapFromResource(
        		getResources(), resId, scaledWidth, scaledHeight));
        
        // The grass keeps the same scale and width; with scaleX 2.4 its height is 345 px.
        scaledHeight = (int) (scaleX * 144.0f);
        mBackground = (ImageView) findViewById(R.id.ls_010_start_grass);
        resId = getDrawableId("img_010_bg_front" + imgSizeSuffix);
        mBackground.setImageBitmap(ConniTools.getSampledBitmapFromResource(
        		getResources(), resId, scaledWidth, scaledHeight));
        /* set correct title for conni */
        ImageView iv = (ImageView) findViewById(R.id.ls_010_start_conni_title);
        iv.setImageDrawable(getDrawable("img_" + language + "_010_title" + imgSizeSuffix));
        
        /* add static grid */
        iv = (ImageView) findViewById(R.id.ls_010_start_grid);
        iv.setImageDrawable(getDrawable("img_010_grid6" + imgSizeSuffix));
        
        /* create the animations */
        createAnimations();
        
        /* add animated flags */
        iv = (ImageView) findViewById(R.id.ls_010_start_flag_left);
        iv.setImageDrawable(leftFlagAnimation);
        
        iv = (ImageView) findViewById(R.id.ls_010_start_flag_right);
        iv.setImageDrawable(rightFlagAnimation);
        
        /*Set button fullversion*/
         iv = (ImageView) findViewById(R.id.ls_010_vollversion);
         iv.setImageDrawable(getDrawable("ls_" + language + "_button_fullversion"));
        
        /* add animated pink butterfly */
        pinkButterfly =  (ImageView) findViewById(R.id.ls_010_start_butterfly_pink);
        pinkButterfly.setImageDrawable(pinkButterflyAnimation);
        pinkButterfly.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		startPinkButterflyAnimation();		
			}		
		});
        /* add animated yellow butterfly */
        yellowButterfly =  (ImageView) findViewById(R.id.ls_010_start_butterfly_yellow);
        yellowButterfly.setImageDrawable(yellowButterflyAnimation);
        yellowButterfly.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		startYellowButterflyAnimation();		
			}		
		});

    }

	private void animateMau() {
        Calendar calendar = Calendar.getInstance();
        // On Sundays the mau barks instead of meowing and Conni laughs 750 ms later.
        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            mau.startSpriteAnimation("wau");
            conniAudio.startSound("s_conni_laugh", 750);
        }else{
        	mau.startSpriteAnimation("miau");
        }
        conni.startSpriteAnimation("headRight");
	}
    
    
    /**
     * Starts the animation for the pink butterfly.
     * 
     * The flight path is a sine curve (ConniAnimationPath) starting at the
     * current position of the pink butterfly.
     * The start position is stored the first time the animation is called.
     * Finally the sine curve is followed by a ConniPathEvaluator in a Property animation.
     */
    private void startPinkButterflyAnimation() {
    	// Only the first start is stored, so onResume puts the butterfly back at its layout
    	// position, not where a later flight began.
    	if ( posButterflyPink == null)
			posButterflyPink = new PointF(pinkButterfly.getX(),pinkButterfly.getY());

    	/*
    	 * Defines the flight path as sine function.
    	 */
		float sizeY = displayMetrics.heightPixels;
		float numberSines = -3.0f;
		ConniAnimationPath path = new ConniAnimationPath();
		path.moveTo(pinkButterfly.getX(),pinkButterfly.getY());
		// A negative number of sines together with the end x of -100 sends the pink butterfly off
		// the left edge.
		path.sineTo(-100, -pinkButterfly.getY()/2.0f, numberSines, sizeY/7.0f, pinkButterfly.getY());
		
		// The property name is resolved by reflection to setPinkButterflyPosition, so renaming
		// that setter or this string breaks the animation without a compile error.
		ObjectAnimator clip = ObjectAnimator.ofObject(Ls010StartActivity.this, "PinkButterflyPosition", 
											new ConniPathEvaluator(), path.getPoints());
		clip.setDuration(4500);
		clip.setInterpolator(new AccelerateInterpolator(0.8f));
		clip.start();
		clip.addListener(new LsAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator anim) {
				pinkButterflyAnimation.stop();
				// Reset to the first frame so the butterfly rests with the same wing pose after
				// each flight.
				pinkButterflyAnimation.selectDrawable(0);
			}
		});
		
		// Start flying animation of the pink butterfly.
		pinkButterflyAnimation.start();
	}

    /**
     * Sets the x and y position of the pink butterfly based on the path point received.
     *  
     * @param path
     */
	@SuppressWarnings("unused")
	public void setPinkButterflyPosition(ConniAnimationPath.ConniPathPoint path) {
		pinkButterfly.setX(path.getPosX());
		pinkButterfly.setY(path.getPosY());
	}

	/**
     * Starts the animation for the yellow butterfly.
     * 
     * Similar to startPinkButterflyAnimation uses the ConniAnimationPath to define
     * a flight path from the current position of the butterfly.
     * Finally the sine curve is followed by a ConniPathEvaluator in a Property animation. 
     */
    public void startYellowButterflyAnimation() {    	
		// Stored once, like the pink butterfly, so onResume resets it to the first start position.
		if ( posButterflyYellow == null)
			posButterflyYellow = new PointF(yellowButterfly.getX(),yellowButterfly.getY());
    	/*
    	 * Defines the flight path as sine function.
    	 */
		float sizeY = displayMetrics.heightPixels;
		float numberSines = 2.0f;
		
		ConniAnimationPath path = new ConniAnimationPath();
		path.moveTo(yellowButterfly.getX(), yellowButterfly.getY());
		// The end x lies 100 px beyond the right edge, so the yellow butterfly leaves the screen
		// completely.
		path.sineTo(displayMetrics.widthPixels+100, sizeY/4.0f, numberSines, sizeY/20.0f, yellowButterfly.getY());
		
		// Resolved by reflection to setYellowButterflyPosition; keep the string and the setter
		// name in step.
		ObjectAnimator clip = ObjectAnimator.ofObject(Ls010StartActivity.this, "YellowButterflyPosition", 
				new ConniPathEvaluator(), path.getPoints());
		clip.setDuration(3000);
		clip.setInterpolator(new AccelerateInterpolator(0.8f));
		clip.start();
		clip.addListener(new LsAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator anim) {
				yellowButterflyAnimation.stop();
				// Back to the first frame so the resting pose is the same after every flight.
				yellowButterflyAnimation.selectDrawable(0);
			}
		});
		
		// Start flying animation of the yellow butterfly.
		yellowButterflyAnimation.start();    	
    }

	/**
	 * Sets the x and y position of the yellow butterfly based on the path point received. 
	 * @param path
	 */
	@SuppressWarnings("unused")
	public void setYellowButterflyPosition(ConniAnimationPath.ConniPathPoint path) {
		yellowButterfly.setX(path.getPosX());
		yellowButterfly.setY(path.getPosY());
	}
	
	/**
     * Method that implements animation of the bird.
     */
    private void playBirdAnimation(){
		/* Start the bird animation */
		birdAnimation.stop();
		bird.setImageDrawable(birdAnimation);
		birdAnimation.start();
        conniAudio.startSound("s_bird");		
	}
	
	
	/**
	 * Starts or stops the flag animations.
	 * 
	 * @param start set true to start the animations, set false to stop them
	 */
	private void playAnimation(boolean start){
		if (start){
			this.rightFlagAnimation.start();
			this.leftFlagAnimation.start();	        
		} else {
			this.rightFlagAnimation.stop();
			this.leftFlagAnimation.stop();
		}
	}
	
	/**
	 * Creates the animations required for the start activity:
	 * - left flag and right flag
	 * - bird
	 * - grid
	 * - flap of pink and yellow butterfly
	 */
    private void createAnimations(){
        /* create animation of flags */
        leftFlagAnimation = new AnimationDrawable();
        rightFlagAnimation = new AnimationDrawable();
        final int flagCount = 9;
        Drawable[] flagDrawables = new Drawable[flagCount];
        // Each of the 9 flag frames goes to the left flag at 150 ms; the right flag takes frames 5
        // to 9 here.
        for (int i=1; i<flagCount+1; i++) {
        	flagDrawables[i-1] = getDrawable("img_010_flag" + i + imgSizeSuffix);
        	this.leftFlagAnimation.addFrame(flagDrawables[i-1], 150);
        	if ( i > 4 )
        		this.rightFlagAnimation.addFrame(flagDrawables[i-1], 175);
        }
        // only for right flag
        for (int i=0; i<4; i++) {
        	this.rightFlagAnimation.addFrame(flagDrawables[i], 175);	
        }
        leftFlagAnimation.setOneShot(false);
        rightFlagAnimation.setOneShot(false);
        
        /* create grid animation */
        gridAnimation = new AnimationDrawable();
        // Frames run from grid6 down to grid1; grid6 is the static image set in initView, so the
        // animation starts from what is already shown.
        for (int i=6; i>0; i--) {
        	this.gridAnimation.addFrame(getDrawable("img_010_grid" + i + imgSizeSuffix), 200);
        }        
        // One-shot: the grid stays on its last frame while the panorama activity is being started.
        gridAnimation.setOneShot(true);
        
        /* create bird animation */
        birdAnimation = new AnimationDrawable();
        Drawable[] birdDrawables = new Drawable[3];
        for (int i=1;i<4;i++){
        	birdDrawables[i-1] = getDrawable("img_010_bird" + i + imgSizeSuffix);
        	birdAnimation.addFrame(birdDrawables[i-1], 125);
        }
        // Frames play 1,2,3,3,3,2,1: seven frames at 125 ms, 875 ms per one-shot run, ending on
        // the resting pose.
        birdAnimation.addFrame(birdDrawables[2], 125);
        birdAnimation.addFrame(birdDrawables[2], 125);
        birdAnimation.addFrame(birdDrawables[1], 125);
        birdAnimation.addFrame(birdDrawables[0], 125);
        birdAnimation.setOneShot(true);   
        
        /* create butterfly animations */
        yellowButterflyAnimation = new AnimationDrawable();
        pinkButterflyAnimation = new AnimationDrawable();
        for (int i=1;i<3;i++){
            yellowButterflyAnimation.addFrame(getDrawable("img_010_butterfly_yellow_" + i + imgSizeSuffix), 100);
            pinkButterflyAnimation.addFrame(getDrawable("img_010_butterfly_pink_" + i + imgSizeSuffix), 100);
        }
        yellowButterflyAnimation.setOneShot(false);
        pinkButterflyAnimation.setOneShot(false);       
    }

	/**
	 * Receives information from the audio player if a track was finished.
	 * 
	 * In this case this information is used to trigger additional animations
	 * after the main audio that was just finished playing.
	 * 
	 * @param id of the current audio
	 */
	@Override
	public void onAudioFinished(String id) {		
        // contains() is used, so localized ids that include these names still match.
        if (id.contains("010_mau")){
        	animateMau();
        } else if (id.contains("010_intro")) {
            mau.startSpriteAnimation("headRight");
        }
	}

	@Override
	public void onSpriteAnimationFinished(SpriteLayout sprite,
			String aAnimationName, boolean aByUser) {
	}
    
}
