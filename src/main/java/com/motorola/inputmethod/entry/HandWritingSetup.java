/*
 * Builds a handwriting settings screen whose controls read their initial state from
 * SetupDataManager and write each change straight back. These controls are a speed seek bar with
 * fast and slow labels that jump it to either end, seven colour buttons and four brush buttons
 * that act as single-choice groups, and a watermark checkbox. Selection in the button groups is
 * shown by background alpha: 200 for the chosen or focused button and 0 otherwise. The layout must
 * be set before initUI runs, because each get helper looks up its view by id and skips its setup
 * when that view is absent.
 */
package com.motorola.inputmethod.entry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class HandWritingSetup extends Activity {
	private Resources mResources;
	private View mViewHWSetup;
	private SeekBar mSeekBarHWSpeed;
	private SetupDataManager mSetupDataManager;
	private Drawable mDrawableThumb;
	/**
	 * Slots line up with HWRColorIds by index; the stored pref_hw_color value is an index into
	 * this array, not a view id.
	 */
	private ImageButton[] mImageButtonColorArray = new ImageButton[7];
	private ImageButton[] mImageButtonBrushArray = new ImageButton[4];
	/**
	 * Filled at the start of initUI, before any lookup; their sizes must match the button arrays
	 * they index.
	 */
	private int[] HWRColorIds = new int[7];
	private int[] HWRBrushIds = new int[4];
	private CheckBox mCBWaterMarks;
	private TextView mFastTextView;
	private TextView mSlowTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handwriting_setup);

		mSetupDataManager = new SetupDataManager(this);
		initUI();
	}

	private void initUI() {
		HWRColorIds[0] = R.id.button_color_1;
		HWRColorIds[1] = R.id.button_color_2;
		HWRColorIds[2] = R.id.button_color_3;
		HWRColorIds[3] = R.id.button_color_4;
		HWRColorIds[4] = R.id.button_color_5;
		HWRColorIds[5] = R.id.button_color_6;
		HWRColorIds[6] = R.id.button_color_7;

		HWRBrushIds[0] = R.id.button_brush_1;
		HWRBrushIds[1] = R.id.button_brush_2;
		HWRBrushIds[2] = R.id.button_brush_3;
		HWRBrushIds[3] = R.id.button_brush_4;

		// Must be set before getSeekBarHWSpeed, which loads its thumb and background drawables
		// from it.
		mResources = getResources();

		getViewHWSetup();
		getSeekBarHWSpeed();

		for (int i = 0; i < HWRColorIds.length; i++) {
			getImageButtonColor(i);
		}
		// Runs only after every colour button has been looked up, since it indexes the array with
		// the stored selection.
		setColorSelection();

		for (int i = 0; i < HWRBrushIds.length; i++) {
			getImageButtonBrush(i);
		}
		setBrushSelection();

		getCBWaterMarks();
		mFastTextView = (TextView) findViewById(R.id.textview_fast);
		mSlowTextView = (TextView) findViewById(R.id.textview_slow);
		// Touching a label moves the bar to an end: fast sets the maximum and slow sets 0.
		// Returning true consumes every touch event, so down, move and up each repeat the write.
		if (mFastTextView != null && mSlowTextView != null) {
			View.OnTouchListener textViewListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (mSeekBarHWSpeed != null) {
						int value = mSeekBarHWSpeed.getProgress();
						if (v == mFastTextView) {
							value = mSeekBarHWSpeed.getMax();
						} else if (v == mSlowTextView) {
							value = 0;
						}
						mSetupDataManager.putIntegerById(
								R.string.pref_hw_speed, value);
						// When the value differs, setProgress also fires the seek bar's change
						// listener, which stores the same value again.
						mSeekBarHWSpeed.setProgress(value);
					}
					return true;
				}
			};
			mFastTextView.setOnTouchListener(textViewListener);
			mSlowTextView.setOnTouchListener(textViewListener);
		}
	}

	/**
	 * The field caches the lookup, so findViewById runs only while it is still null.
	 */
	private void getViewHWSetup() {
		if (mViewHWSetup == null) {
			mViewHWSetup = findViewById(R.id.view_hw_setup);
			if (mViewHWSetup == null)
				return;
		}
		setViewShown(true, mViewHWSetup);
	}

	private void getSeekBarHWSpeed() {
		if (mSeekBarHWSpeed == null) {
			mSeekBarHWSpeed = (SeekBar) findViewById(R.id.seekbar_hw_speed);
			if (mSeekBarHWSpeed == null)
				return;
		}
		
		// thumb offset scaled to the seek bar width (10 per 260)
		int seekBarWidth = mSeekBarHWSpeed.getWidth();
		// For a width of 520 px, 520 / 260.0 * 10 + 0.5 = 20.5, cast to 20. Before layout,
		// getWidth() returns 0, which gives 0, and the check below then leaves the default thumb
		// offset in place.
		int offset = (int) ( seekBarWidth / 260.0 * 10 + 0.5);
				
		this.mDrawableThumb = mResources.getDrawable(R.drawable.im_thumb);
		mSeekBarHWSpeed.setThumb(mDrawableThumb);
		if(offset != 0){
			mSeekBarHWSpeed.setThumbOffset(-offset);
		}
		
		Drawable drawableBackground = mResources.getDrawable(R.drawable.im_setup21);
		mSeekBarHWSpeed.setBackgroundDrawable(drawableBackground);
		// An empty progress drawable leaves only the background image and the thumb visible.
		mSeekBarHWSpeed.setProgressDrawable(mResources.getDrawable(R.drawable.empty));
		// The initial position is the stored speed, read with R.integer.pref_hw_speed passed as
		// the default resource.
		mSeekBarHWSpeed.setProgress(mSetupDataManager.getIntegerByResId(
				R.string.pref_hw_speed, R.integer.pref_hw_speed));
		mSeekBarHWSpeed
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Saves on every change, whether from the user or from setProgress, so
						// nothing has to be saved when the screen closes.
						mSetupDataManager.putIntegerById(R.string.pref_hw_speed,
								progress);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		mSeekBarHWSpeed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Bounds and offset are taken from the current thumb and applied again after the
				// swap, so switching between the focused and normal images keeps the thumb where
				// it was.
				Rect bounds = mDrawableThumb.getBounds();
				int offset = mSeekBarHWSpeed.getThumbOffset();
				if(hasFocus){
					mDrawableThumb = mResources.getDrawable(R.drawable.im_thumb_select);
				}else {
					mDrawableThumb = mResources.getDrawable(R.drawable.im_thumb);
				}
				mSeekBarHWSpeed.setThumb(mDrawableThumb);
				mDrawableThumb.setBounds(bounds);
				mSeekBarHWSpeed.setThumbOffset(offset);
			}

		});
	}

	/**
	 * Looks up the colour button at index only once, then attaches click, key and focus listeners;
	 * click and key both go to setColorSelect(index).
	 */
	private void getImageButtonColor(final int index) {
		if (mImageButtonColorArray[index] == null) {
			mImageButtonColorArray[index] = (ImageButton) findViewById(HWRColorIds[index]);
			if (mImageButtonColorArray[index] == null)
				return;
		}

		mImageButtonColorArray[index].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setColorSelect(index);
			}
		});

		mImageButtonColorArray[index].setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down of center, enter or space selects and is consumed; other keys
				// return false so focus navigation still works.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_SPACE:
						setColorSelect(index);
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		mImageButtonColorArray[index]
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// Focus sets the highlight to alpha 200. Losing focus clears it only when this
					// index is not the stored colour, so the chosen button stays highlighted.
					public void onFocusChange(View v, boolean hasFocus) {
						Drawable back = mImageButtonColorArray[index]
								.getBackground();
						int selected = mSetupDataManager.getIntegerByResId(
								R.string.pref_hw_color, R.integer.pref_hw_color);
						if (hasFocus) {
							back.setAlpha(200);
						} else if (index != selected) {
							back.setAlpha(0);
						}
					}
				});
	}

	/**
	 * Same wiring as the colour buttons, but for the brush group, whose selection is stored under
	 * pref_hw_brush.
	 */
	private void getImageButtonBrush(final int index) {
		if (mImageButtonBrushArray[index] == null) {
			mImageButtonBrushArray[index] = (ImageButton) findViewById(HWRBrushIds[index]);
			if (mImageButtonBrushArray[index] == null)
				return;
		}

		mImageButtonBrushArray[index]
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setBrushSelect(index);
					}
				});

		mImageButtonBrushArray[index].setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_SPACE:
						setBrushSelect(index);
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		mImageButtonBrushArray[index]
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						Drawable back = mImageButtonBrushArray[index]
								.getBackground();
						int selected = mSetupDataManager.getIntegerByResId(
								R.string.pref_hw_brush, R.integer.pref_hw_brush);
						if (hasFocus) {
							back.setAlpha(200);
						} else if (index != selected) {
							back.setAlpha(0);
						}
					}
				});
	}

	/**
	 * The first matching state set wins, so the empty default set must stay last; checked text is
	 * blue, and all other text is black.
	 */
	private void getCBWaterMarks() {
		if (mCBWaterMarks == null) {
			mCBWaterMarks = (CheckBox) findViewById(R.id.checkbox_water_mark);
			if (mCBWaterMarks == null)
				return;
		}

		ColorStateList colors = new ColorStateList(new int[][] {
				{ android.R.attr.state_checked }, // checked
				{} // default
		}, new int[] { Color.BLUE, Color.BLACK });
		mCBWaterMarks.setTextColor(colors);

		mCBWaterMarks.setChecked(mSetupDataManager.getBooleanByResId(
				R.string.pref_hw_watermark, R.bool.pref_hw_watermark));
		mCBWaterMarks
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// buttonView.isChecked() equals the isChecked argument here, so the new
						// state is what gets saved.
						mSetupDataManager.putBooleanById(
								R.string.pref_hw_watermark,
								buttonView.isChecked());
					}
				});

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}

	private void setViewShown(boolean checked, View view) {
		if (checked) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights the stored colour by comparing each button's id with the id of the button at the
	 * stored index, so the stored value must lie within 0 to 6. For example, with 2 stored,
	 * button_color_3 gets alpha 200 and the rest get 0.
	 */
	private void setColorSelection() {
		if (mImageButtonColorArray == null
				|| mImageButtonColorArray.length <= 0)
			return;
		Drawable back = null;
		int selId = mSetupDataManager.getIntegerByResId(R.string.pref_hw_color,
				R.integer.pref_hw_color);

		for (int i = 0; i < mImageButtonColorArray.length; i++) {
			ImageButton button = mImageButtonColorArray[i];
			if (button == null)
				continue;
			back = button.getBackground();
			if (mImageButtonColorArray[selId].getId() == button.getId()) {
				back.setAlpha(200);
			} else {
				back.setAlpha(0);
			}
			button.setBackgroundDrawable(back);
		}
	}

	/**
	 * Handles a pick by highlighting slot id, dimming the rest and saving id as pref_hw_color;
	 * null slots are skipped. An id outside 0 to 6 dims every button and saves nothing.
	 */
	private void setColorSelect(int id) {
		for (int i = 0; i < mImageButtonColorArray.length; i++) {
			if (mImageButtonColorArray[i] == null)
				continue;
			Drawable back = mImageButtonColorArray[i].getBackground();
			if (i == id) {
				back.setAlpha(200);
				mSetupDataManager.putIntegerById(R.string.pref_hw_color, id);
			} else {
				back.setAlpha(0);
			}
			mImageButtonColorArray[i].setBackgroundDrawable(back);
		}

	}

	/**
	 * Brush counterpart of setColorSelection; the stored pref_hw_brush value must lie within 0 to
	 * 3 because it indexes the array directly.
	 */
	private void setBrushSelection() {
		if (mImageButtonBrushArray == null
				|| mImageButtonBrushArray.length <= 0)
			return;
		Drawable back = null;
		int selId = mSetupDataManager.getIntegerByResId(R.string.pref_hw_brush,
				R.integer.pref_hw_brush);

		for (int i = 0; i < mImageButtonBrushArray.length; i++) {
			ImageButton button = mImageButtonBrushArray[i];
			if (button == null)
				continue;
			back = button.getBackground();
			if (mImageButtonBrushArray[selId].getId() == button.getId()) {
				back.setAlpha(200);
			} else
				back.setAlpha(0);
			button.setBackgroundDrawable(back);
		}
	}

	/**
	 * Brush counterpart of setColorSelect, saving id under pref_hw_brush only when it matches a
	 * slot.
	 */
	private void setBrushSelect(int id) {
		for (int i = 0; i < mImageButtonBrushArray.length; i++) {
			if (mImageButtonBrushArray[i] == null)
				continue;
			Drawable back = mImageButtonBrushArray[i].getBackground();
			if (i == id) {
				back.setAlpha(200);
				mSetupDataManager.putIntegerById(R.string.pref_hw_brush, id);
			} else
				back.setAlpha(0);
			mImageButtonBrushArray[i].setBackgroundDrawable(back);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
