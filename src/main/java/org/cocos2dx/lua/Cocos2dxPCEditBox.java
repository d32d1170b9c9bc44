/*
 * A full-screen translucent dialog edits one text value for native code, with a title, an EditText
 * and a tappable background. Integer codes set the field's keyboard type, capitalisation, return
 * key and length cap. showEditBox builds and shows the dialog on the UI thread. onCreate builds
 * the layout, maps the codes to Android input types and IME options, and opens the keyboard after
 * a short delay. Pressing the return action or tapping the background passes the text to inputEnd,
 * which encodes it as UTF-8 and calls callCPPmethod on the GL thread; then the dialog closes.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Cocos2dxPCEditBox extends Dialog {

    /**
     * Input-mode codes matched against mInputMode in onCreate; showEditBox always passes 6, which
     * gives single-line plain text.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;
    
    /**
     * Input-flag codes; 0 selects a password field, which showEditBox uses for secure entry.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    
    /**
     * Return-key codes mapped to IME actions; a code outside 0 to 4 falls back to IME_ACTION_NONE,
     * the same as 0.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;
	private EditText mInputEditText;
	private TextView mTextViewTitle;
	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;
	private final String mPlaceHolder;

	/**
	 * Input-type bits built in onCreate from the mode and flag codes; each stays 0 when its code
	 * matches no case.
	 */
	private int mInputModeContraints;
    private boolean mIsMultiline;
    private int mInputFlagConstraints;
    
    public Cocos2dxPCEditBox(final Context context, final String pTitle,
			final String pContent, final String placeholder, final int pInputMode, final int pInputFlag, final int inputReturnType, final int maxLength) {

		// The translucent full-screen theme lets the underlying activity show through behind the
		// dimmed background.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mTitle = pTitle;
		mMessage = pContent;
		mInputMode = pInputMode;
		mInputFlag = pInputFlag;
		mReturnType = inputReturnType;
		mMaxLength = maxLength;
		mPlaceHolder = placeholder;
		// Not cancelable, so the back key does not close the dialog; text is committed only
		// through the return action or a background tap.
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Transparent black.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000 ));

		final LinearLayout layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		mTextViewTitle = new TextView(this.getContext());
		final LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 10 dp side margins converted for the device: at density 2.0 this is 20 px.
		textViewParam.leftMargin = textViewParam.rightMargin = this.convertDipsToPixels(10.0f);
		mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		layout.addView(mTextViewTitle, textViewParam);

		mInputEditText = new EditText(this.getContext());
		final LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		editTextParams.leftMargin = editTextParams.rightMargin = this.convertDipsToPixels(10.0f);
		layout.addView(mInputEditText, editTextParams);
        // Fires only for taps on the layout itself, outside the title and the edit field, and
        // commits the current text before closing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	if(v == layout)
            	{
            		inputEnd(mInputEditText.getText().toString());
                    Cocos2dxPCEditBox.this.closeKeyboard();
                    Cocos2dxPCEditBox.this.dismiss();
            	}
            }

        });
		this.setContentView(layout, layoutParams);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mTextViewTitle.setText(mTitle);

		mInputEditText.setText(mMessage);
		mInputEditText.setHint(mPlaceHolder);

		int imeOptions = mInputEditText.getImeOptions();
		// IME_FLAG_NO_FULLSCREEN stops the keyboard from replacing the screen with its own
		// extracted editor, so the dialog's field stays visible.
		mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_FULLSCREEN);

		// Read after the flag is added, so every return-type branch below keeps it.
		int baseImeOptions = mInputEditText.getImeOptions();
        // ime Input Mode
        switch (mInputMode) {
        	case kEditBoxInputModeAny:
        		// Mode 0 already allows several lines, unlike mode 6.
        		mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        		break;
        	case kEditBoxInputModeEmailAddr:
        		mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        		break;
        	case kEditBoxInputModeNumeric:
        		mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        		break;
        	case kEditBoxInputModePhoneNumber:
        		mInputModeContraints = InputType.TYPE_CLASS_PHONE;
        		break;
        	case kEditBoxInputModeUrl:
        		mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
        	case kEditBoxInputModeDecimal:
        		mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        		break;
        	case kEditBoxInputModeSingleLine: {
        		mInputModeContraints = InputType.TYPE_CLASS_TEXT;
        		break;
        	}
        	default:
        		break;
        }

        // Multiple Line
        if (mIsMultiline) {
        	mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints );
        // mInputFlag
        switch (mInputFlag) {
	        case kEditBoxInputFlagPassword: {
	        	mInputFlagConstraints = InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD;
	        	break;
	        }
	        case kEditBoxInputFlagInitialCapsWord:{
	        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
	            break;
	        }
	        case kEditBoxInputFlagInitialCapsSentence: {
	        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
	            break;
	        }
	        case kEditBoxInputFlagInitialCapsAllCharacters: {
	        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
	            break;
	        }
	        case kEditBoxInputFlagSensitive: {
	        	mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	            break;
	        }
	        default:{
	            break;
	        }
        }

        // The final type combines both groups of bits. With secure entry, showEditBox yields
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD; without it, TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_CAP_CHARACTERS.
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints );
        

        switch (mReturnType) {
        	case kKeyboardReturnTypeDefault: {
        		mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_NONE);
        		break;
        	}
	        case kKeyboardReturnTypeDone: {
	        	mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_DONE);
	        	break;
	        }
	        case kKeyboardReturnTypeSend: {
	        	mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_SEND);
	            break;
	        }
	        case kKeyboardReturnTypeSearch: {
	        	mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_SEARCH);
	            break;
	        }
	        case kKeyboardReturnTypeGo: {
	        	mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_GO);
	            break;
	        }
	        default: {
	        	mInputEditText.setImeOptions(baseImeOptions | EditorInfo.IME_ACTION_NONE);
	            break;
	        }
        }

        if(mMaxLength>0) // 如果最大值是0 就不用设置
        {
        	// LengthFilter caps the character count for both typed and pasted text; for example, a
        	// maxLength of 8 rejects a ninth character.
        	mInputEditText.setFilters(new InputFilter[]{
    			    new InputFilter.LengthFilter(mMaxLength)
    			});
        }
		// auto show keyboard
		Handler timer = new Handler();
		// Focus, caret and keyboard are requested 200 ms later rather than during onCreate, so the
		// request comes once the dialog is on screen; the caret is placed after the preset text.
		timer.postDelayed(new Runnable() {

			@Override
			public void run() {
				mInputEditText.requestFocus();
				mInputEditText.setSelection(mInputEditText.length());
				Cocos2dxPCEditBox.this.openKeyboard();
			}
		}, 200);

		mInputEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(final TextView textView,
							final int actionID, final KeyEvent event) {
						
						// Any real IME action such as Done, Send or Go commits. IME_NULL comes
						// with a key event and commits only on key-down, so the key-up half of one
						// Enter press is ignored.
						if (actionID != EditorInfo.IME_NULL
								|| (event != null &&
									event.getAction() == KeyEvent.ACTION_DOWN)) {
							inputEnd(mInputEditText.getText().toString());
	                        Cocos2dxPCEditBox.this.closeKeyboard();
	                        Cocos2dxPCEditBox.this.dismiss();
							// Returning true consumes the action, so the EditText does not also
							// apply its default handling.
							return true;
						}
						return false;
					}
				});
	}
	
	// use this conver dips only inside editbox.
	private int convertDipsToPixels(final float dipValue) {
		final DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return Math.round(dipValue * metrics.density);
	}

	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputEditText, 0);
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}

	/**
	 * Can be called from any thread, because the dialog is created and shown on the UI thread with
	 * an empty title and input mode 6. keyboardType is used as the return-key code. Secure entry
	 * maps to flag 0, a password field; otherwise flag 4 upper-cases every character.
	 */
	public static void showEditBox(final String pMessage, final int maxLength, final int keyboardType, final String hint, final boolean isUseSecureTextEntry) {
		final Cocos2dxActivity activity = ((Cocos2dxActivity) Cocos2dxActivity.getContext());
        activity.runOnUiThread(new Runnable() {
        	public void run() {
        		int inputFlag = 0;
        		if(!isUseSecureTextEntry)
        		{
        			inputFlag = 4;// kEditBoxInputFlagInitialCapsAllCharacters
        		}
        		final Cocos2dxPCEditBox editBox = new Cocos2dxPCEditBox(activity, "", pMessage, hint, 6, inputFlag, keyboardType, maxLength);     		
        		editBox.show();
        	}
        });    	
	}
	
	private static void inputEnd(String pMessage)
	{
		byte[] bytes = null;
		try
		{
			// Native code receives raw UTF-8 bytes rather than a Java string; if the encoding
			// lookup fails, the text is dropped and nothing reaches native code.
			bytes = pMessage.getBytes("UTF8");
		}catch(UnsupportedEncodingException e)
		{
			return;
		}
		final byte[] bytesUTF8 = bytes;
    	final Cocos2dxActivity activity = ((Cocos2dxActivity) Cocos2dxActivity.getContext());
		// The native call is queued to the GL thread instead of running on the UI thread that
		// handled the input.
		activity.runOnGLThread(new Runnable() {
        	public void run() {  
            	Cocos2dxPCEditBox.callCPPmethod(bytesUTF8);
        	}});
	}
	public static native void callCPPmethod(byte[] info);
}
