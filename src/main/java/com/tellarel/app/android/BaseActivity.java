/*
 * Base for the app's activities: it caches the BaseApplication on create and gives subclasses
 * helpers to show two-button dialogs and toasts, show, hide and fill a shared title bar, and start
 * activities with a left-push transition. The overridden finish() adds a right-push transition, so
 * going back animates the other way.
 */
package com.tellarel.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarel.app.android.common.IconFonts;

public abstract class BaseActivity extends Activity {
	protected  BaseApplication application;
	/**
	 * Hooks each subclass must implement; BaseActivity itself never calls them, so the subclass
	 * decides when they run.
	 */
	protected abstract void initView();
	protected abstract void initData();
	protected abstract void initListener();
	
	protected AlertDialog showDialogWithIcon(String title,String message,int iconId,String positiveText, OnClickListener positiveListener,String negativeText,OnClickListener negativeListener) {
		   // Builds and shows the dialog at once, then returns it so the caller can dismiss it
		   // later.
		   AlertDialog alertDialog= new AlertDialog.Builder(this)
             .setTitle(title)
             .setMessage(message)
             .setIcon(iconId)
             .setPositiveButton(positiveText, positiveListener)
             .setNegativeButton(negativeText, negativeListener)
             .show();
		   return alertDialog;
	}
	protected AlertDialog showDialog(String title,String message,String positiveText, OnClickListener positiveListener,String negativeText,OnClickListener negativeListener) {
	 AlertDialog alertDialog= new AlertDialog.Builder(this)
			 	 .setTitle(title)
				  .setMessage(message)
	              .setPositiveButton(positiveText, positiveListener)
	              .setNegativeButton(negativeText, negativeListener)
	              .show();
	 return alertDialog;
	}
	
	protected void hideTitleBar() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.main_title_font);
		// The null check lets this run on layouts that have no title bar.
		if(titleLayout!=null){
			titleLayout.setVisibility(View.GONE);
		}
	}
	public void showTitleBar(){
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.main_title_font);
		if(titleLayout!=null){
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	public void showToast(final int message) {
				Toast.makeText(BaseActivity.this, this.getString(message), Toast.LENGTH_SHORT).show();
	}

	public void showToast(final String message) {
		Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	public void showLongToast(final int message) {
		Toast.makeText(BaseActivity.this, this.getString(message), Toast.LENGTH_LONG).show();
	}
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		 if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		// Called right after startActivity so the left-push animation applies to this transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * Calls super.finish() directly, so it skips the right-push animation that the overridden
	 * finish() adds.
	 */
	public void close(){
		super.finish();
	}
	protected TextView bindTitle(String text){
		TextView titleTextView=(TextView)findViewById(R.id.title_text);
		if(titleTextView!=null){
			titleTextView.setText(text);
			TextView titleBackFont=(TextView)findViewById(R.id.title_back_font);
			if(titleBackFont!=null){
				 // The icon font is read from assets on every call and styles the back glyph in
				 // the title.
				 Typeface iconFont = Typeface.createFromAsset(getAssets(),
					IconFonts.fontPath);
				titleBackFont.setTypeface(iconFont);
			}
			if (!titleTextView.isShown()) {
				titleTextView.setVisibility(View.VISIBLE);
			}
		}
		// Returns null when the layout has no title_text view, and then nothing else is set.
		return titleTextView;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Throws ClassCastException unless the manifest names BaseApplication or a subclass as the
		// application class.
		application=(BaseApplication)getApplication();
	}
	
}
