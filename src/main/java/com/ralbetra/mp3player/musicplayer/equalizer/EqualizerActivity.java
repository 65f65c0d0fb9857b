/*
 * Builds a screen that drives Android audio effects on audio session 0, the global output mix: a
 * five-band Equalizer, a BassBoost, a Virtualizer and a waveform Visualizer, plus the music stream
 * volume. onCreate calls initEffects, which creates the effects first and then sets up the dials,
 * sliders and visualizer that read their ranges and strengths. Slider and dial listeners write
 * straight into the effects. Presets from EqualizerPresets move the sliders, set the bands and
 * save the chosen index under "preset" in the "settings" preferences, and onWindowFocusChanged
 * restores that index once. A toggle disables every effect and control, and onDestroy releases the
 * effects and the visualizer.
 */
package com.ralbetra.mp3player.musicplayer.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.coding.rotate3d.Rotate3DView;
import com.ralbetra.mp3player.musicplayer.custom.VerticalSeekBar;
import com.ralbetra.mp3player.musicplayer.custom.VisualizerView;
import com.ralbetra.mp3player.musicplayer.custom.VolumnBar;

public class EqualizerActivity extends Activity
{
/**
 * True until the saved preset has been applied on the first window focus; it stays false
 * afterwards, so later focus changes keep the user's edits.
 */
private boolean restorePending = true;
private LinearLayout contentLayout = null;
private RelativeLayout mainLayout =null;
private VolumnBar volumeBar=null;
private VerticalSeekBar band60Seekbar=null;
private VerticalSeekBar band230Seekbar=null;
private VerticalSeekBar band910Seekbar=null;
private VerticalSeekBar band36kSeekbar=null;
private VerticalSeekBar band14kSeekbar=null;

private VolumnBar bassBar=null;
private VolumnBar virtualizerBar=null;
private TextView band60Text=null;
private TextView band230Text=null;
private TextView band910Text=null;
private TextView band36kText=null;
private TextView band14kText=null;
private VisualizerView visualizerView =null;
private Visualizer visualizer =null;
private AudioManager audioManager =null;
private Equalizer equalizer =null;
/**
 * Band level limits reported by the equalizer, read once in initEffects; every slider and preset
 * conversion scales between them, so they must be set before any band is written.
 */
private short minBandLevel;
private short maxBandLevel;

/**
 * Shared by onResume, onWindowFocusChanged and applyPreset; applyPreset writes through it, so one
 * of the first two must have run before any preset is applied.
 */
private SharedPreferences prefs;
private int maxVolume;
private int currentVolume;
/**
 * Read from the "flipAnimation" preference in onResume (default true) and passed to the flip
 * view's touch mode.
 */
private boolean flipAnimation = true;

private TextView presetNameText=null;
private ListView presetList =null;
private ImageView maskView =null;
private ImageView shadowView =null;
/**
 * Whether effects and controls are on; setEffectsEnabled assigns it last, and the preset list
 * opens or closes only while it is true.
 */
private boolean enabled = true;	
private ImageView toggleView =null;
private BassBoost bassBoost =null;
private Virtualizer virtualizer =null;
private ImageView quitView =null;

private Rotate3DView rotate3dView =null;

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	setContentView(R.layout.equalizer_main_activity);
	initEffects(this);
}

private class ExitOnLongClickListener implements View.OnLongClickListener
{
	@Override
	public boolean onLongClick(View v)
	{
		// Applying preset 0 also stores 0 as the saved preset, so after the process exits the next
		// launch restores "Normal" instead of the last choice.
		applyPreset(0);
		System.exit(0);
		return true;
	}
}

private class PresetItemClickListener implements AdapterView.OnItemClickListener
{
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The clicked list position is used directly as the preset index into every
		// EqualizerPresets array.
		presetNameText.setText(EqualizerPresets.presetNames[position]);
		setPresetListVisible(false);
		applyPreset(position);
	}
}

/**
 * Maps a preset level in dB, expected between -15 and 15, linearly onto the equalizer range: -15
 * gives minBandLevel and 15 gives maxBandLevel. For a range of -1500 to 1500 and 6 dB, the
 * proportion is 21/30 = 0.7 and the result is -1500 + 0.7 × 3000 = 600.
 */
