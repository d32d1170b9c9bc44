/*
 * Collects dialog settings through chained setters and turns them into a themed CustomDialog in
 * create(), which inflates a fixed layout and wires each part from whatever fields are set. Text
 * given as a resource id is resolved to a String at once through the stored context, while the
 * String setters store the value as passed. The buttons, message and checkbox are set up only when
 * their text is non-null. The positive and negative listeners stay on the builder, and
 * PositiveClickListener and NegativeClickListener read them at click time. The cancelable flag
 * chooses between default cancel handling and a key listener with no outside-touch cancel.
 */
package com.meldelix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldelix.android.R;

public class CustomDialogBuilder {
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	private String message;
	private String checkBoxText;
	/**
	 * Package-visible so the click wrappers can read it when the button is pressed, so a setter
	 * call after create() changes what an already built dialog invokes.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Boxed so that null can mean no size was given, in which case the layout's own message size
	 * is kept.
	 */
	private Float messageTextSize;
	/**
	 * Defaults to true, so a dialog is cancelable unless setCancelable(false) is called before
	 * create().
	 */
	private boolean cancelable = true;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	public CustomDialog create() {
		// Each call builds a new dialog and layout, so one builder can produce several dialogs
		// that share the same settings.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the dialog with the custom Theme
		final CustomDialog dialog = new CustomDialog(context,
				R.style.mst_custom_dialog);
		// Inflated without a parent, so the root's layout params come from the addContentView call
		// below rather than from the XML.
		View layout = inflater.inflate(R.layout.mst_custom_dialog_layout, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView title = ((TextView) layout
				.findViewById(R.id.mst_custom_dialog_textview_title));
		// An unset title passes null, which a TextView shows as empty text; the title view is
		// never hidden.
		title.setText(this.title);
		// set the positive button
		if (positiveText != null) {
			((Button) layout.findViewById(R.id.mst_custom_dialog_positiveButton))
					.setText(positiveText);
			// With text but no listener, the button is visible but has no click handler, so
			// pressing it neither calls back nor dismisses.
			if (positiveListener != null) {
				((Button) layout.findViewById(R.id.mst_custom_dialog_positiveButton))
						.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// if no positive button text is provided hide the positive button
			layout.findViewById(R.id.mst_custom_dialog_positiveButton).setVisibility(
					View.GONE);
		}

		// set the negative button
		if (negativeText != null) {
			((Button) layout.findViewById(R.id.mst_custom_dialog_negativeButton))
					.setText(negativeText);
			// Unlike the positive button, a negative button with text always gets a click handler:
			// the caller's listener wrapped by NegativeClickListener, or DismissClickListener when
			// none was given.
			if (negativeListener != null) {
				((Button) layout.findViewById(R.id.mst_custom_dialog_negativeButton))
						.setOnClickListener(new NegativeClickListener(this, dialog));
			} else {
				((Button) layout.findViewById(R.id.mst_custom_dialog_negativeButton))
						.setOnClickListener(new DismissClickListener(this, dialog));
			}

		} else {
			// if no negative button text is provided hide the negative button
			layout.findViewById(R.id.mst_custom_dialog_negativeButton).setVisibility(
					View.GONE);
		}

		// The size is applied only together with a message. A size with a null message is ignored,
		// and with no message the layout's default text stays.
		if (message != null&&messageTextSize!=null) {
			((TextView) layout.findViewById(R.id.mst_custom_dialog_textview_message))
					.setText(message);
			((TextView) layout.findViewById(R.id.mst_custom_dialog_textview_message))
					.setTextSize(messageTextSize);
		} else if(message != null){
			((TextView) layout.findViewById(R.id.mst_custom_dialog_textview_message))
					.setText(message);
		}
		
		if (checkBoxText != null) {
			((CheckBox) layout.findViewById(R.id.mst_custom_dialog_checkbox)).setText(checkBoxText);
			// The listener is not attached directly; CheckBoxChangeListener receives this builder,
			// so checkedChangeListener is read through it.
			if(checkedChangeListener!=null){
				((CheckBox) layout.findViewById(R.id.mst_custom_dialog_checkbox)).setOnCheckedChangeListener(new CheckBoxChangeListener(this));
			}
		} else {
			// Hides the checkbox's containing layout rather than the checkbox alone, so the whole
			// row takes no space.
			layout.findViewById(R.id.mst_custom_dialog_linearlayout_checkbox).setVisibility(
					View.GONE);
		}
		// In the cancelable case no key or touch handling is installed, and the dialog keeps its
		// theme's default cancel behaviour.
		if (cancelable) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			// Non-cancelable dialogs route key events through DialogKeyListener with this builder
			// and refuse outside-touch cancel.
			dialog.setOnKeyListener(new DialogKeyListener(this));
			dialog.setCanceledOnTouchOutside(false);
		}
		// The same layout was already added by addContentView above; setContentView replaces the
		// window content with that same view.
		dialog.setContentView(layout);
		return dialog;
	}


	/**
	 * Set the Dialog message from resource
	 */
	public CustomDialogBuilder setMessage(int message) {
		// The resource text is resolved immediately through the builder's context, so later
		// resource changes do not affect this builder.
		this.message = (String) context.getText(message);
		return this;
	}

	/**
	 * Set the positive button resource and it's listener
	 */
	public CustomDialogBuilder setPositiveButton(int positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveText);
		this.positiveListener = listener;
		return this;
	}

