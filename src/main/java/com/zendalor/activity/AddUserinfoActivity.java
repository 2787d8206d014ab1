/*
 * Lets a signed-in user add a student, teacher or parent identity. Three role buttons switch the
 * form, picker rows open UserinfoMsgActivity for school, grade and class, and the save button
 * posts the collected values to a server endpoint chosen by role. The role lives in uType, which
 * only setBg changes, and setBg also wipes every chosen id and label, so a role switch starts from
 * an empty form. Picks come back through onActivityResult under request codes 101, 102 and 103,
 * and each level clears the levels below it, so school must come before grade and grade before
 * class. saveUserInfo adds the stored access token, posts, and closes the screen only when the
 * response's result field is "1".
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.common.Log;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddUserinfoActivity extends CommonActivity implements View.OnClickListener{
	/**
	 * onClick's save branch reads this to decide which fields are required and which endpoint is
	 * hit; until a role button is tapped the default 0 applies the student rules.
	 */
	private int uType = 0; //身份(0--学生,1--老师,2--家长)
	private RelativeLayout schoolLayout;
	private RelativeLayout gradeLayout;
	private RelativeLayout classLayout;
	
	private RelativeLayout areaLayout;
	private RelativeLayout childnameLayout;
	private RelativeLayout childpwdLayout;
	
	private LinearLayout locaLayout;
	private LinearLayout placeLayout;
	private LinearLayout accountLayout;
	
	private TextView areaContent;
	private TextView schoolContent;
	private TextView gradeContent;
	private TextView classContent;
	private EditText childName;
	private EditText childPwd;
	
	private TextView tLabel;
	private TextView cnLabel;
	private TextView cpLabel;
	
	private Button stuBtn;
	private Button teacherBtn;
	private Button parentBtn;
	
	/**
	 * Ids returned by the picker screen. Null or empty means not chosen, which is what every
	 * TextUtils.isEmpty guard tests. They start null, and setBg and onActivityResult reset them to
	 * empty strings.
	 */
	private String schoolId;
	private String gradeId;
	private String classId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_userinfo);
		findTitle("添加身份");
		init();
	}
	
	/**
	 * The role buttons are looked up twice: once to attach the listener and once to keep a
	 * reference for setBg's icon swaps. Only the school, grade and class rows get listeners, so
	 * the area row is display-only and is filled together with the school.
	 */
	private void init(){
		tLabel = (TextView)findViewById(R.id.t_label);
		findViewById(R.id.stu_btn).setOnClickListener(this);
		findViewById(R.id.teacher_btn).setOnClickListener(this);
		findViewById(R.id.parent_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		
		locaLayout = (LinearLayout)findViewById(R.id.loca_layout);
		areaLayout = (RelativeLayout)findViewById(R.id.area_layout);
		schoolLayout = (RelativeLayout)findViewById(R.id.school_layout);
		placeLayout = (LinearLayout)findViewById(R.id.place_layout);
		gradeLayout = (RelativeLayout)findViewById(R.id.grade_layout);
		classLayout = (RelativeLayout)findViewById(R.id.class_layout);
		accountLayout = (LinearLayout)findViewById(R.id.account_layout);
		childnameLayout = (RelativeLayout)findViewById(R.id.childname_layout);
		cnLabel = (TextView)findViewById(R.id.cn_label);
		childpwdLayout = (RelativeLayout)findViewById(R.id.childpwd_layout);
		cpLabel = (TextView)findViewById(R.id.cp_label);
		
		stuBtn = (Button)findViewById(R.id.stu_btn);
		teacherBtn = (Button)findViewById(R.id.teacher_btn);
		parentBtn = (Button)findViewById(R.id.parent_btn);
		
		areaContent = (TextView)findViewById(R.id.area_content);
		schoolContent = (TextView)findViewById(R.id.school_content);
		gradeContent = (TextView)findViewById(R.id.grade_content);
		classContent = (TextView)findViewById(R.id.class_content);
		childName = (EditText)findViewById(R.id.child_name);
		childPwd = (EditText)findViewById(R.id.child_pwd);
		
		schoolLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.stu_btn:
			setBg(0);
			break;
		case R.id.teacher_btn:
			setBg(1);
			break;
		case R.id.parent_btn:
			setBg(2);
			break;
		// The picker is started with a uType extra of 0, 1 or 2 for the school, grade and class
		// rows. That extra is separate from this class's role field of the same name.
		case R.id.school_layout:
			Intent schoolIt = new Intent();
			schoolIt.setClass(this, UserinfoMsgActivity.class);
			schoolIt.putExtra("uType", 0);
			startActivityForResult(schoolIt, 101);
			break;
		case R.id.grade_layout:
			// The grade picker is given schoolId as unitId, so it refuses to open until a school
			// has been picked.
			if(TextUtils.isEmpty(schoolId)){
				CustomToast.showToast(this, "请先设置学校");
				return;
			}
			Intent gradeIt = new Intent();
			gradeIt.setClass(this, UserinfoMsgActivity.class);
			gradeIt.putExtra("uType", 1);
			gradeIt.putExtra("unitId", schoolId);
			startActivityForResult(gradeIt, 102);
			break;
		case R.id.class_layout:
			// The class row needs both the school and grade ids. School is checked first, so when
			// both are missing only the school toast shows.
			if(TextUtils.isEmpty(schoolId)){
				CustomToast.showToast(this, "请先设置学校");
				return;
			}
			if(TextUtils.isEmpty(gradeId)){
				CustomToast.showToast(this, "请先设置年级");
				return;
			}
			Intent classIt = new Intent();
			classIt.setClass(this, UserinfoMsgActivity.class);
			classIt.putExtra("uType", 2);
			classIt.putExtra("unitId", schoolId);
			classIt.putExtra("gradeId", gradeId);
			startActivityForResult(classIt, 103);
			break;
		// What is required depends on the role. A student needs school, grade and class, though
		// only unitId and classId are sent. A teacher needs only a school. A parent needs only the
		// child's login name and password.
		case R.id.save_btn:
			switch(uType){
			case 0:
				if(TextUtils.isEmpty(schoolId)){
					CustomToast.showToast(this, "请先设置学校");
					return;
				}
				if(TextUtils.isEmpty(gradeId)){
					CustomToast.showToast(this, "请先设置年级");
					return;
				}
				if(TextUtils.isEmpty(classId)){
					CustomToast.showToast(this, "请先设置班级");
					return;
				}
				RequestParams studentParams = new RequestParams();
				studentParams.put("unitId", schoolId);
				studentParams.put("classId", classId);
				saveUserInfo(studentParams, "addStudentIdentity");
				break;
			case 1:
				if(TextUtils.isEmpty(schoolId)){
					CustomToast.showToast(this, "请先设置学校");
					return;
				}
				RequestParams teacherParams = new RequestParams();
				teacherParams.put("unitId", schoolId);
				saveUserInfo(teacherParams, "addTeacherIdentity");
				break;
			case 2:
				// isEmpty rejects only zero-length text, so input made only of spaces passes and
				// is sent as typed.
				if(TextUtils.isEmpty(childName.getText().toString())){
					CustomToast.showToast(this, "请输入孩子账号");
					return;
				}
				if(TextUtils.isEmpty(childPwd.getText().toString())){
					CustomToast.showToast(this, "请输入孩子账号密码");
					return;
				}
				RequestParams parentsParams = new RequestParams();
				parentsParams.put("childUserName", childName.getText().toString());
				parentsParams.put("childPassword", childPwd.getText().toString());
				saveUserInfo(parentsParams, "addParentsIdentity");
				break;
			}
			break;
		}
	}
	
	/**
	 * 设置按钮选择样式
	 * @param index (0--学生,1--老师,2--家长)
	 */
	private void setBg(int index){
		// Every case resets all four labels and all three ids, so tapping any role button, even
		// the current one, discards earlier picks. The cases differ only in which icon is
		// highlighted and which of locaLayout, placeLayout and accountLayout are shown.
		this.uType = index;
		switch(index){
		case 0:
			stuBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.student_s, 0, 0);
			teacherBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tearch, 0, 0);
			parentBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.parent, 0, 0);
			// Student: locaLayout and placeLayout are shown and accountLayout is hidden, matching
			// the save check that needs school, grade and class.
			locaLayout.setVisibility(View.VISIBLE);
			placeLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.GONE);
			
			areaContent.setText("未设置");
			schoolContent.setText("未设置");
			gradeContent.setText("未设置");
			classContent.setText("未设置");
			schoolId = "";
			gradeId = "";
			classId = "";
			break;
		case 1:
			stuBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.student, 0, 0);
			teacherBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tearch_s, 0, 0);
			parentBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.parent, 0, 0);
			// Teacher: only locaLayout stays visible, matching the save check that needs just a
			// school.
			locaLayout.setVisibility(View.VISIBLE);
			placeLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
			
			areaContent.setText("未设置");
			schoolContent.setText("未设置");
			gradeContent.setText("未设置");
			classContent.setText("未设置");
			schoolId = "";
			gradeId = "";
			classId = "";
			break;
		case 2:
			stuBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.student, 0, 0);
			teacherBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tearch, 0, 0);
			parentBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.parent_s, 0, 0);
			// Parent: only accountLayout is shown, because the parent save branch reads childName
			// and childPwd instead of any picked id.
			locaLayout.setVisibility(View.GONE);
			placeLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.VISIBLE);
			
			areaContent.setText("未设置");
			schoolContent.setText("未设置");
			gradeContent.setText("未设置");
			classContent.setText("未设置");
			schoolId = "";
			gradeId = "";
			classId = "";
			break;
		}
	}
	
	/**
	 * 提交用户信息
	 * @param url (关系标识)
	 */
	private void saveUserInfo(RequestParams params, String url){
		// The progress shown here is hidden in both callbacks. The token is read from preferences
		// with an empty-string default, so an empty value is sent when none is stored.
		showProgress();
		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
		// The endpoint name is appended to the fixed appApi base path. For example, role 1 posts
		// unitId and accessToken to addTeacherIdentity.
		MyHttpClient.post(this, "https://user.appserver.example/appApi/" + url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					hideProgress();
					Log.d("response", response.toString());
					// Success is the string "1" in result. Any other value toasts a failure and
					// keeps the screen open for another try. A missing result key throws, and the
					// catch only prints the error; by then the progress is already hidden.
					if(response.getString("result").equals("1")){
						CustomToast.showToast(AddUserinfoActivity.this, "保存成功");
						AddUserinfoActivity.this.finish();
						return ;
					}
					CustomToast.showToast(AddUserinfoActivity.this, "保存失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Failures hide the progress and log the error body, but show no toast to the
				// user.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled picker changes nothing. A new school (101) resets grade and class, a new
		// grade (102) resets class, and a class (103) touches nothing else. This keeps the school,
		// grade and class chain consistent with what is posted.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 101:
				// The area text arrives with the school answer, which is why the area row has no
				// picker of its own.
				areaContent.setText(data.getStringExtra("area"));
				schoolContent.setText(data.getStringExtra("schoolName"));
				schoolId = data.getStringExtra("schoolId");
				gradeContent.setText("未设置");
				classContent.setText("未设置");
				gradeId = "";
				classId = "";
				break;
			case 102:
				gradeContent.setText(data.getStringExtra("gradeName"));
				gradeId = data.getStringExtra("gradeId");
				classContent.setText("未设置");
				classId = "";
				break;
			case 103:
				classContent.setText(data.getStringExtra("className"));
				classId = data.getStringExtra("classId");
				break;
			}
		}
	}
}