private short dbToBandLevel(int db)
{
	float proportion = (db+15)/30f;
	float range = maxBandLevel - minBandLevel;
	return (short)(minBandLevel+(proportion*range));
}

/**
 * Converts a dB level to slider progress, with +15 at 0 and -15 at 1, so the top of the range is
 * progress 0; a level of 6 gives (6 − 15) / −30 = 0.3.
 */
private float levelToProgress(int level)
{
	return (level-15)/-30f;
}

/**
 * Inverse of levelToProgress, rounded to whole dB: progress 0.3 gives round(−9) + 15 = 6. It only
 * feeds the band labels, never the equalizer.
 */
private int progressToLevel(float progress)
{
	return Math.round((-30f*progress))+15;
}

/**
 * Writes the column-0 ("Normal") levels straight into the equalizer. Those levels are 6, 2, 0, 2
 * and 6 dB rather than flat, and the sliders, labels and saved preset are left as they are.
 */
private void resetBandLevels()
{
	equalizer.setBandLevel((short)0, dbToBandLevel(EqualizerPresets.band60Levels[0]));
	equalizer.setBandLevel((short)1, dbToBandLevel(EqualizerPresets.band230Levels[0]));
	

	equalizer.setBandLevel((short)2, dbToBandLevel(EqualizerPresets.band910Levels[0]));
	equalizer.setBandLevel((short)3, dbToBandLevel(EqualizerPresets.band36kLevels[0]));
	equalizer.setBandLevel((short)4, dbToBandLevel(EqualizerPresets.band14kLevels[0]));
}
/**
 * Pushes the current slider positions back into the equalizer with the same formula as
 * BandSeekBarListener: −(progress × range + minBandLevel). For a range of −1500 to 1500 and
 * progress 0.3, that is −(900 − 1500) = 600, the same as dbToBandLevel(6).
 */
private void applySliderBands()
{
	equalizer.setBandLevel((short)0, (short)-((band60Seekbar.getProgress() * (maxBandLevel - minBandLevel)) + minBandLevel));
	equalizer.setBandLevel((short)1, (short)-((band230Seekbar.getProgress() * (maxBandLevel - minBandLevel)) + minBandLevel));
	equalizer.setBandLevel((short)2, (short)-((band910Seekbar.getProgress() * (maxBandLevel - minBandLevel)) + minBandLevel));
	equalizer.setBandLevel((short)3, (short)-((band36kSeekbar.getProgress() * (maxBandLevel - minBandLevel)) + minBandLevel));
	equalizer.setBandLevel((short)4, (short)-((band14kSeekbar.getProgress() * (maxBandLevel - minBandLevel)) + minBandLevel));

}

/**
 * For each of the five bands, moves the slider, sets its label to the dB value and writes the band
 * level, then shows the preset name and saves the index. preset must lie in 0 to 8, the length of
 * the EqualizerPresets arrays, and prefs must already be assigned.
 */
private void applyPreset(int preset)
{
	band60Seekbar.setProgress(levelToProgress(EqualizerPresets.band60Levels[preset]));
	band60Text.setText(EqualizerPresets.band60Levels[preset]+"");
	equalizer.setBandLevel((short)0, dbToBandLevel(EqualizerPresets.band60Levels[preset]));

	band230Seekbar.setProgress(levelToProgress(EqualizerPresets.band230Levels[preset]));
	band230Text.setText(EqualizerPresets.band230Levels[preset]+"");
	equalizer.setBandLevel((short)1, dbToBandLevel(EqualizerPresets.band230Levels[preset]));

	
	band910Seekbar.setProgress(levelToProgress(EqualizerPresets.band910Levels[preset]));
	band910Text.setText(EqualizerPresets.band910Levels[preset]+"");
	equalizer.setBandLevel((short)2, dbToBandLevel(EqualizerPresets.band910Levels[preset]));

	band36kSeekbar.setProgress(levelToProgress(EqualizerPresets.band36kLevels[preset]));
	band36kText.setText(EqualizerPresets.band36kLevels[preset]+"");
	equalizer.setBandLevel((short)3, dbToBandLevel(EqualizerPresets.band36kLevels[preset]));
	
	band14kSeekbar.setProgress(levelToProgress(EqualizerPresets.band14kLevels[preset]));
	band14kText.setText(EqualizerPresets.band14kLevels[preset]+"");
	equalizer.setBandLevel((short)4, dbToBandLevel(EqualizerPresets.band14kLevels[preset]));
	
	presetNameText.setText(EqualizerPresets.presetNames[preset]);
	
	// commit writes synchronously, so the index is stored before the System.exit that follows it
	// in ExitOnLongClickListener.
	SharedPreferences.Editor editor = prefs.edit();
	editor.putInt("preset", preset);
	editor.commit();

}

