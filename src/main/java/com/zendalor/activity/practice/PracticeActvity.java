/*
 * Shows three practice pages in a ViewPager and keeps them in step with three radio buttons, in
 * both directions. A dropdown popup under the title lets the user pick a subject, then a version,
 * then a lesson. Each level is loaded by an HTTP GET against the server URL from the
 * "key_practice_server_url" extra. Subjects load when the activity is created, versions load when
 * a subject is tapped, and lessons load when a version button is clicked; the first version button
 * is clicked automatically. Chosen subject and lesson ids are saved in preferences and broadcast
 * with the action "lessonid". The three entity lists are replaced whole by each successful
 * request, and the adapters read those fields directly.
 */
package com.zendalor.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.adapter.MyFragmentAdapter;
import com.zendalor.entity.FragmentEntity;
import com.zendalor.entity.SubjectEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.widget.FlowRadioGroup;
import com.zendalor.widget.HorizontalListView;
import com.zendalor.widget.MyHorizontalScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PracticeActvity extends CommonActivity {

	/**
	 * First version button built by initNavigationHSV; it is clicked in code so the lesson row
	 * loads without a user tap.
	 */
	private RadioButton radiobt;
	private RadioButton rbrandom, rbaugment, rball;
	private ViewPager viewPager;
	private LayoutInflater mInflater;
	private MyFragmentAdapter myFragmentAdapter;
	private GridView subjectGridView;
	/**
	 * Right-edge icons for title2: normal is shown while the popup is open and pressed after it
	 * closes. showPop sets their bounds, which setCompoundDrawables needs in order to draw them.
	 */
	Drawable normal;
	Drawable pressed;
	/**
	 * Each list is null until its request succeeds, and the adapters and click handlers index into
	 * it directly. Positions in the views therefore match positions in these lists.
	 */
	List<SubjectEntity.DataListEntity> subjectEntityList;
	List<SubjectEntity.DataListEntity> lessonEntityList;
	List<SubjectEntity.DataListEntity> versionEntityList;
	private MyAdapter adapter;
	private String count;
	private String title;
	PopupWindow pop;
	private HorizontalListView groupImageListView;
	private FlowRadioGroup groupVersion;
	private ImageView right_to_left;
	List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
	private MyHorizontalScrollView.HorizontalScrollViewAdapter mAdapter;
	/**
	 * Starting page taken from the "type" extra. The values 0, 1 and 2 check the matching radio
	 * button; any other value checks none.
	 */
	private int index;
	/**
	 * Any message opens the popup under title2 with the same "open" look as a title tap. onCreate
	 * posts a delayed message because a popup cannot be shown before the activity's window is
	 * attached.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			title2.setCompoundDrawables(null, null, normal, null);
			title2.setTextColor(getResources().getColor(R.color.blue_title_color));
			pop.showAsDropDown(title2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Order matters: fillView needs the views found by findView. fillView also creates pop
		// through showPop, which must exist before addListener sets its dismiss listener.
		setContentView(R.layout.activity_practice);
		findView();
		fillView();
		addListener();

		// No lesson chosen yet: open the selection popup right away
		String lessonId = getCoreApplication().getPreferenceConfig().getString("lessonid", "");
		if (StringUtils.isEmpty(lessonId)) {
			mHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void findView() {
		findTitle();
		rbrandom = (RadioButton) findViewById(R.id.rb_random);
		rbaugment = (RadioButton) findViewById(R.id.rb_augment);
		rball = (RadioButton) findViewById(R.id.rb_all);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// The saved subject name written by doChange; on first launch it is empty, so the title
		// starts blank.
		title = getCoreApplication().getPreferenceConfig().getString("subject", "");
	}

	private void fillView() {
		title2.setVisibility(View.VISIBLE);
		title2.setText(title);

		// The order of the three entries in mlistFragmentEntity fixes pages 0, 1 and 2, which the
		// radio listeners and the "type" extra rely on. All three fragments share one Bundle
		// carrying the server URL.
		FragmentEntity fe = new FragmentEntity();
		fe.setFragmentLabel("1");
		RandomFragment randomFragment = new RandomFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_practice_server_url", getIntent().getStringExtra("key_practice_server_url"));
		randomFragment.setArguments(bundle);
		fe.setmFragment(randomFragment);

		FragmentEntity fe2 = new FragmentEntity();
		fe2.setFragmentLabel("2");
		ConsolidateFragment augmentFragment = new ConsolidateFragment();
		augmentFragment.setArguments(bundle);
		fe2.setmFragment(augmentFragment);
		FragmentEntity fe3 = new FragmentEntity();
		fe3.setFragmentLabel("3");
		ComprehensiveFragment allFragment = new ComprehensiveFragment();
		allFragment.setArguments(bundle);
		fe3.setmFragment(allFragment);
		mlistFragmentEntity.add(fe);
		mlistFragmentEntity.add(fe2);
		mlistFragmentEntity.add(fe3);
		myFragmentAdapter = new MyFragmentAdapter(this, mlistFragmentEntity);
		viewPager.setAdapter(myFragmentAdapter);
		viewPager.setOffscreenPageLimit(1);
		// Checked first as a default; the switch below may move the check to another button.
		rbrandom.setChecked(true);

		// Builds the popup and starts the subject request. The page buttons and title are set
		// afterwards, while the request is still running.
		showPop();
		go.setVisibility(View.VISIBLE);
		go.setImageResource(R.drawable.subject);
		index = getIntent().getIntExtra("type", 0);
		switch (index) {
		case 0:
			rbrandom.setChecked(true);
			break;
		case 1:
			rbaugment.setChecked(true);
			break;
		case 2:
			rball.setChecked(true);
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(index);
	}

	private void showPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_selected, null);
		subjectGridView = (GridView) view.findViewById(R.id.subject_group);
		groupImageListView = (HorizontalListView) view.findViewById(R.id.image_group);
		groupVersion = (FlowRadioGroup) view.findViewById(R.id.version_group);
		// Full width and 400 dp tall (converted to pixels). Passing false here is overridden by
		// setFocusable(true) just below.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(400), false);
		pop.setBackgroundDrawable(new BitmapDrawable());// 设置不设置这个，获取不了焦点
		pop.setOutsideTouchable(true);//外部可以触摸
		pop.setFocusable(true);//设置可获取焦点
		pop.setAnimationStyle(R.style.popwin_anim_style);// 动画
		normal = getResources().getDrawable(R.drawable.com_course_normal);
		pressed = getResources().getDrawable(R.drawable.com_course_selected);
		normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());// 设置大小
		pressed.setBounds(0, 0, pressed.getMinimumWidth(), pressed.getMinimumHeight());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The grid gets an adapter only after this request succeeds. Until then, and after a
		// failure, the subject grid stays empty.
		getBottomData();

	}

	/**
	 * A new adapter starts with index -1, so no subject shows as selected after the list is
	 * reloaded.
	 */
	private void fillAdapter() {
		adapter = new MyAdapter();
		subjectGridView.setAdapter(adapter);
	}

	/**
	 * Rebuilds the version buttons from scratch. Each button gets an id equal to its position
	 * (0..n-1) and a fixed width of 180 pixels. A click reads versionEntityList at click time,
	 * which is the same list getVersion passes in.
	 */
	private void initNavigationHSV(FlowRadioGroup radioGroup, List<SubjectEntity.DataListEntity> list) {
		radioGroup.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.com_text_item, null);
			rb.setLayoutParams(new RadioGroup.LayoutParams(180, RadioGroup.LayoutParams.WRAP_CONTENT));
			rb.setId(i);
			// The button text is built from the practice_label format string filled with the
			// version name.
			rb.setText(getResources().getString(R.string.practice_label, list.get(i).getName()));
			if (i == 0) {
				radiobt = rb;
			}
			radioGroup.addView(rb);
			final int finalI = i;
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getLesson(versionEntityList.get(finalI).getId(), finalI);
				}
			});
		}
		// Clicking the first button loads its lessons at once, so the lesson row fills without a
		// user tap. With no versions there are no lessons, so the lesson row is emptied.
		if (list.isEmpty()) {
			groupImageListView.setAdapter(null);
		} else {
			radiobt.performClick();
		}
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Swiping to a page checks its button. setChecked does not fire the buttons'
		// OnClickListeners, so this does not loop back into setCurrentItem.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int id) {
				switch (id) {
				case 0:
					rbrandom.setChecked(true);
					break;
				case 1:
					rbaugment.setChecked(true);
					break;
				case 2:
					rball.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rbrandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
			}
		});

		rbaugment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
		rball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2, true);
			}
		});

		// Shows the popup and switches the title to its "open" look; the dismiss listener below
		// restores the closed look.
		title2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title2.setCompoundDrawables(null, null, normal, null);
				title2.setTextColor(getResources().getColor(R.color.blue_title_color));
				pop.showAsDropDown(v);
			}
		});

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				title2.setCompoundDrawables(null, null, pressed, null);
				title2.setTextColor(getResources().getColor(R.color.white));
			}
		});

		// Saves the picked lesson id, broadcasts it to listeners of action "lessonid", then closes
		// the popup. This saved id is the one onCreate checks on later launches.
		groupImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent("lessonid");
				mIntent.putExtra("lessonid", lessonEntityList.get(position).getId());
				sendBroadcast(mIntent);
				getCoreApplication().getPreferenceConfig().setString("lessonid", lessonEntityList.get(position).getId());
				pop.dismiss();
			}
		});
		// Opens subject settings with request code 100. onActivityResult checks only the result
		// code, not this request code.
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PracticeActvity.this, SettingSubjectActivity.class);
				it.putExtra("key_practice_server_url", getIntent().getStringExtra("key_practice_server_url"));
				startActivityForResult(it, 100);

			}
		});

		// Usually bypassed, because MyAdapter makes each row view clickable; both paths call
		// doChange with the same position.
		subjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doChange(position);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1001 updates the title, and only its text; the subject preferences are not
		// touched here.
		if (resultCode == 1001) {
			title2.setText(data.getStringExtra("subject"));
		}
	}

	/**
	 * Asks for subjects of the saved "sectionId". hideProgress runs before parsing, so the
	 * progress indicator closes even if parsing throws. A reply with a false status leaves the
	 * list and grid unchanged.
	 */
	private void getBottomData() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("sectionId", getCoreApplication().getPreferenceConfig().getString("sectionId", ""));
		MyHttpClient.get(this, getIntent().getStringExtra("key_practice_server_url") + "/app/subjectList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("response", response.toString());
				try {
					hideProgress();
					SubjectEntity subjectEntity = JSON.parseObject(response.toString(), SubjectEntity.class);
					if (subjectEntity.getStatus()) {
						subjectEntityList = subjectEntity.getDataList();
						fillAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				LogUtil.getLogger().d(responseString);
			}
		});
	}


	/**
	 * On success this rebuilds the version buttons, which clicks the first one and starts
	 * getLesson. A single subject tap therefore sends two requests in a row.
	 */
	private void getVersion(String subjectId) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("subjectId", subjectId);
		MyHttpClient.get(this, getIntent().getStringExtra("key_practice_server_url") + "/app/versionList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("response", response.toString());
				try {
					hideProgress();
					SubjectEntity subjectEntity = JSON.parseObject(response.toString(), SubjectEntity.class);
					if (subjectEntity.getStatus()) {
						versionEntityList = subjectEntity.getDataList();
						initNavigationHSV(groupVersion, versionEntityList);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Shown only when parsing or building the buttons throws; HTTP failures are
					// only logged.
					CustomToast.showToast(PracticeActvity.this, "获取教材版本失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				LogUtil.getLogger().d(responseString);
			}
		});
	}

	/**
	 * On success the lesson row gets a fresh ImageAdapter over the new lessonEntityList; on
	 * failure the previous lessons stay visible.
	 */
	private void getLesson(String versionId, int x) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("versionId", versionId);
		MyHttpClient.get(this, getIntent().getStringExtra("key_practice_server_url") + "/app/lessonList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("response", response.toString());
				try {
					hideProgress();
					SubjectEntity subjectEntity = JSON.parseObject(response.toString(), SubjectEntity.class);
					if (subjectEntity.getStatus()) {
						lessonEntityList = subjectEntity.getDataList();
						groupImageListView.setAdapter(new ImageAdapter());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgress();
				LogUtil.getLogger().d(errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				LogUtil.getLogger().d(responseString);
			}
		});
	}

	/**
	 * Lesson row adapter: each item shows a lesson name and a thumbnail decoded from the item's
	 * Base64 image text.
	 */
	class ImageAdapter extends BaseAdapter {
		public int index = -1;

		@Override
		public int getCount() {
			return lessonEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return lessonEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views reuse their holder, so the text and image must be set again on every
			// call, as done below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PracticeActvity.this).inflate(R.layout.activity_practice_gallery_item, null);
				holder.lessName = (TextView) convertView.findViewById(R.id.lesson_name);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.lessName.setText(lessonEntityList.get(position).getName());
			if (lessonEntityList.get(position).getImgCode() != null) {
				// The image is decoded again each time a row is drawn, with no cache. A missing
				// code shows the no_img placeholder instead.
				byte[] byteIcon = Base64.decode(lessonEntityList.get(position).getImgCode(), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
				holder.img.setImageBitmap(bitmap);
			} else {
				holder.img.setImageResource(R.drawable.no_img);
			}
			return convertView;
		}
	}

	/**
	 * Applies a subject pick. It saves the id and name under "subjectid" and "subject" and
	 * broadcasts action "lessonid" with a "subjectId" extra. It then requests versions and redraws
	 * the grid. For example, tapping position 2 sets adapter.index to 2, so row 2 draws with white
	 * text on blue_to_white_bg_normal and the other rows draw black.
	 */
	void doChange(int position) {
		getCoreApplication().getPreferenceConfig().setString("subjectid", subjectEntityList.get(position).getId());
		getCoreApplication().getPreferenceConfig().setString("subject", subjectEntityList.get(position).getName());
		Intent mIntent = new Intent("lessonid");
		mIntent.putExtra("subjectId", subjectEntityList.get(position).getId());
		sendBroadcast(mIntent);
		getVersion(subjectEntityList.get(position).getId());
		adapter.index = position;
		title2.setText(subjectEntityList.get(position).getName());
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Selected subject position; -1 means none until doChange sets it.
		 */
		public int index = -1;

		@Override
		public int getCount() {
			return subjectEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PracticeActvity.this).inflate(R.layout.com_layout_text, null);
				holder.topText = (TextView) convertView.findViewById(R.id.com_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.topText.setText(subjectEntityList.get(position).getName());
			if (position == index) {
				holder.topText.setBackgroundResource(R.drawable.blue_to_white_bg_normal);
				holder.topText.setTextColor(getResources().getColor(R.color.white));
				// Records the selected position as text each time the selected row is drawn.
				count = String.valueOf(position);
			} else {
				holder.topText.setBackgroundResource(R.drawable.blue_to_white_bg_pressed);
				holder.topText.setTextColor(getResources().getColor(R.color.black));

			}
			// The listener is set on both the row and its text view, so a tap anywhere in the cell
			// reaches doChange. Because the row has its own listener, the grid's item listener
			// does not receive these taps.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doChange(position);
				}
			};
			convertView.setOnClickListener(onClickListener);
			holder.topText.setOnClickListener(onClickListener);
			return convertView;
		}
	}

	/**
	 * Shared by both adapters: MyAdapter fills only topText, and ImageAdapter fills only lessName
	 * and img.
	 */
	class ViewHolder {
		TextView topText, lessName;
		ImageView img;
	}

}
