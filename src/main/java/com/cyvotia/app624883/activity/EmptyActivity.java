/*
 * Shows one fixed layout, with the base activity's window and social setup and nothing else.
 */
package com.cyvotia.app624883.activity;

import android.os.Bundle;

import com.cyvotia.app624883.R;

public class EmptyActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
