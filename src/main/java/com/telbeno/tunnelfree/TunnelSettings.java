/*
 * Settings screen that lets the user tune the tunnel's rendering and open store pages, with ads
 * shown on entry and on exit. onCreate picks a layout by the tunnel's market and wires the store
 * buttons. It then copies each configurator value into a seek bar, radio button or color button
 * before attaching the listener that writes changes back. Every listener reads the configurator
 * fresh through getConf, so writes go straight to the TunnelLW held by TunnelApp, which must be
 * set before this activity starts. Back presses are intercepted: the first one loads an exit ad,
 * and the activity finishes from that ad's callbacks or from a later press.
 */
package com.telbeno.tunnelfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.telbeno.tunnel.Market;
import com.telbeno.tunnel.TunnelConfigurator;
import com.telbeno.tunnel.TunnelLW;
import com.sdzmvdfclohfgjnky.AdController;
import com.sdzmvdfclohfgjnky.AdListener;

import java.util.List;

public class TunnelSettings extends Activity {

	/**
	 * Ad loaded in the background when the screen opens and released in onDestroy.
	 */
	private AdController entryAd;
	/**
	 * Time of the first back press, used by onKeyDown to allow a direct exit only after 2000 ms;
	 * the construction-time value is overwritten before it is ever read, because it is read only
	 * once alreadyClicked is true.
	 */
	private long adLoadedAt = System.currentTimeMillis();
	/**
	 * Set on the first back press so the exit ad is requested once; it is never reset.
	 */
	private boolean alreadyClicked = false;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entryAd = new AdController(this, "<ENTRY_AD_PLACEMENT_ID>");
		entryAd.setLoadInBackground(true);
		entryAd.loadAd();
		
		// getTunnel must already return non-null here, or the getMarket call throws
		// NullPointerException.
		TunnelLW tunnel = ((TunnelApp)getApplication()).getTunnel();
		// Each market gets its own layout, and the goPro and smartWall lookups below are skipped
		// for the markets named in their conditions, so those layouts need not contain the
		// buttons.
		if (Market.SLIDEME == tunnel.getMarket()) {
			setContentView(R.layout.settings_slideme);
		} else if (Market.SAMSUNG == tunnel.getMarket()) {
			setContentView(R.layout.settings_samsung);
		} else {
			setContentView(R.layout.settings);
		}
        Button rateMe = (Button) findViewById(R.id.rateIt);
        rateMe.setOnClickListener(createRateItOnClickListener());
        if (Market.SLIDEME != tunnel.getMarket()) {
        	Button goPro = (Button) findViewById(R.id.goPro);
        	goPro.setOnClickListener(createGoProOnClickListener());
        }
        if ((Market.AMAZON != tunnel.getMarket()) && (Market.SAMSUNG != tunnel.getMarket())) {
        	Button smartWall = (Button) findViewById(R.id.smartWall);
        	smartWall.setOnClickListener(createSmartWallOnClickListener());
        }
        