/**
 * One instance is created per slider with band index 0 to 4, in the order set up in initControls;
 * the index selects both the label to update and the equalizer band to write.
 */
private class BandSeekBarListener implements VerticalSeekBar.ProgressListener
{
	private int bandIndex;
	public BandSeekBarListener(int bandIndex)
	{
		super();
		this.bandIndex = bandIndex;
	}
	@Override
	public void onProgressChanged(float progress)
	{
		switch(bandIndex)
		{
		case 0:
			band60Text.setText(progressToLevel(progress)+"");
			break;
		case 1:
			band230Text.setText(progressToLevel(progress)+"");
			break;
		case 2:
			band910Text.setText(progressToLevel(progress)+"");
			break;
		case 3:
			band36kText.setText(progressToLevel(progress)+"");
			break;
		case 4:
			band14kText.setText(progressToLevel(progress)+"");
			break;
		case 5:
			band60Text.setText(progressToLevel(progress)+"");
			break;
		}
		// Any manual drag relabels the preset as "Definition", showing that the bands no longer
		// match a listed preset.
		if (presetNameText.getText()!="Definition")
		{
			presetNameText.setText("Definition");
		}
		// The band is written on every progress change, so the sound follows the drag.
		equalizer.setBandLevel((short)bandIndex, 
				(short)-((progress * (maxBandLevel - minBandLevel)) + minBandLevel));

	}
}

/**
 * Order matters here: the equalizer's level range, the stream volumes and the bass and virtualizer
 * objects must exist before initVolumeBars, which reads them to place the dials.
 */
private void initEffects(Context context)
{
	rotate3dView = (Rotate3DView) findViewById(R.id.rotate3dView);
	// The equalizer layout becomes the front face and the virtualizer layout the back face of the
	// flip view, which turns around the y axis.
	View virtualizerView = getLayoutInflater().inflate(R.layout.equalizer_layout_virtualizer, null);
	rotate3dView.setFrontView(getLayoutInflater().inflate(R.layout.equalizer_layout, null));
	rotate3dView.setBackView(virtualizerView);
	rotate3dView.setPivot(Rotate3DView.Pivot.yPivot);
	rotate3dView.setDepthZ(500);
	rotate3dView.setAnimationDuration(300);
	// setting up volume bar and equalizer bands
	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	
	// Priority 0 on audio session 0 attaches the effect to the global output mix rather than to a
	// single player.
	equalizer = new Equalizer(0, 0);
	equalizer.setEnabled(true);
	minBandLevel = equalizer.getBandLevelRange()[0];
	maxBandLevel = equalizer.getBandLevelRange()[1];
	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	bassBoost = new BassBoost(0, 0);
	if(bassBoost.getStrengthSupported())
	{
	    // Re-applies the strength the effect already reports, so the dial placed in initVolumeBars
	    // starts from the same value.
	    bassBoost.setStrength(bassBoost.getRoundedStrength());
	}
	
	virtualizer = new Virtualizer(0, 0);
	if(virtualizer.getStrengthSupported())
	{
	    virtualizer.setStrength(virtualizer.getRoundedStrength());
	}
	
	initVolumeBars(context);
	initVisualizer(context);
	initControls(context);
	quitView = (ImageView) findViewById(R.id.ivQuit);
	quitView.setOnLongClickListener(new ExitOnLongClickListener()); 
}

