/*
 * Shows the hospital introduction with three rows that open the map, floor and surroundings
 * screens. The header's back icon gets a listener that starts MainTabActivity and finishes this
 * activity. The row listeners only start the next screen, leaving this one on the back stack.
 */
package com.galdalor.ehealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.view.TitleLayoutEx;

public class HospitalIntroduce extends BaseActivity {

	private LinearLayout dtdh;
	private LinearLayout lcdh;
	private LinearLayout zbdh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospitalintroduce);
		TitleLayoutEx titleLayoutEx = ((TitleLayoutEx) findViewById(R.id.yiyuandaohangone_head));
		titleLayoutEx.setTitle("医院介绍");
		titleLayoutEx.setBack();
		// Set after setBack, so this listener replaces any click listener setBack attached to the
		// icon.
		titleLayoutEx.getLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(HospitalIntroduce.this,MainTabActivity.class);
						startActivity(intent);
						finish();
					}
				});
		titleLayoutEx.setHome();
		dtdh = (LinearLayout) findViewById(R.id.yyjs_dtdh);
		lcdh = (LinearLayout) findViewById(R.id.yyjs_lcdh);
		zbdh = (LinearLayout) findViewById(R.id.yyjs_zbdh);

		// Each row opens its screen on top of this one without finishing it, so back returns here.
		dtdh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalIntroduce.this,MapNavigationActivity.class);
				startActivity(intent);
			}
		});

		lcdh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalIntroduce.this,FloorActivity.class);
				startActivity(intent);
			}
		});

		zbdh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalIntroduce.this,CircumjacentActivity.class);
				startActivity(intent);
			}
		});
	}
}