	/**
	 * CheckBox
	 */
	public CustomDialogBuilder setCheckBox(int checkBoxText,
			CompoundButton.OnCheckedChangeListener listener) {
		this.checkBoxText = (String) context.getText(checkBoxText);
		this.checkedChangeListener = listener;
		return this;
	}

	/**
	 * Message with text size
	 */
	public CustomDialogBuilder setMessageWithSize(int message, Float textSize) {
		this.message = (String) context.getText(message);
		// Passing null here clears a size set earlier, which returns the message to the layout's
		// default size.
		this.messageTextSize = textSize;
		return this;
	}
	/**
	 * Set the Dialog message from String
	 */
	public CustomDialogBuilder setMessage(String message) {
		// Replaces any earlier message but keeps a text size set by an earlier sized call, since
		// only the message field is written.
		this.message = message;
		return this;
	}

	/**
	 * Set the positive button text and it's listener
	 */
	public CustomDialogBuilder setPositiveButtonText(String positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText;
		// A null listener keeps the button visible but unclickable, as handled in create().
		this.positiveListener = listener;
		return this;
	}

	/**
	 * CheckBox with listener
	 */
	public CustomDialogBuilder setCheckBoxText(String checkBoxText,
			CompoundButton.OnCheckedChangeListener listener) {
		this.checkBoxText = checkBoxText;
		this.checkedChangeListener = listener;
		return this;
	}

	/**
	 * Message with text size
	 */
	public CustomDialogBuilder setMessageTextWithSize(String message, Float textSize) {
		this.message = message;
		this.messageTextSize = textSize;
		return this;
	}
	
	public CustomDialogBuilder setCancelable(boolean isCancelable) {
		this.cancelable = isCancelable;
		return this;
	}
	
	public CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialogBuilder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}
	
	/**
	 * Set the negative button resource and it's listener
	 */
	public CustomDialogBuilder setNegativeButton(int negativeText,
			DialogInterface.OnClickListener negativeListener) {
		this.negativeText = (String) context.getText(negativeText);
		// A null listener still gives a working button, because create() then falls back to
		// DismissClickListener.
		this.negativeListener = negativeListener;
		return this;
	}

	/**
	 * Set the negative button text and it's listener
	 */
	public CustomDialogBuilder setNegativeButtonText(String negativeText,
			android.content.DialogInterface.OnClickListener negativeListener) {
		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
		return this;
	}
}