private class VolumeChangeListener implements VolumnBar.OnVolumnBarRotatedListener
{
	@Override
	public void onRotated(float progress)
	{
		// Scales progress 0..1 to the stream's volume steps and clamps anything above the maximum;
		// with 15 steps, progress 0.5 gives round(7.5) = 8. Flag 0 changes the volume without
		// showing the system volume UI.
		int volume = Math.round(maxVolume*progress);
		if(volume>maxVolume) volume = maxVolume;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
	
}

private class BassBoostStrengthListener implements VolumnBar.OnVolumnBarRotatedListener
{
	@Override
	public void onRotated(float progress)
	{
		if(bassBoost.getStrengthSupported())
		{
		    // Progress 0..1 maps to effect strength 0..1000, matching the /1000f used to place the
		    // dial; 0.5 gives 500.
		    bassBoost.setStrength((short)(1000*progress));
		}
	}	
}

private class VirtualizerStrengthListener implements VolumnBar.OnVolumnBarRotatedListener
{
	@Override
	public void onRotated(float progress)
	{
		if(virtualizer.getStrengthSupported())
		{
		    // Uses the same 0..1000 mapping as the bass dial.
		    virtualizer.setStrength((short)(1000*progress));
		}
	}	
}

private void initVolumeBars(Context context)
{
	// volume bar
	volumeBar =(VolumnBar) findViewById(R.id.volumnBar);
	bassBar =(VolumnBar) findViewById(R.id.vbBass);
	virtualizerBar =(VolumnBar) findViewById(R.id.vbStereo);
	volumeBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
	volumeBar.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
	volumeBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
	volumeBar.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
	volumeBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
	volumeBar.setStartAngle(130);
	volumeBar.setMaxSweepAngle(280);
	// Starts at the current music volume as a fraction of the maximum, so 5 of 15 gives about
	// 0.33.
	volumeBar.setProgress(currentVolume / (float) maxVolume);
	volumeBar.setEnable(true);
	volumeBar.setOnVolumnBarRotatedListener(new VolumeChangeListener());
	
	bassBar.setInvalidateProgressRes(R.drawable.eq_vb_bg);
	bassBar.setValidateProgressRes(R.drawable.eq_vb_progress);
	bassBar.setNormalButtonRes(R.drawable.eq_vb_button);
	bassBar.setPressedButtonRes(R.drawable.eq_vb_button_pressed);
	bassBar.setIndicatorRes(R.drawable.eq_vb_indicator);
	bassBar.setInvalidateIndicatorRes(R.drawable.eq_vb_indicator_disable);
	bassBar.setStartAngle(140);
	bassBar.setMaxSweepAngle(260);
	// Shows 0 when the strength cannot be set; otherwise shows the rounded strength out of 1000.
	bassBar.setProgress(bassBoost.getStrengthSupported()? bassBoost.getRoundedStrength()/1000f:0);
	bassBar.setEnable(true);
	bassBar.setOnVolumnBarRotatedListener(new BassBoostStrengthListener());
	
	virtualizerBar.setInvalidateProgressRes(R.drawable.eq_vb_bg);
	virtualizerBar.setValidateProgressRes(R.drawable.eq_vb_progress);
	virtualizerBar.setNormalButtonRes(R.drawable.eq_vb_button);
	virtualizerBar.setPressedButtonRes(R.drawable.eq_vb_button_pressed);
	virtualizerBar.setIndicatorRes(R.drawable.eq_vb_indicator);
	virtualizerBar.setInvalidateIndicatorRes(R.drawable.eq_vb_indicator_disable);
	virtualizerBar.setStartAngle(140);
	virtualizerBar.setMaxSweepAngle(260);
	virtualizerBar.setProgress(virtualizer.getStrengthSupported()? virtualizer.getRoundedStrength()/1000f:0);
	virtualizerBar.setEnable(true);
	virtualizerBar.setOnVolumnBarRotatedListener(new VirtualizerStrengthListener());
}

/**
 * Handles only the quit view's id, which closes the screen without the preset reset or process
 * exit of the long press.
 */
public void onVirtualizerClick(View v) 
{
	switch (v.getId())
	{
	case R.id.ivQuit:
		finish();
		break;
	}
}
/**
 * Handles a click on an equalizer view (such as a button).
 */
public void onEqualizerClick(View v) 
{

	switch (v.getId())
	{
	case R.id.ivBack:
		finish();
		break;
	case R.id.prestSoundEffect:
		// The preset list opens, and the mask closes it, only while effects are enabled.
		if (enabled) {
			setPresetListVisible(true);
		}
		break;
	case R.id.mask:
		if (enabled) {
			setPresetListVisible(false);
		}
		break;
	case R.id.ivToggle:
		setEffectsEnabled(!enabled);
		break;
	}
}
/**
 * Turning on re-applies the slider positions, because resetBandLevels overwrote the bands while
 * effects were off; turning off shows the shadow over the controls. The flag is assigned only
 * after every control and effect has switched.
 */
private void setEffectsEnabled(boolean enable)
{
	if(enable)
	{
		shadowView.setVisibility(View.GONE);
		toggleView.setImageResource(R.drawable.eq_toggle_on);

		// apply the current slider values to the equalizer
		applySliderBands();
	}
	else
	{
		shadowView.setVisibility(View.VISIBLE); 
		toggleView.setImageResource(R.drawable.eq_toggle_off);

		// reset the equalizer bands to "Normal" without moving the seekbars or saving
		resetBandLevels();
	}
	band60Seekbar.setEnable(enable);
	band230Seekbar.setEnable(enable);
	band910Seekbar.setEnable(enable);
	band36kSeekbar.setEnable(enable);
	band14kSeekbar.setEnable(enable);
	bassBar.setEnable(enable);
	virtualizerBar.setEnable(enable);
	
	equalizer.setEnabled(enable);
	bassBoost.setEnabled(enable);
	virtualizer.setEnabled(enable);
	
	enabled = enable;
}
/**
 * The mask and the list always change visibility together, so the mask that closes the list can
 * only be clicked while the list shows.
 */
private void setPresetListVisible(boolean isVisible)
{
	if (isVisible)
	{
		maskView.setVisibility(View.VISIBLE);
		presetList.setVisibility(View.VISIBLE);
	}
	else
	{
		maskView.setVisibility(View.GONE);
		presetList.setVisibility(View.GONE);
	}
}

@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
	return true;
}

