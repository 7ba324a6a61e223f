/*
 * Abstract base for two-button form screens. It holds a title, an account field with suggestions,
 * a code field and two buttons for subclasses to bind and use.
 */
package com.tellarel.app.android.ui.base;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.BaseActivity;

public abstract class BaseFormActivity extends BaseActivity implements View.OnClickListener {

	protected TextView	titleView; 

	protected AutoCompleteTextView accountInput;
	protected EditText codeInput;
	
	protected Button firstButton;
	protected Button secondButton;
}
