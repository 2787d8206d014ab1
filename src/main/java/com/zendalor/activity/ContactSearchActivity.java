/*
 * Shows a list of people in one of two modes, chosen by the "type" extra of the starting intent.
 * In "add" mode it loads recommended users, lets the user search for more by name, and follows or
 * unfollows a row in place. In "search" mode it searches contacts and groups and opens a chat or a
 * profile. Every handler reads the shared `type`, `entity` and `pos` fields. `entity` holds the
 * list currently shown and `pos` the row whose follow button was last tapped; server replies are
 * parsed with fastjson, and a result of "1" means success.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.NewFriendsEntity;
import com.zendalor.entity.ResponseEntity;
import com.zendalor.http.MyHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactSearchActivity extends CommonActivity{
    private PullToRefreshListView listView;
    /**
     * Holds the most recent server reply. Its data list is the one the adapter shows and the one
     * that `pos` and the "pos" extra returned by the detail screen index into.
     */
    private NewFriendsEntity entity;
    private MyAdapter myAdapter;
    /**
     * Set by a row's follow button just before the follow or unfollow request. Both request
     * methods use it to pick the row they will update.
     */
    private int pos = -1;
    private TextView header;
    private EditText search;
    private LinearLayout headerLayout;
    /**
     * Keeps the recommended users from the first load, so that clearing the search box can bring
     * them back after a search has replaced `entity`.
     */
    private List<NewFriendsEntity.Data> dataList = new ArrayList<NewFriendsEntity.Data>();
    /**
     * Stays "" when the intent has no "type" extra, so the later `equals` checks never see null;
     * in that case neither mode's branches run.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_friends);
        // Must be read before `findView`, because that method picks the title from `type`.
        type = getIntent().getStringExtra("type") == null ? "":getIntent().getStringExtra("type");

        findView();

        // Only "add" mode shows the header row and starts the recommendation request; "search"
        // mode starts with an empty list until the user submits a query.
        if(type.equals("add")){
            headerLayout.setVisibility(View.VISIBLE);
            getRecommend();
        }else if(type.equals("search")){
            headerLayout.setVisibility(View.GONE);
        }

        // Listeners are attached last because they use the views that `findView` has just looked
        // up.
        addListener();
    }

    private void findView(){
        findTitle();

        listView=(PullToRefreshListView)findViewById(R.id.main_pull_refresh_view);
        // Pull-to-refresh is turned off, so the widget acts as a plain list here.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        header = (TextView)findViewById(R.id.header);
        search = (EditText)findViewById(R.id.search_input);
        headerLayout = (LinearLayout)findViewById(R.id.header_layout);

        search.setHint("姓名/单位名称");
        if(type.equals("add")) {
            title.setText(R.string.add_friends);
        }
        else if(type.equals("search")){
            title.setText(R.string.search);
        }
    }

    /**
     * Builds a new adapter on every call rather than refreshing the old one. `myAdapter` then
     * points at the newest adapter, and `refreshAdapter` calls act on that one.
     */
    private void fillView(List<NewFriendsEntity.Data> dataList){
        myAdapter = new MyAdapter(this, dataList);
        listView.setAdapter(myAdapter);
    }

    @Override
    public void onBackPressed() {
        // The result is set before `super.onBackPressed()` finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        this.finish();
    }

    /**
     * Reads from the outer activity's `type`, `pos`, image loader and request methods, so one row
     * layout can be bound in either mode.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<NewFriendsEntity.Data> dataList;

        private Context context;

        public MyAdapter(Context context, List<NewFriendsEntity.Data> dataList) {
            //根据context上下文加载布局，这里的是Activity本身，即this
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.dataList = dataList;
        }

        /**
         * Swaps in the given list, which may be the same object with rows changed in place, and
         * asks the list to redraw.
         */
        public void refreshAdapter(List<NewFriendsEntity.Data> dataList){
            this.dataList = dataList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //How many items are in the data set represented by this Adapter.
            //在此适配器中所代表的数据集中的条目数
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            //Get the data item associated with the specified position in the data set.
            //获取数据集中与指定索引对应的数据项
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            //Get the row id associated with the specified position in the list.
            //获取在列表中与指定索引对应的行id
            return 0;
        }

        /**
         * A missing interest value counts as "0", so a row with no value shows the follow button.
         */
        public String getInterest(int position){
            return dataList.get(position).getInterest() == null ? "0" : dataList.get(position).getInterest();
        }

        public String getUserId(int position){
            return dataList.get(position).getUserId();
        }

        public String getSource(int position){
            return dataList.get(position).getSource();
        }

        /**
         * Returns "" for a missing type, so callers can compare it with "group" without a null
         * check.
         */
        public String getDataType(int position){
            return dataList.get(position).getType() == null ? "":dataList.get(position).getType();
        }

        public String getGroupName(int position){
            return dataList.get(position).getGroupName();
        }

        public String getGroupType(int position){
            return dataList.get(position).getGroupType();
        }

        public String getGroupId(int position){
            return dataList.get(position).getGroupId();
        }

        //Get a View that displays the data at the specified position in the data set.
        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //The old view to reuse, if possible. Note:You should check that this view is non-null
            // and of an appropriate type before using.
            //如果可能的话，重用旧的视图。 注意：应该检查这个视图是非空的,它必需是合适的类型。
            MyView holder;
            //为条目重新添加setTag数据的话,通过getTag()
            if (convertView == null) {
                // Views are looked up once per inflated row and kept in the tag, so recycled rows
                // skip `findViewById`.
                holder = new MyView();
                //通过inflate加载条目布局获得View对象
                convertView = mInflater.inflate(R.layout.activity_contact_search_item, parent, false);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
                holder.itemAdd = (TextView) convertView.findViewById(R.id.item_add);
                holder.itemSplit = (ImageView) convertView.findViewById(R.id.item_split);
                convertView.setTag(holder);
            } else {
                //通过getTag获得convertView对象
                holder = (MyView) convertView.getTag();
            }

            // The profile image address is built from the row's user id; both the add-mode rows
            // and the search-mode person rows use it.
            String imgUrl = "http://user.app.example/ajax/profileImg?type=1&userId="+dataList.get(position).getUserId();
            if(type.equals("add")) {
                mImageLoader.displayImage(imgUrl, holder.itemIcon, R.drawable.contact_default_img, Options.roundOptions);
                holder.itemName.setText(dataList.get(position).getName());
                holder.itemContent.setText(dataList.get(position).getUnitName());
                holder.itemContent.setVisibility(View.VISIBLE);

                // "0" draws the follow style with an icon and "1" draws the followed style with no
                // icon. Padding is set in dp through `ScreenUtil.dip2px` on both branches, because
                // a recycled row may still carry the other style.
                if (getInterest(position).equals("0")) {
                    holder.itemAdd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_detail_add_icon, 0, 0, 0);
                    holder.itemAdd.setBackgroundResource(R.drawable.contact_detail_add);
                    holder.itemAdd.setText("关注");
                    holder.itemAdd.setCompoundDrawablePadding(0);
                    holder.itemAdd.setPadding(ScreenUtil.dip2px(5), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3));
                } else if (getInterest(position).equals("1")) {
                    holder.itemAdd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.itemAdd.setBackgroundResource(R.drawable.contact_detail_add_yet);
                    holder.itemAdd.setText("已关注");
                    holder.itemAdd.setGravity(Gravity.CENTER);
                    holder.itemAdd.setPadding(ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), ScreenUtil.dip2px(3));
                }

                // Compares the row with the user id stored in preferences; when the row is the
                // signed-in user, the follow button and divider are hidden. INVISIBLE is used
                // rather than GONE, so the row keeps its layout.
                if(getUserId(position).equals(getCoreApplication().getPreferenceConfig().getString("userId", ""))){
                    holder.itemAdd.setVisibility(View.INVISIBLE);
                    holder.itemSplit.setVisibility(View.INVISIBLE);
                }else{
                    // Made visible again on purpose, because a recycled view may have been hidden
                    // for the signed-in user's row.
                    holder.itemAdd.setVisibility(View.VISIBLE);
                    holder.itemSplit.setVisibility(View.VISIBLE);
                }
            }else if(type.equals("search")){

                // A row typed "group" shows a local icon and the group name: a groupType of
                // "group" gets the group icon and any other value gets the talk icon. Every other
                // row loads a profile image.
                if(getDataType(position).equals("group")){
                    if(getGroupType(position).equals("group")){
                        holder.itemIcon.setImageResource(R.drawable.contact_group_icon);
                    }else{
                        holder.itemIcon.setImageResource(R.drawable.contact_talk_icon);
                    }
                    holder.itemName.setText(dataList.get(position).getGroupName());
                }else{
                    mImageLoader.displayImage(imgUrl, holder.itemIcon, R.drawable.contact_default_img, Options.roundOptions);
                    holder.itemName.setText(dataList.get(position).getName());
                }

                // In search mode the button view is only a grey label showing the row's source
                // text, and the second text line is removed.
                holder.itemContent.setVisibility(View.GONE);
                holder.itemAdd.setTextColor(context.getResources().getColor(R.color.hui));
                holder.itemAdd.setText(getSource(position));
            }

            // A new listener is bound on every `getView` call, so it captures the current position
            // even when the view is recycled. In search mode a tap only updates `pos`.
            holder.itemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before the request method runs, since `plusInterest` and
                    // `cancelInterest` read `pos` on their first line to capture the row.
                    pos = position;
                    if(type.equals("add")) {
                        if (getInterest(position).equals("0")) {
                            plusInterest(getUserId(position));
                        } else if (getInterest(position).equals("1")) {
                            cancelInterest(getUserId(position));
                        }
                    }
                }
            });
            //返回视图对象
            return convertView;
        }
    }

    //如果getView中需要多个view的话,则需要定义此内部类
    static class MyView {
        ImageView itemIcon;
        TextView itemName;
        TextView itemContent;
        TextView itemAdd;
        ImageView itemSplit;
    }

    private void addListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                ContactSearchActivity.this.finish();
            }
        });

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one press of Enter does not search twice.
                // Returning false lets the key event continue to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // `getCurrentFocus()` is expected to be the search box, since it is the view
                    // receiving the key.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Blank or whitespace-only input sends no request; the trimmed text is what
                    // goes to the server.
                    if(search.getText().toString().trim().length() > 0){
                        if(type.equals("add"))
                            getSearchFriends(search.getText().toString().trim());
                        else if(type.equals("search"))
                            getSearchLinkMan(search.getText().toString().trim());
                    }
                }
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box in "add" mode puts back the recommended list saved in
                // `dataList`. Nothing is restored unless a list was shown earlier, which is when
                // both `entity` and `myAdapter` are set.
                if(s.length() == 0){
                    if(type.equals("add")) {
                        header.setText("推荐用户");
                        if (entity != null && myAdapter != null) {
                            // The saved list is written back into `entity` so that `pos` and the
                            // detail screen's "pos" index into the rows shown again.
                            entity.setData(dataList);
                            fillView(entity.getData());
                        }
                    }else if(type.equals("search")){

                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if(type.equals("add")) {
                    Intent intent = new Intent(ContactSearchActivity.this, ContactDetailActivity.class);
                    // The list's click position is one higher than the data index, so the first
                    // data row arrives as 1 and reads index 0. The same index goes out as "pos"
                    // and comes back in `onActivityResult`.
                    intent.putExtra("userId", myAdapter.getUserId(position - 1));
                    intent.putExtra("pos", position - 1);
                    // Request code 100 is the one `onActivityResult` waits for; only "add" mode
                    // opens the detail screen for a result.
                    startActivityForResult(intent, 100);
                }
                else if(type.equals("search")){
                    // Group rows open the message list with the group's type, id and name; person
                    // rows open the detail screen without waiting for a result.
                    if(myAdapter.getDataType(position - 1).equals("group")){
                        Intent intent = new Intent(ContactSearchActivity.this, MessageListActivity.class);
                        intent.putExtra("type", "group");
                        intent.putExtra("groupType", myAdapter.getGroupType(position - 1));
                        intent.putExtra("groupId", myAdapter.getGroupId(position - 1));
                        intent.putExtra("name", myAdapter.getGroupName(position - 1));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(ContactSearchActivity.this, ContactDetailActivity.class);
                        intent.putExtra("userId", myAdapter.getUserId(position - 1));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getLogger().d(requestCode);
        LogUtil.getLogger().d(data);
        // Only replies to request 100 are handled. The detail screen's "pos" and "interest" extras
        // are used to update the matching row in place, with no new request to the server.
        if(requestCode == 100){
            if(data != null) {
                int point = data.getIntExtra("pos", -1);
                LogUtil.getLogger().d(point);
                // -1 is the default when "pos" is absent, and an empty "interest" means nothing
                // changed. In either case the list is left as it is.
                if(point != -1){
                    String interest = data.getStringExtra("interest") == null ? "":data.getStringExtra("interest");
                    LogUtil.getLogger().d(interest);
                    if(interest.length() > 0 && entity != null && myAdapter != null){
                        // Updates the row object held in `entity`, which is the list the adapter
                        // shows, then redraws. For example, pos 2 with interest "1" turns row 2's
                        // button to the followed style.
                        entity.getData().get(point).setInterest(interest);
                        myAdapter.refreshAdapter(entity.getData());
                    }
                }
            }
        }
    }

    private void getRecommend() {
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));

        MyHttpClient.get(getApplicationContext(), "https://user.app.example/appApi/recommendFriends", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // The field is replaced even when the result is not "1", so later handlers see
                    // this reply.
                    entity = JSON.parseObject(response.toString(), NewFriendsEntity.class);

                    if (entity.getResult().equals("1")) {
                        if(entity.getData() != null && entity.getData().size() > 0) {
                            header.setText("推荐用户");
                            // Stores the recommended rows for the text watcher to restore after
                            // the search box is cleared.
                            dataList = entity.getData();
                            fillView(entity.getData());
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), entity.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(getApplicationContext(), "加载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A transport failure is only logged; the list stays as it was and no toast is
                // shown.
                LogUtil.getLogger().d(errorResponse == null ? "":errorResponse.toString());
            }
        });
    }

    private void cancelInterest(String targetUserId) {
        // The row object is taken when the request starts, so the reply updates this row even if
        // `pos` or `entity` change while the request is in flight. `entity` must already be loaded
        // for this to work.
        final NewFriendsEntity.Data row = entity.getData().get(pos);
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("targetUserId", targetUserId);
        MyHttpClient.get(getCoreApplication(), "https://user.app.example/appApi/cancelInterest", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response);
                    // This local variable hides the field of the same name, which is why the
                    // refresh below names the outer `entity` explicitly.
                    ResponseEntity entity = JSON
                            .parseObject(response.toString(), ResponseEntity.class);
                    // Only a result of "1" changes the row to "0" and shows the unfollowed toast;
                    // any other result leaves the row unchanged and shows nothing.
                    if(entity.getResult().equals("1")){
                        row.setInterest("0");
                        myAdapter.refreshAdapter(ContactSearchActivity.this.entity.getData());
                        CustomToast.showToast(getApplicationContext(), "取消关注成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse);
            }
        });
    }

    private void plusInterest(String targetUserId) {
        // Same capture as in `cancelInterest`: the row chosen by `pos` at tap time is the one
        // changed when the reply arrives.
        final NewFriendsEntity.Data row = entity.getData().get(pos);
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("targetUserId", targetUserId);
        MyHttpClient.get(getApplicationContext(), "https://user.app.example/appApi/plusInterest", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response);
                    ResponseEntity addServerEntity = JSON
                            .parseObject(response.toString(), ResponseEntity.class);
                    // A result of "1" marks the row as followed and redraws it; other results
                    // change nothing and show no message.
                    if(addServerEntity.getResult().equals("1")){
                        row.setInterest("1");
                        myAdapter.refreshAdapter(entity.getData());
                        CustomToast.showToast(getApplicationContext(), "添加关注成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    private void getSearchFriends(String searchName) {
        // The progress indicator is hidden in both `onSuccess` and `onFailure`, so it does not
        // stay on after the request ends.
        showProgress();
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("searchName", searchName);
        MyHttpClient.get(getApplicationContext(), "https://user.app.example/appApi/searchFriends", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Replaces `entity` with the search results, so follow taps and detail-screen
                    // results now index into these rows. `dataList` still holds the
                    // recommendations.
                    entity = JSON.parseObject(response.toString(), NewFriendsEntity.class);

                    if (entity.getResult().equals("1")) {
                        if(entity.getData() != null && entity.getData().size() > 0) {
                            header.setText("搜索结果");
                            fillView(entity.getData());
                        } else {
                            header.setText("");
                            // When there are no results, the list is emptied by removing its
                            // adapter and the header text is cleared.
                            listView.setAdapter(null);
                            CustomToast.showToast(getApplicationContext(), "无搜索结果");
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), entity.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(getApplicationContext(), "加载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "":errorResponse.toString());
                hideProgress();
            }
        });
    }

    /**
     * Same flow as `getSearchFriends`, but the query goes to the contact search endpoint under
     * "name". Rows may be people or groups, told apart by their type.
     */
    private void getSearchLinkMan(String name) {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("name", name);
        MyHttpClient.get(getApplicationContext(), "https://user.app.example/appApi/searchLinkMan", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Search-mode replies are also kept in `entity`, which the item click handler
                    // reads through the adapter for group ids and user ids.
                    entity = JSON.parseObject(response.toString(), NewFriendsEntity.class);

                    if (entity.getResult().equals("1")) {
                        if(entity.getData() != null && entity.getData().size() > 0) {
                            header.setText("搜索结果");
                            fillView(entity.getData());
                        } else {
                            header.setText("");
                            listView.setAdapter(null);
                            CustomToast.showToast(getApplicationContext(), "无搜索结果");
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), entity.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(getApplicationContext(), "加载失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "":errorResponse.toString());
                // The progress indicator is hidden after logging, so a failed request does not
                // leave it showing.
                hideProgress();
            }
        });
    }
}