private void initControls(Context context)
{
	// pre-set effects
	presetList = (ListView) findViewById(R.id.prsetEQList);
	// Item positions from this adapter become preset indexes in PresetItemClickListener.
	presetList.setAdapter(new EqualizerAdapter(context));
	presetList.setOnItemClickListener(new PresetItemClickListener());
	maskView = (ImageView) findViewById(R.id.mask);
	shadowView = (ImageView) findViewById(R.id.shadow);
	toggleView  = (ImageView) findViewById(R.id.ivToggle);
	presetNameText = (TextView) findViewById(R.id.presetSoundEffectName);
	
	// Must come after the lookups of maskView and presetList above, because it dereferences both.
	setPresetListVisible(false);

	band60Seekbar = (VerticalSeekBar) findViewById(R.id.eqSeekbar60);
	band60Seekbar.setSeekBarBgRes(R.drawable.eq_progress);
	band60Seekbar.setThumbDisabledRes(R.drawable.eq_seekbar_disabled);
	band60Seekbar.setThumbPressedRes(R.drawable.eq_seekbar_pressed);
	band60Seekbar.setThumbRes(R.drawable.eq_seekbar);
	
	band60Seekbar.setOnVSeekBarChangeListener(new BandSeekBarListener(0));
	band230Seekbar = (VerticalSeekBar) findViewById(R.id.eqSeekbar230);
	band230Seekbar.setSeekBarBgRes(R.drawable.eq_progress);
	band230Seekbar.setThumbDisabledRes(R.drawable.eq_seekbar_disabled);
	band230Seekbar.setThumbPressedRes(R.drawable.eq_seekbar_pressed);
	band230Seekbar.setThumbRes(R.drawable.eq_seekbar);
	band230Seekbar.setOnVSeekBarChangeListener(new BandSeekBarListener(1));
	
	band910Seekbar = (VerticalSeekBar) findViewById(R.id.eqSeekbar910);
	band910Seekbar.setSeekBarBgRes(R.drawable.eq_progress);
	band910Seekbar.setThumbDisabledRes(R.drawable.eq_seekbar_disabled);
	band910Seekbar.setThumbPressedRes(R.drawable.eq_seekbar_pressed);
	band910Seekbar.setThumbRes(R.drawable.eq_seekbar);
	band910Seekbar.setOnVSeekBarChangeListener(new BandSeekBarListener(2));
	
	band36kSeekbar = (VerticalSeekBar) findViewById(R.id.eqSeekbar36k);
	band36kSeekbar.setSeekBarBgRes(R.drawable.eq_progress);
	band36kSeekbar.setThumbDisabledRes(R.drawable.eq_seekbar_disabled);
	band36kSeekbar.setThumbPressedRes(R.drawable.eq_seekbar_pressed);
	band36kSeekbar.setThumbRes(R.drawable.eq_seekbar);
	band36kSeekbar.setOnVSeekBarChangeListener(new BandSeekBarListener(3));
	
	band14kSeekbar = (VerticalSeekBar) findViewById(R.id.eqSeekbar14k);
	band14kSeekbar.setSeekBarBgRes(R.drawable.eq_progress);
	band14kSeekbar.setThumbDisabledRes(R.drawable.eq_seekbar_disabled);
	band14kSeekbar.setThumbPressedRes(R.drawable.eq_seekbar_pressed);
	band14kSeekbar.setThumbRes(R.drawable.eq_seekbar);
	band14kSeekbar.setOnVSeekBarChangeListener(new BandSeekBarListener(4));
	// The labels are looked up after the listeners are attached; the listeners read these fields
	// only when a slider moves.
	band60Text = (TextView) findViewById(R.id.eq60Text);
	band230Text = (TextView) findViewById(R.id.eq230Text);
	band910Text = (TextView) findViewById(R.id.eq910Text);
	band36kText = (TextView) findViewById(R.id.eq36kText);
	band14kText= (TextView) findViewById(R.id.eq14kText);
}


