package com.zendalor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.activity.MessageListActivity;
import com.zendalor.activity.NoticeListActivity;
import com.zendalor.entity.MessageEntity;
import com.zendalor.entity.MessageEntity.Data;
import com.zendalor.http.MyHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageRightFragment extends CommFragment {
    private RefreshBrocast receiver = new RefreshBrocast();
    private PullToRefreshListView listView;
    private MyAdapter myAdapter;

    private Context context;
    private List<Data> data;

    public MessageRightFragment() {

    }

    public MessageRightFragment(Context ct) {
        this.context = ct;
    }

    public MessageRightFragment(Context ct, List<Data> data) {
        this.context = ct;
        this.data = data;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment the system re-creates comes through the empty constructor: its context is set here.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message_right_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addListener();
        if (data != null && data.size() > 0) {
            fillView(data);
        } else {
            getMessageList();
        }


        getActivity().registerReceiver(receiver, new IntentFilter("get_new_temp_msg"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void fillView(List<Data> data) {
        boolean isHasNew = false;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            String isNew;
            if (data.get(i).getIsNew() == null) {
                isNew = "0";
            } else {
                isNew = data.get(i).getIsNew();
            }
            if (isNew.equals("1")) {
                isHasNew = true;
                break;
            }
        }
        if (isHasNew) {
            Intent intent = new Intent();
            intent.setAction("show_badge_view");
            intent.putExtra("type", "right");
            getActivity().sendBroadcast(intent);
            RadioButton button = (RadioButton) getActivity().findViewById(R.id.message_right);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_new, 0);
        } else {
            Intent intent = new Intent();
            intent.setAction("dismiss_badge_view");
            intent.putExtra("type", "right");
            getActivity().sendBroadcast(intent);
            RadioButton button = (RadioButton) getActivity().findViewById(R.id.message_right);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (myAdapter != null) {
            myAdapter.refreshAdapter(data);
        } else {
            myAdapter = new MyAdapter(context, data);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position 0 is the pull-to-refresh header
                String type = myAdapter.getType(position - 1);
                String userId = myAdapter.getUserId(position - 1);
                String groupType = myAdapter.getGroupType(position - 1);
                String groupId = myAdapter.getGroupId(position - 1);
                String name = myAdapter.getName(position - 1);
                String groupName = myAdapter.getGroupName(position - 1);
                LogUtil.getLogger().d("type:" + type);
                LogUtil.getLogger().d("userId:" + userId);
                LogUtil.getLogger().d("groupType:" + groupType);
                LogUtil.getLogger().d("groupId:" + groupId);
                LogUtil.getLogger().d("groupName:" + groupName);
                if (type.equals("notices") || type.equals("news")) {
                    Intent intent = new Intent(context, NoticeListActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (type.equals("message") || type.equals("group")) {
                    Intent intent = new Intent(context, MessageListActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("userId", userId);
                    intent.putExtra("groupType", groupType);
                    intent.putExtra("groupId", groupId);
                    if (type.equals("message")) {
                        intent.putExtra("name", name);
                    } else if (type.equals("group")) {
                        intent.putExtra("name", groupName);
                    }
                    startActivity(intent);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }
        });


    }

    public void getMessageList() {
        RequestParams params = new RequestParams();
        params.put("accessToken",
                getCoreApplication().getPreferenceConfig().getString(
                        "accessToken", ""));

        MyHttpClient.get(getCoreApplication(),
                "https://user.msgapp.example/information/appApi/temporaryMessage", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        listView.onRefreshComplete();
                        try {
                            LogUtil.getLogger().d(response.toString());
                            MessageEntity messageEntity = JSON.parseObject(response.toString(),
                                    MessageEntity.class);
                            if (messageEntity.getResult().equals("1")) {
                                if (messageEntity.getData() != null) {
                                    fillView(messageEntity.getData());
                                }
                            } else {
                                CustomToast.showToast(getCoreApplication(), messageEntity.getErrorMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        listView.onRefreshComplete();
                        LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
                    }
                });
    }


    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private Context context;
        private List<Data> data;

        public MyAdapter(Context context, List<Data> data) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.data = data;
        }

        public void refreshAdapter(List<Data> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public String getType(int position) {
            return data.get(position).getType() == null ? "" : data.get(position).getType();
        }

        public String getUserId(int position) {
            return data.get(position).getUserId() == null ? "" : data.get(position).getUserId();
        }

        public String getName(int position) {
            return data.get(position).getName() == null ? "" : data.get(position).getName();
        }

        public String getGroupType(int position) {
            return data.get(position).getGroupType() == null ? "" : data.get(position).getGroupType();
        }

        public String getGroupId(int position) {
            return data.get(position).getGroupId() == null ? "" : data.get(position).getGroupId();
        }

        public String getGroupName(int position) {
            return data.get(position).getGroupName() == null ? "" : data.get(position).getGroupName();
        }

        public String getContent(int position) {
            return data.get(position).getContent() == null ? "" : data.get(position).getContent();
        }

        public String getSendTime(int position) {
            return data.get(position).getSendTime() == null ? "" : data.get(position).getSendTime();
        }

        public boolean isNew(int position) {
            String isNew = data.get(position).getIsNew();
            if (isNew != null) {
                return isNew.equals("1") ? true : false;
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView view = null;
            if (convertView == null) {
                view = new MyView();
                convertView = mInflater.inflate(
                        R.layout.activity_message_main_list_item, parent, false);
                view.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                view.itemNew = (ImageView) convertView.findViewById(R.id.item_new);
                view.itemName = (TextView) convertView.findViewById(R.id.item_name);
                view.itemContent = (TextView) convertView.findViewById(R.id.item_content);
                view.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(view);
            } else {
                view = (MyView) convertView.getTag();
            }

            if (getType(position).equals("notices")) {
                view.itemIcon.setImageResource(R.drawable.message_notice);
                view.itemName.setText("通知");
            } else if (getType(position).equals("news")) {
                view.itemIcon.setImageResource(R.drawable.message_news);
                view.itemName.setText("新闻");
            } else if (getType(position).equals("message")) {
                mImageLoader.displayImage("http://user.msgapp.example/ajax/profileImg?type=1&userId=" + getUserId(position)
                        , view.itemIcon, R.drawable.message_default_img, Options.roundOptions);
                view.itemName.setText(getName(position));
            } else if (getType(position).equals("group")) {
                if (getGroupType(position).equals("group")) {
                    view.itemIcon.setImageResource(R.drawable.contact_group_icon);
                } else {
                    view.itemIcon.setImageResource(R.drawable.contact_talk_icon);
                }
                view.itemName.setText(getGroupName(position));
            }
            if (isNew(position)) {
                view.itemNew.setVisibility(View.VISIBLE);
            } else {
                view.itemNew.setVisibility(View.INVISIBLE);
            }
            view.itemTime.setText(getSendTime(position));
            view.itemContent.setText(getContent(position).length() > 0 ? getContent(position) : "[图片]");
            return convertView;
        }
    }

    static class MyView {
        ImageView itemIcon;
        ImageView itemNew;
        TextView itemName;
        TextView itemContent;
        TextView itemTime;
    }

    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            getMessageList();
            super.onPostExecute(result);
        }
    }

    private class RefreshNewMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessageList();
        }
    }

    private class RefreshBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessageList();
        }
    }
}
