/*
 * Shows an edit box set up from the game's parameters, reports the typed text back to the game
 * thread and removes itself when editing ends. The constructor registers the new field as
 * activeInstance and sets font size, input type, length limit and typeface. It also installs a
 * listener that finishes editing on Done, Next or, for single-line fields, Enter. finishEditing
 * posts AMTRoot.onTextEntered unless mNativeID is 0, hides the soft keyboard, detaches the view
 * and clears activeInstance. dismissActive and releasing the Back key end editing without
 * submitting.
 */
package com.evriren;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class TextInputField extends AppCompatEditText {
	/**
	 * Passed back to AMTRoot.onTextEntered; a value of 0 makes finishEditing skip that callback.
	 */
	public long	mNativeID;

	//-----------------------------------------------------------------------------------------

	public static TextInputField activeInstance = null;	// Currently displayed text field (singleton)
	
	//-----------------------------------------------------------------------------------------
	
	public TextInputField(
		Context context, 
		Typeface typeFace, 
		int fontSize, 
		int maxTextLength, 
		String value, 
		int textColor, 
		long id,
		int inputModeRestriction, 
		boolean leftAlignText,
		boolean inputPassword,
		boolean isMultiline)
	{
		super(context);
	
		// Overwrites any earlier activeInstance without finishing it, so dismissActive reaches
		// only the newest field.
		activeInstance = this;
		
		setText(value);
		mNativeID = id;

		//Display metrics for font size calculation
	    DisplayMetrics metrics = new DisplayMetrics();
	    // The constructor uses AMTActivity.get() without a null check, so a live activity is
	    // required here.
	    AMTActivity.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
		//Determine font scale from display density
	    float scale = 1;
	    
	    if ( metrics.density > 0 ) {
	    	// setTextSize takes scaled pixels, so multiplying by 1/density turns fontSize into
	    	// roughly a pixel size. At density 2.0, fontSize 32 becomes 16 sp, which renders at
	    	// about 32 px when the user's font scale is 1.
	    	scale = ( 1 / metrics.density );
	    }
	    
		setTextColor( textColor );
		setTextSize( fontSize * scale );	//scale font size by inverse display density
		
		// Multiline overrides inputModeRestriction. Otherwise 0 selects plain text, 1 digits, 2
		// e-mail, 3 password and 4 URI, and any other value keeps the default input type.
		if(isMultiline) {
			setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	    	setGravity(Gravity.TOP);		
		}
		else if (inputModeRestriction == 0)
		{
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} 
		else if (inputModeRestriction == 1)
		{
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} 
		else if (inputModeRestriction == 2)
		{
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		else if (inputModeRestriction == 3)
		{
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		
		}
		else if (inputModeRestriction == 4)
		{
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		
		if(leftAlignText)
		{
			setGravity(Gravity.LEFT);
		}
    
		if(inputPassword)
		{
			// Clears only the variation bits before adding PASSWORD, so the class and flags chosen
			// above are kept.
			setInputType((getInputType() & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
			
 		// A zero or negative maxTextLength leaves the length unlimited. setFilters replaces the
 		// whole filter list.
 		if(maxTextLength > 0) {
			setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxTextLength)});
 		}
        
		if (typeFace != null) {
			setTypeface(typeFace);
		}
		
		//enable action by click "done"
	    setFocusable(true);
	    setBackgroundColor(Color.TRANSPARENT);
		
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // event is null for IME actions, so Enter is tested only when a key event exists
		        // and the field is single-line.
		        if (
		        	(actionId == EditorInfo.IME_ACTION_DONE) || 
		        	(actionId == EditorInfo.IME_ACTION_NEXT) ||
		        	(isMultiline == false && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		        ) {
		        	finishEditing(true);
		            return true;
		        }
		        return false;
		    }
		});
	}
	
	//-----------------------------------------------------------------------------------------
	
	public static boolean dismissActive() {
		boolean retVal = false;
		if ( activeInstance != null ) {
		
			// Zeroing the id first makes finishEditing skip onTextEntered, so a dismissal reports
			// nothing to the game.
			activeInstance.mNativeID = 0;			// Prevents the text-entered callback
			activeInstance.finishEditing(false);
			
			retVal = true;
		}
		return retVal;
	}

	//-----------------------------------------------------------------------------------------

	public void finishEditing(final boolean submit) {
		// The text is read before the view is torn down below, and the Runnable uses this copy.
		final String text = getText().toString();

		if ( mNativeID != 0 ) {
			AMTActivity.get().runInGameThread(
				new Runnable() {
					@Override		
					public void run()
					{
						// The third argument is true when editing was cancelled rather than
						// submitted. mNativeID is read when the runnable runs on the game thread.
						AMTRoot.onTextEntered(text, mNativeID, !submit);
					}
				}
			);
		}
				
    	try {
    		AMTActivity innerActivity = AMTActivity.get(); 
    		if ( innerActivity != null ) {
    			InputMethodManager inputManager = (InputMethodManager) innerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			if ( inputManager != null && innerActivity.getWindow() != null ) {
    	    		View view = innerActivity.getWindow().getCurrentFocus();
    	    		if ( view != null ) {
    	    			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	    		}   	    		
    			}
    		}
    	}
    	catch ( Exception ex ) {
    		AMTActivity.log ( "MyTextField", "Exception was occured while hide keyboard: "+ex.getLocalizedMessage() );
    	}

    	try {
    		// Turning off focus and removing the listener keeps a late Done or Enter from calling
    		// finishEditing again.
    		setFocusable(false);
    		setOnEditorActionListener(null);
    		
    		// If the view has no parent, removeView fails with an exception that is logged, and
    		// activeInstance is still cleared below.
    		setVisibility(View.INVISIBLE);
    		((ViewGroup)getParent()).removeView(this);
    	}
    	catch ( Exception ex ) {
    		AMTActivity.log ( "MyTextField", "Exception was occured while finish editing: "+ex.getLocalizedMessage() );
    	}
    		
    	activeInstance = null;
    }

	//----------------------------------------------------------------------------------------------------
    //Back key release finishes editing without submitting

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Editing finishes only on the key release, not on the press. Returning false leaves
	    	// the Back event unconsumed, so the system still handles it.
	    	if ( event.getAction() == KeyEvent.ACTION_UP ) {
				finishEditing(false);
				return false;
	    	}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