/**
 * initVisualizer requests only waveform capture, so the FFT callback stays empty; each waveform
 * buffer goes to the view for drawing.
 */
class VisualizerDataListener implements Visualizer.OnDataCaptureListener
{
	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate)
	{}
	
	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
			int samplingRate)
	{
		visualizerView.updateWaveform(bytes);
	}
	
}

private void initVisualizer(Context context)
{
	visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
	visualizer = new Visualizer(0);
	// Android accepts a new capture size only while the visualizer is disabled, so it is switched
	// off, configured and then re-enabled.
	visualizer.setEnabled(false);
	visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
	// Captures at half the maximum rate, with waveform data on and FFT data off.
	visualizer.setDataCaptureListener(new VisualizerDataListener(),
		    
		                Visualizer.getMaxCaptureRate() / 2, true, false);
	visualizer.setEnabled(true);
}




@Override
public void onWindowFocusChanged(boolean hasFocus)
{
	super.onWindowFocusChanged(hasFocus);
	// restore the saved preset once, when the window first gets focus
	if (hasFocus && restorePending)
	{
		// prefs is assigned here as well as in onResume because applyPreset below writes through
		// it; a missing key restores preset 0.
		prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		int preset = prefs.getInt("preset", 0);
		applyPreset(preset);
		restorePending=false;
	}
}

@Override
protected void onResume()
{
	super.onResume();
	// Read again on every resume, so a changed "flipAnimation" setting takes effect when the user
	// returns to the screen.
	prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
	flipAnimation = prefs.getBoolean("flipAnimation", true);
	rotate3dView.setTouchMode(flipAnimation);
}
@Override
public void onPause()
{
	super.onPause();
}
@Override
protected void onDestroy()
{
	// The effects and the visualizer on the output mix go with the screen, so reopening it does
	// not stack another set.
	visualizer.release();
	equalizer.release();
	bassBoost.release();
	virtualizer.release();
	super.onDestroy();
}


}