        // Each control is set from the configurator before its listener is attached, so these
        // initial setProgress and setChecked calls do not write values back.
        if (isInitialized()) {
        	TunnelConfigurator conf = getConf();
        	SeekBar speedSeekBar = (SeekBar) findViewById(R.id.speedSeekBar);
        	// Speed is rounded to a whole step, e.g. 7.6 shows as 8, and the slider writes back
        	// only whole numbers.
        	int speed = Math.round(conf.getSpeed());
        	speedSeekBar.setProgress(speed);
        	speedSeekBar.setOnSeekBarChangeListener(createSpeedSeekBarChangeListener());
        	
        	SeekBar fogSeekBar = (SeekBar) findViewById(R.id.fogDensitySeekBar);
        	float fogDensity = conf.getFogDensity();
        	fogSeekBar.setProgress(Math.round(100*fogDensity));
        	fogSeekBar.setOnSeekBarChangeListener(createFogDensitySeekBarChangeListener());
			
			SeekBar lightSeekBar = (SeekBar) findViewById(R.id.lightSeekBar);
			float brightness = conf.getLight();
			lightSeekBar.setProgress(Math.round(100*brightness));
			lightSeekBar.setOnSeekBarChangeListener(createLightSeekBarChangeListener());
			
			SeekBar aspectSeekBar = (SeekBar) findViewById(R.id.aspectSeekBar);
			float aspect = conf.getCameraAspect();
			// Aspect maps as progress = 100*aspect - 50, the inverse of its listener: aspect 1.33
			// gives 83, and 83 writes back (83+50)/100 = 1.33.
			aspectSeekBar.setProgress(Math.round(100*aspect) - 50);
			aspectSeekBar.setOnSeekBarChangeListener(createAspectSeekBarChangeListener());
			
			SeekBar bendsProbSeekBar = (SeekBar) findViewById(R.id.bendsProbSeekBar);
			float bendsProb = conf.getBendsProbability();
			bendsProbSeekBar.setProgress(Math.round(100*bendsProb));
			bendsProbSeekBar.setOnSeekBarChangeListener(createBendsProbChangeListener());
			
			SeekBar bendsFactorSeekBar = (SeekBar) findViewById(R.id.bendsFactorSeekBar);
			float bendsFactor = conf.getBendFactor();
			// The offset of 101 puts factor 1.01 at progress 0: factor 1.5 gives round(49.0) = 49,
			// which writes back as 1.50.
			bendsFactorSeekBar.setProgress(Math.round(100*bendsFactor - 101));
			bendsFactorSeekBar.setOnSeekBarChangeListener(createBendsFactorChangeListener());
			
			SeekBar bendsLengthSeekBar = (SeekBar) findViewById(R.id.bendsLengthSeekBar);
			// Lengths start at 2, so a length of 5 sits at progress 3.
			bendsLengthSeekBar.setProgress(conf.getBendsLength() - 2);
			bendsLengthSeekBar.setOnSeekBarChangeListener(createBendsLengthChangeListener());
			
			SeekBar plainsLengthSeekBar = (SeekBar) findViewById(R.id.plainLengthSeekBar);
			plainsLengthSeekBar.setProgress(conf.getPlainLength() - 2);
			plainsLengthSeekBar.setOnSeekBarChangeListener(createPlainsLengthChangeListener());
			
			SeekBar fpsSeekBar = (SeekBar) findViewById(R.id.fpsSeekBar);
			// Progress 0 means 1 FPS, so a maximum of 30 sits at progress 29.
			fpsSeekBar.setProgress(conf.getMaxFPS() - 1);
			fpsSeekBar.setOnSeekBarChangeListener(createMaxFPSChangeListener());
			
            RadioButton retroThemeRB = (RadioButton) findViewById(R.id.retroTheme);
            RadioButton classicThemeRB = (RadioButton) findViewById(R.id.classicTheme);
            // The classic theme checks the classic button, and any other value checks retro.
            if (TunnelLW.THEME_CLASSIC == conf.getTheme()) {
                classicThemeRB.setChecked(true);
            } else {
                retroThemeRB.setChecked(true);
            }
            retroThemeRB.setOnCheckedChangeListener(createRetroThemeOnCheckedChangeListener());
            classicThemeRB.setOnCheckedChangeListener(createClassicThemeOnCheckedChangeListener());
			
            Button gridColorButton = (Button) findViewById(R.id.gridColorButton);
            Button backgroundColorButton = (Button) findViewById(R.id.backgroundColorButton);
            // Each listener gets both buttons because changing one color restyles both: the picked
            // color becomes one button's background and the other button's text.
            gridColorButton.setOnClickListener(createGridColorOnClickListener(gridColorButton, backgroundColorButton));
            backgroundColorButton.setOnClickListener(createBackgroundColorOnClickListener(gridColorButton, backgroundColorButton));
            
            //Setup Colors
    		int fgc = Color.argb(255,
    				floatColorToInt(conf.getFColorR()),
    				floatColorToInt(conf.getFColorG()),
    				floatColorToInt(conf.getFColorB()));
    		int bgc = Color.argb(255,
    				floatColorToInt(conf.getBColorR()),
    				floatColorToInt(conf.getBColorG()),
    				floatColorToInt(conf.getBColorB()));
            // Each button shows its own color as background and the other color as text, so both
            // preview the grid-on-background contrast.
            gridColorButton.setBackgroundColor(fgc);
            gridColorButton.setTextColor(bgc);
            backgroundColorButton.setBackgroundColor(bgc);
            backgroundColorButton.setTextColor(fgc);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the entry ad created in onCreate.
		entryAd.destroyAd();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Opens a picker seeded with the grid color read at click time, so it reflects earlier
	 * changes; the current color is passed as both color arguments.
	 */
	private View.OnClickListener createGridColorOnClickListener(Button fcb, Button bgb) {
 		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentColor = Color.argb(255,
						floatColorToInt(getConf().getFColorR()),
						floatColorToInt(getConf().getFColorG()),
						floatColorToInt(getConf().getFColorB()));
		        new ColorPickerDialog(TunnelSettings.this, 
		        		new ColorPickerDialog.OnColorChangedListener() {
		            @Override
		            public void colorChanged(String key, int color) {
		            	// Dividing by 255f maps 0..255 channels to 0..1 (128 becomes about 0.502);
		            	// alpha is dropped.
		            	getConf().setFColor(Color.red(color)/255f,
		            			Color.green(color)/255f,
		            			Color.blue(color)/255f);
		            	fcb.setBackgroundColor(color);
		            	bgb.setTextColor(color);
		            }
		        }, "grid_color", currentColor, currentColor).show();
			}
 		};
	}

	/**
	 * Mirror of the grid listener for the background color, with the roles of the two buttons
	 * swapped.
	 */
	private View.OnClickListener createBackgroundColorOnClickListener(Button fcb, Button bgb) {
 		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentColor = Color.argb(255,
						floatColorToInt(getConf().getBColorR()),
						floatColorToInt(getConf().getBColorG()),
						floatColorToInt(getConf().getBColorB()));
		        new ColorPickerDialog(TunnelSettings.this, 
		        		new ColorPickerDialog.OnColorChangedListener() {
		            @Override
		            public void colorChanged(String key, int color) {
		            	getConf().setBColor(Color.red(color)/255f,
		            			Color.green(color)/255f,
		            			Color.blue(color)/255f);
		            	bgb.setBackgroundColor(color);
		            	fcb.setTextColor(color);
		            }
		        }, "background_color", currentColor, currentColor).show();
			}
 		};
	}

	/**
	 * Converts a 0..1 channel to 0..255 and clamps out-of-range input: 0.5 gives round(127.5) =
	 * 128, 1.2 gives 306 clamped to 255, and -0.1 gives 0.
	 */
	private int floatColorToInt(float color) {
		return Math.max(0, Math.min(255, Math.round(255*color)));
	}
	
    /**
     * Acts only when checked; the false callback from a button being unchecked does not write a
     * theme.
     */
    private CompoundButton.OnCheckedChangeListener createRetroThemeOnCheckedChangeListener() {
    	return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getConf().setTheme(TunnelLW.THEME_RETRO);
				}
			}
		};
	}

    private CompoundButton.OnCheckedChangeListener createClassicThemeOnCheckedChangeListener() {
    	return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getConf().setTheme(TunnelLW.THEME_CLASSIC);
				}
			}
		};
	}

	private View.OnClickListener createGoProOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProVersion();
			}
		};
	}
	
	/**
	 * Creates and loads a new ad controller on each click without keeping a reference to it.
	 */
	private View.OnClickListener createSmartWallOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdController ac = new AdController(TunnelSettings.this, "<SMARTWALL_AD_PLACEMENT_ID>");
				ac.loadAd();
			}
		};
	}
	

	private View.OnClickListener createRateItOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveFiveStars();
			}
		};
	}
	
	/**
	 * Inverse of the mapping in onCreate: progress p sets aspect (p+50)/100, so progress 0 gives
	 * 0.5.
	 */
	private SeekBar.OnSeekBarChangeListener createAspectSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setCameraAspect((progress+50)/100f);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Only checks that the application object exists; it does not check that a tunnel has been
	 * set.
	 */
	private boolean isInitialized() {
		return getApplication() != null;
	}
	
	/**
	 * Looks the configurator up anew on each call instead of caching it, so listeners reach the
	 * tunnel that TunnelApp holds at the time of the change.
	 */
	private TunnelConfigurator getConf() {
		return ((TunnelApp)getApplication()).getTunnel().getConfigurator();
	}
	
	/**
	 * Writes the raw progress as the speed, with no scaling.
	 */
	private SeekBar.OnSeekBarChangeListener createSpeedSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setSpeed(progress);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Progress is in hundredths: 75 sets light to 0.75.
	 */
	private SeekBar.OnSeekBarChangeListener createLightSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setLight(progress/100f);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Progress is in hundredths: 40 sets a bends probability of 0.40.
	 */
	private SeekBar.OnSeekBarChangeListener createBendsProbChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setBendsProbability(progress/100f);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Progress p sets factor (p+101)/100, so progress 0 gives 1.01.
	 */
	private SeekBar.OnSeekBarChangeListener createBendsFactorChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setBendFactor((progress+101)/100f);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Adding 2 undoes the offset used in onCreate.
	 */
	private SeekBar.OnSeekBarChangeListener createBendsLengthChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setBendsLength(progress+2);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	private SeekBar.OnSeekBarChangeListener createPlainsLengthChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setPlainLength(progress+2);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Adding 1 undoes the -1 in onCreate, so the lowest setting is 1 FPS.
	 */
	private SeekBar.OnSeekBarChangeListener createMaxFPSChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setMaxFPS(progress+1);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Progress is in hundredths, matching the factor of 100 used in onCreate.
	 */
	private SeekBar.OnSeekBarChangeListener createFogDensitySeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				getConf().setFogDensity(progress/100f);
			}
			
			@Override public void onStartTrackingTouch(SeekBar seekBar) {/*nothing*/}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {/*nothing*/}
		};
	}
	
	/**
	 * Opens this app's own store page for the current market using getMarketURL; SLIDEME uses a
	 * fixed bundle URI, and unmatched markets do nothing.
	 */
	public void giveFiveStars() {
		TunnelLW tunnel = ((TunnelApp)getApplication()).getTunnel();
		switch (tunnel.getMarket()) {
		case PLAY:
			callGooglePlay(tunnel.getMarketURL());
			break;
		case SAMSUNG:
			callSamsung(tunnel.getMarketURL());
			break;
		case SLIDEME:
			callSlideMe();
			break;
		case AMAZON:
			callAmazon(tunnel.getMarketURL());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Like giveFiveStars but targets STORE_PRO_URL; SLIDEME does nothing here, matching the go-pro
	 * button not being wired for that market.
	 */
	public void buyProVersion() {
		TunnelLW tunnel = ((TunnelApp)getApplication()).getTunnel();
		switch (tunnel.getMarket()) {
		case PLAY:
			callGooglePlay(TunnelLW.STORE_PRO_URL);
			break;
		case SAMSUNG:
			callSamsung(TunnelLW.STORE_PRO_URL);
			break;
		case SLIDEME:
			break;
		case AMAZON:
			callAmazon(TunnelLW.STORE_PRO_URL);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The value is appended as the p parameter of a web URI; FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP
	 * opens the store in its own task.
	 */
	private void callAmazon(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	private void callSlideMe() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sam://details?bundleId=<SLIDEME_BUNDLE_ID>"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	/**
	 * Uses the market scheme with the value as the id; FLAG_INCLUDE_STOPPED_PACKAGES lets the
	 * intent match a handler app that is in the stopped state.
	 */
	private void callGooglePlay(String url) {
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		startActivity(intent);
	}
	
	private void callSamsung(String url) {
		// No action is set, so the intent resolves only by its data URI; it is started only if
		// isCallable finds a match, and an ActivityNotFoundException is still caught and logged.
		Intent intent = new Intent();
		intent.setData(Uri.parse("samsungapps://ProductDetail/" + url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		if (isCallable(intent)) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
	}
	
	/**
	 * True when at least one activity matching with MATCH_DEFAULT_ONLY can handle the intent; an
	 * empty list gives false.
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> resolveInfo =	getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back presses that reach the branch below are always reported as handled, even when
		// nothing happens.
		boolean handled = true;
		// Only the first event of a back press counts; held-key repeats and all other keys go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
			// This check runs before the first-press block, so the first press, when
			// alreadyClicked is still false, cannot finish. Example: a first press at 0 ms loads
			// the ad, a press at 1500 ms does nothing, and a press at 2500 ms finishes.
			if (alreadyClicked && (System.currentTimeMillis() - adLoadedAt > 2000)) {
				finish();
			}
			if (!alreadyClicked) {
				adLoadedAt = System.currentTimeMillis();
				alreadyClicked = true;
				// The exit ad finishes the activity when it is paused, fails, completes, was
				// already completed or is closed; loaded, resumed, progress, clicked and hidden
				// keep the screen open.
				AdController myController = new AdController(this, "<EXIT_AD_PLACEMENT_ID>", new  AdListener() {
					
					@Override
					public void onAdResumed() {/*nothing*/}
					
					@Override
					public void onAdProgress() {/*nothing*/}
					
					@Override
					public void onAdPaused() {
						TunnelSettings.this.finish();
					}
					
					@Override
					public void onAdLoaded() {/*nothing*/}
					
					public void onAdHidden() {/*nothing*/}
					
					@Override
					public void onAdFailed() {
						TunnelSettings.this.finish();
					}
					
					@Override
					public void onAdCompleted() {
						TunnelSettings.this.finish();
					}
					
					@Override
					public void onAdClosed() {
						TunnelSettings.this.finish();
					}
					
					@Override
					public void onAdClicked() {/*nothing*/}
					
					@Override
					public void onAdAlreadyCompleted() {
						TunnelSettings.this.finish();
					}
				});
				myController.loadAd();
			}
		} else {
			handled = super.onKeyDown(keyCode, keyEvent);
		}
		return handled;
	}
}
