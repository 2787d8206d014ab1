/*
 * Shows one service passed in by the caller and lets the user either open it or add it to their
 * account. onCreate binds the views, fills them from the ServerEntity extra, then wires the
 * listeners. The button's meaning follows the entity's install flag: "1" opens WebActivity and "0"
 * calls the add endpoint. A successful add flips that flag and sets refresh, so leaving returns
 * result code 1 and the launching list reloads.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.zendalor.R;
import com.zendalor.entity.AddServerEntity;
import com.zendalor.entity.ServerEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceDetailActivity extends CommonActivity{

    //业务图标
    private  ImageView icon;
    //业务名称
    private TextView name;
    //业务内容
    private TextView content;
    //查看/添加按钮
    private Button button;
    //业务实体对象
    private ServerEntity serverEntity;

    /**
     * Replaced by each parsed add response; only its result field is read.
     */
    private AddServerEntity addServerEntity = new AddServerEntity();

    /**
     * Set once an add succeeds, and decides whether leaving reports result code 1 to the caller.
     */
    private boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        findView();
        fillView();
        addListener();
    }

    private void findView(){
        findTitle();
        title.setText(R.string.service_detail);
        icon = (ImageView)findViewById(R.id.item_icon);
        name = (TextView)findViewById(R.id.item_name);
        content = (TextView)findViewById(R.id.item_content);
        button =(Button)findViewById(R.id.item_button);
    }
    private void fillView(){
        // Requires the "serverEntity" extra; ServiceListActivity supplies it when a row is tapped.
        serverEntity = (ServerEntity)getIntent().getSerializableExtra("serverEntity");
        mImageLoader.displayImage(serverEntity.getIcon(),icon);
        name.setText(serverEntity.getName());
        String  desc = serverEntity.getDesc();
        // A null or empty description leaves the layout's default text in place instead of being
        // parsed as HTML.
        if(desc != null && desc.length() > 0){
            content.setText(Html.fromHtml(desc));
        }
        String install = serverEntity.getInstall();
        // Only "1" and "0" set the button visible. Any other non-null value leaves the visibility
        // the layout gave it. Null makes it invisible, which still reserves its space.
        if(install != null){
            if(install.equals("1")){
                button.setText("立即查看");
                button.setVisibility(View.VISIBLE);
            }else if(install.equals("0")){
                button.setVisibility(View.VISIBLE);
                button.setText("立即添加");
            }
        }else{
            button.setVisibility(View.INVISIBLE);
        }

    }
    @Override
    public void onBackPressed() {
        // Result code 1 with the launching intent is exactly what
        // ServiceListActivity.onActivityResult checks before reloading; without refresh the caller
        // just resumes.
        if(refresh){
            setResult(1,getIntent());
            finish();
        }else{
            finish();
        }
    }
    private void addListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so the title-bar back button reports the same result as
                // the system back key.
                if(refresh){
                    setResult(1,getIntent());
                    finish();
                }else{
                    finish();
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so after a successful add the same button opens
                // the service instead of adding it again.
                String s = serverEntity.getInstall();
                if(s.equals("1")){
                    // WebActivity receives the URL, login flag, service token and display name it
                    // needs to load the service page.
                    Intent intent = new Intent(ServiceDetailActivity.this,WebActivity.class);
                    intent.putExtra("serverUrl",serverEntity.getServerUrl());
                    intent.putExtra("serverIsLogin",serverEntity.getServerIsLogin());
                    intent.putExtra("serverToken",serverEntity.getServerToken());
                    intent.putExtra("titleName",serverEntity.getName());
                    startActivity(intent);
                }else if(s.equals("0")){
                    addServer();
                }
            }
        });
    }
    /**
     * Sends the stored access token plus this service's token; the progress indicator shown here
     * is hidden in both callbacks.
     */
    private void addServer(){
        showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("accessToken",getCoreApplication().getPreferenceConfig().getString("accessToken",""));
        requestParams.put("serverToken",serverEntity.getServerToken());
        MyHttpClient.get(getApplicationContext(), "https://user.appserver.example/appApi/addServer", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response);
                    addServerEntity = JSON.parseObject(response.toString(),AddServerEntity.class);
                    // Any result other than "1" is ignored without a message, while a parse error
                    // or a missing result lands in the catch and shows the failure toast.
                    if (addServerEntity.getResult().equals("1")) {
                        button.setText("立即查看");
                        // Updating the entity keeps the click handler in step with the new label.
                        serverEntity.setInstall("1");
                        refresh = true;
                        Intent intent = new Intent();
                        // Tells any registered receiver that the user's set of services changed.
                        intent.setAction("com.refrsh.pageadapter");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(getApplicationContext(), "服务添加失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
                LogUtil.getLogger().d(errorResponse==null ? "" : errorResponse.toString());
            }
        });
    }

}
