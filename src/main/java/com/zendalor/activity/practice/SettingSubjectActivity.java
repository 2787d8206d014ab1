/*
 * Lets the user pick a section from a horizontal list and then a subject from a grid of that
 * section's subjects. On start it loads sections from /app/sectionList and the subjects of section
 * "1" from /app/subjectList. Each section tap requests that section's subjects, and replies for
 * superseded sections are dropped. Each subject tap stores "subject" and "subjectid" in
 * preferences at once. Save needs a stored subject. It then either returns result 1001 and
 * broadcasts "lessonid" so RandomFragment reloads, or opens PracticeActvity for the first time.
 */
package com.zendalor.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.core.StringUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.CommonActivity;
import com.zendalor.entity.SubjectEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.widget.HorizontalListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingSubjectActivity extends CommonActivity {
    private TextView save;
    private RadioGroup rg;
    private RadioButton radiobt;
    private HorizontalListView topListView;
    GridView mGridview;
    private LayoutInflater mInflater;
    /**
     * Sections from /app/sectionList; assigned before fillTopAdapter runs, and the top adapter
     * reads it directly.
     */
    List<SubjectEntity.DataListEntity> topList;
    /**
     * Subjects of the accepted section; replaced before each new bottom adapter is built, and the
     * bottom adapter reads it directly.
     */
    List<SubjectEntity.DataListEntity> bottomList;
    TopListAdapter topListAdapter;
    BottomListAdapter bottomListAdapter;
    /**
     * Set during getView to the highlighted row's position as text, e.g. "2" when the third row is
     * highlighted.
     */
    String counttop;
    String countbottom;
    /**
     * The section whose subjects were asked for last. A reply for an earlier section is ignored.
     */
    String lastSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_subject);
        findView();
        String test = "";
        if (test.length() > 0) {
            CustomToast.showToast(this, test);
        }
        // Both requests go out together. Subjects of section "1" are shown while no section is
        // highlighted, because the top adapter's index starts at -1.
        getTopData();
        getBottomData("1");
        fillView();
        addListener();
    }

    private void findView() {
        findTitle();
        save = (TextView) findViewById(R.id.save);
        rg = (RadioGroup) findViewById(R.id.rg);
        topListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
        mGridview = (GridView) findViewById(R.id.mGridview);
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void fillView() {
        title.setText(R.string.setting_subject);

    }
    private void fillTopAdapter() {
        topListAdapter = new TopListAdapter();
        topListView.setAdapter(topListAdapter);
    }

    private void fillBottomAdapter() {
        bottomListAdapter = new BottomListAdapter();
        mGridview.setAdapter(bottomListAdapter);
    }
    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored subject is checked. A subject stored on an earlier visit also
                // passes, even if the grid shows no highlight.
                if (!StringUtils.isEmpty(getCoreApplication().getPreferenceConfig().getString("subject", ""))) {
                    // With a lesson already stored, or when the practice screen opened this one
                    // for a result, the result is returned and a "lessonid" broadcast makes the
                    // tabs reload. Otherwise the practice screen is opened for the first time with
                    // the same server URL.
                    if (!StringUtils.isEmpty(getCoreApplication().getPreferenceConfig().getString("lessonid", "")) || getCallingActivity() != null) {
                        Intent mIntent = new Intent("lessonid");
                        mIntent.putExtra("subjectId", getCoreApplication().getPreferenceConfig().getString("subjectid", ""));
                        mIntent.putExtra("subject", getCoreApplication().getPreferenceConfig().getString("subject", ""));
                        // The same intent serves as the activity result, with code 1001, and as
                        // the "lessonid" broadcast.
                        setResult(1001, mIntent);
                        sendBroadcast(mIntent);
                    }else{
                        Intent it = new Intent(SettingSubjectActivity.this, PracticeActvity.class);
                        it.putExtra("key_practice_server_url",getIntent().getStringExtra("key_practice_server_url"));
                        startActivity(it);
                    }
                    finish();

                } else {
                    CustomToast.showToast(SettingSubjectActivity.this, "请选择学科");
                }
            }
        });
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves at once, but the grid keeps the old section's subjects until
                // the new reply is accepted.
                getBottomData(topList.get(position).getId());
                topListAdapter.index = position;
                topListAdapter.notifyDataSetChanged();
            }
        });
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setChange(position);
            }
        });

    }

    /**
     * Shared by both adapters; each one fills only its own field.
     */
    class ViewHolder {
        TextView topText;
        TextView bottomText;
    }
    private class TopListAdapter extends BaseAdapter {

        /**
         * Position of the highlighted section; -1 means none.
         */
        public int index = -1;

        @Override
        public int getCount() {
            return topList.size();
        }

        @Override
        public Object getItem(int position) {
            return topList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SettingSubjectActivity.this).inflate(R.layout.com_layout_text, null);
                holder.topText = (TextView) convertView.findViewById(R.id.com_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.topText.setText(topList.get(position).getName());
            // Only the row at index gets the blue background and white text. Recycled views need
            // both branches so an old highlight does not linger.
            if (position == index) {
                holder.topText.setBackgroundResource(R.drawable.blue_to_white_bg_normal);
                holder.topText.setTextColor(getResources().getColor(R.color.white));
                counttop = String.valueOf(position);
            } else {
                holder.topText.setBackgroundResource(R.drawable.blue_to_white_bg_pressed);
                holder.topText.setTextColor(getResources().getColor(R.color.black));
            }

            return convertView;
        }

    }

    private class BottomListAdapter extends BaseAdapter {

        /**
         * Position of the highlighted subject. It starts at -1 again whenever fillBottomAdapter
         * builds a new adapter, so switching sections clears the highlight but not the stored
         * subject.
         */
        public int index=-1;

        @Override
        public int getCount() {
            return bottomList.size();
        }

        @Override
        public Object getItem(int position) {
            return bottomList.get(position);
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
                convertView = LayoutInflater.from(SettingSubjectActivity.this).inflate(R.layout.com_layout_text, null);
                holder.bottomText = (TextView) convertView.findViewById(R.id.com_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bottomText.setText(bottomList.get(position).getName());

            if (position == index) {
                holder.bottomText.setBackgroundResource(R.drawable.blue_to_white_bg_normal);
                holder.bottomText.setTextColor(getResources().getColor(R.color.white));
                countbottom = String.valueOf(position);
            } else {
                holder.bottomText.setBackgroundResource(R.drawable.blue_to_white_bg_pressed);
                holder.bottomText.setTextColor(getResources().getColor(R.color.black));
            }
            // Attached to both the text and the row, so a tap on either one stores the subject
            // through setChange with the position captured here.
            View.OnClickListener clickListener= new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChange(position);
                }
            };
            holder.bottomText.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);

            return convertView;
        }

    }

    private void getTopData() {
        showProgress();
        RequestParams params = new RequestParams();
        // Sends no parameters; the top adapter is created only when the reply's status is true,
        // and nothing is shown otherwise.
        MyHttpClient.get(this, getIntent().getStringExtra("key_practice_server_url") + "/app/sectionList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    hideProgress();
                    SubjectEntity subjectEntity = JSON.parseObject(response.toString(), SubjectEntity.class);
                    if (subjectEntity.getStatus()) {
                        topList = subjectEntity.getDataList();
                        fillTopAdapter();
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

    private void getBottomData(final String sectionId) {
        // Recorded before the request is sent, so it already names this section when a slower
        // earlier reply comes back.
        lastSectionId = sectionId;
        showProgress();
        RequestParams params = new RequestParams();
        params.put("sectionId", sectionId);
        MyHttpClient.get(this, getIntent().getStringExtra("key_practice_server_url") + "/app/subjectList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
                try {
                    // Progress is hidden for every reply, including one that is dropped as stale
                    // below.
                    hideProgress();
                    SubjectEntity subjectEntity = JSON.parseObject(response.toString(), SubjectEntity.class);
                    // A stale reply is dropped. For example, tapping section "2" then "3" sets
                    // lastSectionId to "3", so a late reply for "2" fails the equals check and is
                    // ignored.
                    if (subjectEntity.getStatus() && sectionId.equals(lastSectionId)) {
                        bottomList = subjectEntity.getDataList();

                        // The "sectionId" preference is written only for an accepted reply, so it
                        // always matches the subjects shown.
                        getCoreApplication().getPreferenceConfig().setString("sectionId", sectionId);
                        fillBottomAdapter();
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
     * Stores the subject name and id as soon as it is tapped, before Save. Leaving with the back
     * button therefore keeps the new choice stored.
     */
    private void setChange(int position){
        getCoreApplication().getPreferenceConfig().setString("subject", bottomList.get(position).getName());
        getCoreApplication().getPreferenceConfig().setString("subjectid", bottomList.get(position).getId());
        bottomListAdapter.index=position;
        bottomListAdapter.notifyDataSetChanged();
    }

}
