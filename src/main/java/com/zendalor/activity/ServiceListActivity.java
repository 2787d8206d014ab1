/*
 * Lists all of the user's services in a pull-to-refresh list with pulling turned off. Each row can
 * be added or removed in place, or opened in ServiceDetailActivity. Loading posts the access
 * token, and when the result is "1" with a non-empty data list the list goes to the adapter, which
 * is created on first use. A row's arrow icon calls addServer or delServer, whose callbacks update
 * the row at index pos and rebind. A detail page that changed something comes back with result 1,
 * which sets refresh and reloads; refresh in turn makes this screen return result 1 to its own
 * caller.
 */
package com.zendalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.AddServerEntity;
import com.zendalor.entity.ResponseEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.entity.UserServerEntity;
import com.zendalor.http.MyHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceListActivity extends CommonActivity {

    private PullToRefreshListView listView;

    /**
     * Holds the last parsed list response; the add and delete callbacks change items of its data
     * list directly.
     */
    private UserServerEntity userServerEntity = new UserServerEntity();

    private MyAdapter myAdapter;

    /**
     * True once a detail page reported a change; it is passed upward as result code 1 on exit.
     */
    private boolean refresh = false;
    //当前操作的业务
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // The request starts before findView runs, and only its response handler reaches listView,
        // through fillView.
        getAllUserServer(true);
        findView();
        addListener();
    }

    private void findView() {
        findTitle();
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        // DISABLED turns off the pull gestures, so the list is reloaded only through
        // getAllUserServer.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        title.setText(R.string.service_list);
    }

    private void fillView() {
        // After the first load the adapter is reused, so a reload swaps its list and notifies
        // instead of setting a new adapter on the list.
        if (myAdapter != null) {
            myAdapter.refrshAdapter(userServerEntity.getData());
        } else {
            myAdapter = new MyAdapter(this, userServerEntity.getData());
            listView.setAdapter(myAdapter);
        }

    }

    @Override
    public void onBackPressed() {
        // Same result contract as ServiceDetailActivity: code 1 tells the caller something
        // changed.
        if (refresh) {
            setResult(1, getIntent());
            finish();
        } else {
            finish();
        }
    }

    private void addListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (refresh) {
                    setResult(1, getIntent());
                    finish();
                } else {
                    finish();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceListActivity.this, ServiceDetailActivity.class);
                // The click position is taken as one higher than the adapter index, so data row 0
                // is reached at position 1. The ServerEntity travels as a serializable extra.
                intent.putExtra("serverEntity", (ServerEntity) myAdapter.getItem(position - 1));
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail page's "changed" result triggers a reload; a plain back press from there
        // fetches nothing.
        if (requestCode == 1 && resultCode == 1) {
            refresh = true;
            getAllUserServer(true);
        }
    }

    // 服务列表展示
    private void getAllUserServer(boolean exitService) {

        // Progress is hidden on every path: after the try block on success, and first thing on
        // failure.
        showProgress();
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString(
                "accessToken", ""));
        MyHttpClient.post(getApplicationContext(), "https://user.appserver.example/appApi/getAllUserServer", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response);
                            userServerEntity = JSON.parseObject(response.toString(),
                                    UserServerEntity.class);
                            // A result other than "1", or a null or empty data list, leaves
                            // whatever the adapter showed before. Parsing errors fall into the
                            // catch and show the load-failure toast.
                            if (userServerEntity.getResult().equals("1")) {
                                if (userServerEntity.getData() != null
                                        && userServerEntity.getData().size() > 0) {
                                    fillView();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(), "加载失败");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        hideProgress();
                        LogUtil.getLogger().d(
                                errorResponse == null ? "" : errorResponse.toString());
                    }
                });

    }

    // 取消服务
    private void delServer(String serverToken) {
        // Sends the access token and the tapped row's service token, using the core application as
        // the request context.
        showProgress();
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString(
                "accessToken", ""));
        params.put("serverToken", serverToken);
        MyHttpClient.get(getCoreApplication(), "https://user.appserver.example/appApi/delServer", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {

                            LogUtil.getLogger().d(response);
                            ResponseEntity responseEntity = JSON.parseObject(
                                    response.toString(), ResponseEntity.class);
                            // On success the row at pos is marked "0", so its arrow shows the add
                            // icon on the rebind; any other result shows the server's message.
                            if (responseEntity.getResult().equals("1")) {
                                // Relies on pos still pointing at the row whose arrow started this
                                // request.
                                userServerEntity.getData().get(pos).setInstall("0");
                                myAdapter.refrshAdapter(userServerEntity.getData());
                                Intent intent = new Intent();
                                intent.setAction("com.refrsh.pageadapter");
                                // Same broadcast as after an add, so listening components learn of
                                // the change.
                                sendBroadcast(intent);
                                CustomToast.showToast(getApplicationContext(),
                                        "服务取消成功");
                            } else {
                                CustomToast.showToast(getApplicationContext(),
                                        responseEntity.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(), "服务取消失败");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        LogUtil.getLogger().d(errorResponse);
                        hideProgress();
                    }
                });
    }

    // 添加服务
    private void addServer(String serverToken) {

        // Progress is hidden after the try block on success and in onFailure.
        showProgress();
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString(
                "accessToken", ""));
        params.put("serverToken", serverToken);
        MyHttpClient.get(getApplicationContext(), "https://user.appserver.example/appApi/addServer", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response);
                            AddServerEntity addServerEntity = JSON.parseObject(
                                    response.toString(), AddServerEntity.class);
                            // Unlike delServer, a result other than "1" shows no message.
                            if (addServerEntity.getResult().equals("1")) {
                                // Marks row pos installed, so the next bind shows the remove icon
                                // and a second tap calls delServer.
                                userServerEntity.getData().get(pos).setInstall("1");
                                myAdapter.refrshAdapter(userServerEntity.getData());
                                Intent intent = new Intent();
                                intent.setAction("com.refrsh.pageadapter");
                                sendBroadcast(intent);
                                CustomToast.showToast(getApplicationContext(), "服务添加成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(), "服务添加失败");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        LogUtil.getLogger().d(
                                errorResponse == null ? "" : errorResponse.toString());
                        hideProgress();
                    }
                });

    }


    /**
     * Adapter over the activity's ServerEntity list. It keeps a reference to the list it was
     * given, so in-place setInstall changes appear once refrshAdapter notifies.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<ServerEntity> data;
        private Context context;

        public MyAdapter(Context context, List<ServerEntity> data) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.data = data;
        }

        /**
         * Replaces the list and notifies, which rebinds the visible rows.
         */
        public void refrshAdapter(List<ServerEntity> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Gives the arrow handler the token of the tapped row.
         */
        public String getServerToken(int position){
            return data.get(position).getServerToken();
        }
        @Override
        public long getItemId(int position) {
            // Always 0; nothing in this class reads item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyView view;
            // Rows are inflated once and then recycled, and the MyView holder stored as the tag
            // spares repeated findViewById calls.
            if (convertView == null) {
                view = new MyView();
                convertView = mInflater.inflate(R.layout.activity_service_list_item, parent, false);
                view.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                view.itemName = (TextView) convertView.findViewById(R.id.item_name);
                view.itemContent = (TextView) convertView.findViewById(R.id.item_content);
                view.itemArrow = (ImageView) convertView.findViewById(R.id.item_arrow);
                convertView.setTag(view);
            } else {
                view = (MyView) convertView.getTag();
            }
            mImageLoader.displayImage(data.get(position).getIcon(), view.itemIcon);
            view.itemName.setText(data.get(position).getName());
            // The description is rendered as HTML markup.
            view.itemContent.setText(Html.fromHtml(data.get(position).getDesc()));
            // The flag is captured at bind time, so a tap acts on the state shown until the row is
            // rebound after a refresh.
            final String install = data.get(position).getInstall();
            // Any value other than "1" shows the add icon, but the click handler acts only on "0"
            // or "1".
            if (install.equals("0"))
                view.itemArrow.setImageResource(R.drawable.main_service_add);
            else if (install.equals("1"))
                view.itemArrow.setImageResource(R.drawable.main_service_del);
            else
                view.itemArrow.setImageResource(R.drawable.main_service_add);

            // A fresh listener is set on every bind, replacing the one left from the row this
            // recycled view showed before.
            view.itemArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row for the add or delete callback, which indexes
                    // userServerEntity's data with it.
                    pos = position;
                    if (install.equals("0")) {
                        addServer(getServerToken(position));
                    } else if (install.equals("1")) {
                        delServer(getServerToken(position));
                    }
                }
            });

            return convertView;
        }
    }
    /**
     * Holds one row's child views and is stored in the row view's tag.
     */
    static class MyView {
        ImageView itemIcon;
        TextView itemName;
        TextView itemContent;
        ImageView itemArrow;
    }
}
