/*
 * Shows the instructions screen, with the custom-font title acting as a close button; the activity
 * also finishes whenever it is paused.
 */
package com.dalrimex.quiendicequelqsa.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

public class InstruccionesActivity extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrucciones);
		
		initialize();
	}

	private void initialize() {
		TextView titulo = (TextView) findViewById(R.id.titulo);
		titulo.setTypeface(FontAdmin.getInstance(this).getType());
		titulo.setOnTouchListener(new CustomTouchListener());
		
		titulo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Because it finishes on pause, switching away and coming back does not return to this
		// screen; it has to be opened again.
		this.finish();
	}

}
