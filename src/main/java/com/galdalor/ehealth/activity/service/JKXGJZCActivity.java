/*
 * Runs one of four health self-tests, chosen by the exact text of the "title" intent extra: BMI,
 * smoking, a five-row hepatitis B panel, or due date. Each branch of onCreate inflates its own
 * layout, sets up the TitleLayoutEx header and wires a submit button. The button's handler builds
 * a message in the shared field jg and starts ZCJGActivity with it under the extra "jg". Only the
 * views of the chosen branch are bound, so the other view fields stay null. In the panel test, the
 * row listeners set up by onclick store each answer, and pd reads those answers when the submit
 * button is pressed.
 */
package com.galdalor.ehealth.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JKXGJZCActivity extends BaseActivity {

	private EditText sg_txt;
	private EditText tz_txt;
	private EditText xysj_txt;//吸烟时间
	private EditText xysl_txt;//吸烟数量
	
	private float sg;// 身高
	private float tz;// 体重
	
	private float xysj;//吸烟时间
	private float xysl;//吸烟数量
	
	private Button btn;
	/**
	 * Shared by the BMI and smoking branches; it holds the value from the most recent calculation.
	 */
	private float result;// 结果

	private TitleLayoutEx titleEx; //自定义控件--页面的头部！
	
	private String title;
	private Button yg_one_zuo;
	private Button yg_one_you;
	private Button yg_two_you;
	private Button yg_two_zuo;
	private Button yg_three_you;
	private Button yg_three_zuo;
	private Button yg_five_you;
	private Button yg_five_zuo;
	private Button yg_four_you;
	private Button yg_four_zuo;
	
	/**
	 * Panel answers: 0 means the row is unanswered, 1 means its zuo button was chosen and 2 means
	 * its you button was chosen.
	 */
	private int oneValue= 0;
	private int twoValue = 0;
	private int threeValue = 0;
	private int fourValue = 0;
	private int fiveValue = 0;
	
	/**
	 * Set to the device's current date and used only as the date picker's starting value.
	 */
	private int year,monthOfYear,dayOfMonth;

	private DatePicker datePicker;
	/**
	 * Built as year年month月day日, with the month plus one because DatePicker months start at zero.
	 */
	private String safedate;//所选日期
	
	private Button yg_btn;
	private Button yczc_btn;
	/**
	 * Message handed to the result screen; it stays null until a branch computes its first result.
	 */
	private String jg = null;

	private TextView yczc_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		// Only an exact match selects a branch; a title that matches none of the four sets no
		// layout.
		if(title.equals("BMI自测")){
			setContentView(R.layout.service_jkxgjzc_bmi);
			sg_txt = (EditText) findViewById(R.id.jkxgjzc_sg);
			tz_txt = (EditText) findViewById(R.id.jkxgjzc_tz);
			btn = (Button) findViewById(R.id.jkxgjzc_btn);
			
			titleEx = (TitleLayoutEx) findViewById(R.id.jkxgjzc_head);
			titleEx.setTitle("BMI自测");
			titleEx.setBack(); //返回
			titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home); //设置右侧图片
			titleEx.setHome();//添加主页功能
			
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both fields must be non-blank after trimming before anything is parsed.
					if ((!sg_txt.getText().toString().trim().equals(""))
							&& (!tz_txt.getText().toString().trim().equals(""))) {
						sg = Float.parseFloat(sg_txt.getText().toString()
								.trim());
						tz = Float.parseFloat(tz_txt.getText().toString()
								.trim());
						// Height is in centimetres and the expression runs left to right as
						// (sg/100)*sg/100, which is the height in metres squared; e.g. sg=170,
						// tz=65 gives 1.7*170/100 = 2.89, and 65/2.89 ≈ 22.49, which falls in the
						// normal band.
						result = tz / (sg / 100 * sg / 100);
						// The four bands [25,28], below 20, above 28 and [20,25) do not overlap,
						// so the order of the tests does not change which message is picked.
						if ((result >= 25) && (result <= 28)) {
							jg = "您的BMI值是：" + result
									+ "，您的体重状况为：轻度肥胖，请适当加强体育锻炼，调整食物摄入和饮食习惯";
						} else if (result < 20) {
							jg = "您的BMI值是：" + result
									+ "，您的体重状况为：体重过轻，请适当提高营养摄入，加强体育锻炼。";
						} else if (result > 28) {
							jg = "您的BMI值是：" + result
									+ "，您的体重状况为：体重超重，请加强体育锻炼，调整食物摄入和饮食习惯，必要时请及时就医，检查是否有心血管疾病，高血压，高胆固醇等疾病。";
						} else if ((result < 25) && (result >= 20)) {
							jg = "您的BMI值是：" + result
									+ "，您的体重状况为：体重正常，患有心血管疾病，高血压，高血脂等疾病风险极低，请继续保持。";
						}
						Intent intent = new Intent();
						intent.setClass(JKXGJZCActivity.this,
								ZCJGActivity.class);
						intent.putExtra("jg", jg);
						startActivity(intent);
					} else {
						Toast.makeText(JKXGJZCActivity.this, "请输入体重、身高",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}else if(title.equals("吸烟自测")){
			setContentView(R.layout.service_jkxgjzc_xy);
			
			titleEx = (TitleLayoutEx) findViewById(R.id.jkxgjzcxy_head);
			titleEx.setTitle("吸烟危害自测");
			titleEx.setBack(); //返回
			titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home); //设置右侧图片
			titleEx.setHome();//添加主页功能
			
			xysj_txt = (EditText) findViewById(R.id.jkxgjzc_xysj);
			xysl_txt = (EditText)findViewById(R.id.jkxgjzc_xysl);
			btn = (Button) findViewById(R.id.jkxgjzc_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if((!xysj_txt.getText().toString().trim().equals(""))&&
							(!xysl_txt.getText().toString().trim().equals(""))){
						xysj = Float.parseFloat(xysj_txt.getText().toString().trim());
						xysl = Float.parseFloat(xysl_txt.getText().toString().trim());
						// Years times 365 gives days, times the daily count gives a total number
						// of cigarettes, and that total is multiplied by 13.8. Dividing by 1440,
						// the minutes in a day, gives the days shown. For example, 10 years at 20
						// a day gives 10*365*20*13.8 = 1,007,400, and 1,007,400/1440 ≈ 699.58.
						result = (xysj*365*xysl*13.8f)/1440;
						// The int casts truncate only the echoed inputs, so 2.7 years is shown as
						// 2. The result above still uses the full values.
						jg = "您的烟龄为："+(int)xysj+"年，每天吸烟量为："+(int)xysl+
								"支，您的寿命减少了"+result+"天。";
						Intent intent = new Intent();
						intent.putExtra("jg",jg);
						intent.setClass(JKXGJZCActivity.this, ZCJGActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(JKXGJZCActivity.this, "请输入抽烟时间:(年)、每天吸烟量:(支)", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else if(title.equals("乙肝自测")){
			setContentView(R.layout.service_jkxgjzc_yg);
			
			titleEx = (TitleLayoutEx) findViewById(R.id.jkxgjzcyg_head);
			titleEx.setTitle("乙肝自测");
			titleEx.setBack(); //返回
			titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home); //设置右侧图片
			titleEx.setHome();//添加主页功能
			
			yg_one_zuo = (Button) findViewById(R.id.bt_one_zuo);
			yg_one_you = (Button) findViewById(R.id.bt_one_you);
			yg_two_you = (Button) findViewById(R.id.bt_two_you);
			yg_two_zuo = (Button) findViewById(R.id.bt_two_zuo);
			yg_three_you = (Button) findViewById(R.id.bt_three_you);
			yg_three_zuo = (Button) findViewById(R.id.bt_three_zuo);
			yg_five_you = (Button) findViewById(R.id.bt_five_you);
			yg_five_zuo = (Button) findViewById(R.id.bt_five_zuo);
			yg_four_you = (Button) findViewById(R.id.bt_four_you);
			yg_four_zuo = (Button) findViewById(R.id.bt_four_zuo);
			yg_btn = (Button) findViewById(R.id.btn);
			// Must run after the ten row buttons are bound, because every listener it installs
			// refers to both buttons of its row.
			this.onclick();
			yg_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// pd checks that every row is answered and, only then, opens the result
					// screen.
					pd();
				}
			});
		}else if(title.equals("预产期自测")){
			setContentView(R.layout.service_jkxgjzc_yczc);
			// The header is looked up by the same id that the panel layout uses.
			titleEx = (TitleLayoutEx) findViewById(R.id.jkxgjzcyg_head);
			titleEx.setTitle("预产期自测");
			titleEx.setBack(); //返回
			titleEx.setImageResource(titleEx.getRightImageView(),R.drawable.home); //设置右侧图片
			titleEx.setHome();//添加主页功能
			datePicker = (DatePicker) findViewById(R.id.datePicker);
			yczc_btn = (Button) findViewById(R.id.btn);
			
	        // The picker opens on today's date, so submitting without changing it computes from
	        // today.
	        Calendar calendar = Calendar.getInstance();
	        year = calendar.get(Calendar.YEAR);
	        monthOfYear = calendar.get(Calendar.MONTH);
	        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			
	        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Keeps safedate in step with each change; the click handler rebuilds it
					// anyway before parsing.
					safedate = datePicker.getYear() + "年"
							+ (datePicker.getMonth() + 1) + "月"
							+ datePicker.getDayOfMonth()+"日";
				}
			});
			yczc_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					datePicker.clearFocus();
                    if(jg == null){
                    	safedate = datePicker.getYear() + "年"
    							+ (datePicker.getMonth() + 1) + "月"
    							+ datePicker.getDayOfMonth()+"日";
      				}
      				// Rebuilt on every click, whatever jg holds, so the parse always uses the date
      				// the picker currently shows.
      				safedate = datePicker.getYear() + "年"
    						+ (datePicker.getMonth() + 1) + "月"
    						+ datePicker.getDayOfMonth()+"日";
                    
                    // The 年, 月 and 日 characters separate the fields, so parsing accepts unpadded
                    // values such as 5月3日. Formatting the result pads the month and day to two
                    // digits.
                    DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  

                    try {
 
                    	Date date = sdf.parse(safedate); 
                    	Calendar cal = Calendar.getInstance(); 
                    	cal.setTime(date); 
                    	// Nine months are added first and then seven days. If the start day does
                    	// not exist in the target month, Calendar clamps it to the last day of
                    	// that month before the days are added, so swapping the two steps can
                    	// change the result.
                    	cal.add(Calendar.MONTH,9);
                    	cal.add(Calendar.DAY_OF_MONTH,7);
                    	Date temp_date = cal.getTime();
                    	// If parsing fails, jg keeps whatever it held before, which may still be
                    	// null.
                    	jg =sdf.format(temp_date);
 
                    } catch (ParseException e) {
                    	e.printStackTrace();
                	}
				    Intent intent = new Intent();
				    // The fixed prefix is added here, so jg itself holds only the formatted date.
				    intent.putExtra("jg", "您的预产期预计为：" + jg );
				    intent.setClass(JKXGJZCActivity.this, ZCJGActivity.class);
				    startActivity(intent);
				}
			});
		}
	}
	/**
	 * 设置onclick事件
	 */
	private void onclick(){
		yg_one_zuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing one side of a row clears the other side's background (resource 0
				// removes it), so only one button per row shows as selected; the row value records
				// which side was chosen, and every row below follows the same pattern.
				yg_one_you.setBackgroundResource(0);
				yg_one_zuo.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				oneValue = 1;
			}
		});
		
		yg_one_you.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_one_zuo.setBackgroundResource(0);
				yg_one_you.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				oneValue = 2;
			}
		});
		
		yg_two_zuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_two_you.setBackgroundResource(0);
				yg_two_zuo.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				twoValue = 1;
			}
		});
		
		yg_two_you.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_two_zuo.setBackgroundResource(0);
				yg_two_you.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				twoValue = 2;
			}
		});
		
		yg_three_zuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_three_you.setBackgroundResource(0);
				yg_three_zuo.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				threeValue = 1;
			}
		});
		
		yg_three_you.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_three_zuo.setBackgroundResource(0);
				yg_three_you.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				threeValue = 2;
			}
		});
		
		yg_four_zuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_four_you.setBackgroundResource(0);
				yg_four_zuo.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				fourValue = 1;
			}
		});
		
		yg_four_you.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_four_zuo.setBackgroundResource(0);
				yg_four_you.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				fourValue = 2;
			}
		});
		
		yg_five_zuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_five_you.setBackgroundResource(0);
				yg_five_zuo.setBackgroundResource(R.drawable.jkxgjzc_yg_zuo);
				fiveValue = 1;
			}
		});
		
		yg_five_you.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yg_five_zuo.setBackgroundResource(0);
				yg_five_you.setBackgroundResource(R.drawable.jkxgjzc_yg_you);
				fiveValue = 2;
			}
		});
	}
	
	/**
	 * A row value of 0 means that row is unanswered, and all five rows are required. Seven exact
	 * patterns have their own messages. The patterns do not overlap, so their order does not
	 * matter, and every other complete combination falls to one of the last two messages, chosen
	 * by the first row.
	 */
	private void pd(){
		// Any unanswered row shows a toast and stops; nothing is stored and no screen opens.
		if(oneValue==0 || twoValue == 0||threeValue==0||fourValue==0||fiveValue==0){
			Toast.makeText(JKXGJZCActivity.this, "请完整输入选择", Toast.LENGTH_LONG).show();
		}else{
			if(oneValue ==2&&twoValue == 1&&threeValue==1&&fourValue==1&&fiveValue==1){
				jg = "您这种乙肝五项检查结果说明是急性乙肝病毒感染的潜伏期后期。";
			}else if(oneValue ==1&&twoValue == 1&&threeValue==1&&fourValue==1&&fiveValue==2){
				jg = "您这种说明是乙肝病毒的隐性携带者或处于感染的窗口期，也说明曾经感染过乙肝病毒。";
			}else if(oneValue ==2&&twoValue == 1&&threeValue==2&&fourValue==1&&fiveValue==1){
				jg = "您这种乙肝五项检查结果说明是急性乙肝的早期。";
			}else if(oneValue ==2&&twoValue == 1&&threeValue==2&&fourValue==1&&fiveValue==2){
				jg = "您这种俗称“大三阳”，这种乙肝五项结果情况说明是急、慢性乙肝。";
			}else if(oneValue ==1&&twoValue == 1&&threeValue==1&&fourValue==2&&fiveValue==2){
				jg = "您这种该乙肝五项结果说明是急性乙肝病毒感染的恢复期，或曾经感染过乙肝病毒。";
			}else if(oneValue ==1&&twoValue == 2&&threeValue==1&&fourValue==2&&fiveValue==1){
				jg = "您这种说明是乙肝的恢复期，已有免疫力。";
			}else if(oneValue ==1&&twoValue == 2&&threeValue==1&&fourValue==1&&fiveValue==2){
				jg = "您这种该乙肝五项结果说明是接种了乙肝疫苗后，或是乙肝病毒感染后已康复了，已有免疫力。";
			}else if(oneValue ==2){
				jg = "您这种乙肝五项结果表面抗原阳性，说明感染了乙肝病毒，请及时就医进一步检查。";
			}else{
				jg = "您这种乙肝五项说明正常，并无乙肝。";
			}
			// Every complete answer set reaches this point with jg set by one of the nine branches
			// above.
			Intent intent = new Intent();
			intent.putExtra("jg", jg);
			intent.setClass(JKXGJZCActivity.this, ZCJGActivity.class);
			startActivity(intent);
		}
	}

}
