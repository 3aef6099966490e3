/*
 * Edit-text preference that replaces the stock dialog with a custom layout that has its own title,
 * default, cancel and OK buttons. The layout is inflated each time the dialog is built, and the
 * same clicks are handled by this class. OK saves the text as both value and summary and notifies
 * the change listener. Default fills in a key-specific value without saving it.
 */
package com.mx.syremex.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;

public class ExEditTextPreference extends EditTextPreference  implements View.OnClickListener{
	/**
	 * Set while the dialog is built; onClick reads it, so clicks only work after
	 * onPrepareDialogBuilder has run.
	 */
	private EditText editText;

	public ExEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	    
		@Override
		protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		    // Title and stock buttons are cleared so only the layout's own title and buttons show.
		    builder.setTitle(null);
		    builder.setPositiveButton(null, null);
	        builder.setNegativeButton(null, null);
	        
		    builder.setInverseBackgroundForced(true);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.exedittextpref_layout, null);
			TextView titleView = (TextView)view.findViewById(R.id.edittext_title);
			titleView.setText(getDialogTitle());
			
			editText = (EditText)view.findViewById(R.id.edittext_fragment_editText);
			CharSequence text = getText();
			// With no saved text, the current summary is shown as the starting value.
			editText.setText(TextUtils.isEmpty(text) ? getSummary() : text);
			
			view.findViewById(R.id.edittext_fragment_defaultBtn).setOnClickListener(this);
			view.findViewById(R.id.edittext_fragment_cancelBtn).setOnClickListener(this);
			view.findViewById(R.id.edittext_fragment_okBtn).setOnClickListener(this);
			builder.setView(view);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.edittext_fragment_defaultBtn:
				// The default depends on the key: the user-agent key gets the fixed URL, the
				// search-engine key gets BrowserConfig.DEFAULT_SEARCH_ENGINE, and any other key
				// gets an empty string. The field is filled but nothing is saved until OK.
				editText.setText(getContext().getString(R.string.str_user_agent).equals(getKey())? "http://m.startpage.example"
						:getContext().getString(R.string.str_search_engine).equals(getKey())? BrowserConfig.DEFAULT_SEARCH_ENGINE : "");
				break;

			case R.id.edittext_fragment_cancelBtn:
				// Cancel closes without saving or notifying.
				getDialog().dismiss();
				break;
				
			case R.id.edittext_fragment_okBtn:
				String currentValue = editText.getText().toString();
				
				if(getContext().getString(R.string.str_user_agent).equals(getKey())){
					BrowserConfig.getInstance();
					// Only user-agent input is passed through normalizeUrl before saving.
					currentValue = BrowserConfig.normalizeUrl(currentValue);
				}
				
				String debugInfo = "currentValue=" + currentValue + "; getText=" + getText();
				// The value is saved before the listener is called, and the listener's return
				// value is ignored, so the listener cannot reject the new value.
				setText(currentValue);	
				this.setSummary(currentValue);
				
				callChangeListener(currentValue);
				
				getDialog().dismiss();
				break;

			default:
				break;
			}
		}

	}
