/*
 * Polls a message endpoint and turns each reply into broadcasts, inside a four-tab activity group.
 * onCreate starts a Timer and posts one Handler message at once. Each timer tick posts another
 * message, and every message makes mHandler call getMessageList. A successful reply is parsed into
 * MessageEntity, and fillView scans its data for an item marked new, then broadcasts
 * show_badge_view or dismiss_badge_view followed by get_new_temp_msg and get_new_msg. The four tab
 * getters return parallel arrays, where index i of each describes the same tab.
 */
package com.zendalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.entity.MessageEntity;
import com.zendalor.http.MyHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivityGroup extends AbsActivityGroup {
    Timer timer = new Timer();
    /**
     * 3 * 60 * 1000 = 180000 ms, used both as the first delay and as the repeat interval.
     */
    long refreshPeriod = 3 * 60 * 1000;// 3分钟自动刷新消息列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The first timed fetch comes only after one full period, so the immediate message on the
        // next line covers the start; without it the list would wait 180000 ms.
        timer.schedule(timerTask, refreshPeriod, refreshPeriod);
        mHandler.sendEmptyMessage(0);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_group_bottom_layout;
	}

	@Override
	protected int[] getRadioButtonIds() {
		// Order must match the image, text and class arrays: all four have four entries, and entry
		// 1 is the message tab in each.
		return new int[] { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,
			 R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3};
	}

	@Override
	protected int[] getRadioButtonImageIds() {
		return new int[] { R.drawable.main_service, R.drawable.main_message,
				R.drawable.main_contact,
				 R.drawable.main_setting };
	}

	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] { "服务", "消息", "联系人",  "设置" };
	}

	@Override
	public Class<? extends Activity>[] getClasses() {
		return new Class[] { 
				MainServiceActivity.class,
				MainMessageActivity.class,
				MainContactActivity.class, 
				MainSettingActivity.class };
	}
	   
	@Override
	public void onBackPressed() {
		// Back presses go to whichever child activity the LocalActivityManager reports as current,
		// so each tab decides what back does.
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
	
	   /**
	    * Runs on the Timer's own background thread, so it only posts a message and leaves the
	    * network call to mHandler.
	    */
	   TimerTask timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            mHandler.sendEmptyMessage(0);
	        }
	    };

	    /**
	     * Built with the no-argument constructor, so it uses the looper of the thread that
	     * constructs the activity. The message value 0 is never read.
	     */
	    Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            getMessageList();
	        }
	    };
	    
	    public void getMessageList() {
	        RequestParams params = new RequestParams();
	        // The token comes from preferences and is sent as an empty string when none is stored.
	        params.put("accessToken",BaseApplication.getApplication().getPreferenceConfig().getString("accessToken", ""));
	        MyHttpClient.get(BaseApplication.getApplication(), "https://user.app.example/information/appApi/message", params,
	                new JsonHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                        super.onSuccess(statusCode, headers, response);
	                        try {
	                            LogUtil.getLogger().d(response.toString());
	                            MessageEntity messageEntity = JSON.parseObject(response.toString(),MessageEntity.class);
	                            // Only result "1" with a data list updates the badge. An empty
	                            // list dismisses it. A null result throws here and is caught below.
	                            if (messageEntity.getResult().equals("1")) {
	                                if (messageEntity.getData() != null) {
	                                    fillView(messageEntity.getData());
	                                }
	                            }

	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	                        super.onFailure(statusCode, headers, throwable, errorResponse);
	                        // errorResponse may be null, and in that case an empty string is
	                        // logged.
	                        LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
	                    }
	                });
	    }

	    private void fillView(List<MessageEntity.Data> data) {
	        int size = data.size();
	        boolean showNew = false;
	        String isNew = "";

	        // Stops at the first item whose isNew is "1", and a null isNew counts as "0". Example:
	        // the values null, "0", "1" set showNew at index 2 and skip the rest.
	        for (int i = 0; i < size; i++) {
	            if (data.get(i).getIsNew() == null) {
	                isNew = "0";
	            } else {
	                isNew = data.get(i).getIsNew();
	            }
	            if (isNew.equals("1")) {
	                showNew = true;
	                break;
	            }
	        }
	        //判断未读消息是否为空来显示"新消息"图标
	        if(showNew){
	            Intent intent = new Intent();
	            intent.setAction("show_badge_view");
	            intent.putExtra("type", "left");
	            // Both badge broadcasts carry type "left"; only the action differs.
	            sendBroadcast(intent);
	        }else{
	        	Intent intent = new Intent();
	            intent.setAction("dismiss_badge_view");
	            intent.putExtra("type", "left");
	            sendBroadcast(intent);
	        }
	        
	        // The two refresh broadcasts are sent after the badge broadcast on every successful
	        // fetch.
	        Intent intentRefreshTempMsg = new Intent();
			intentRefreshTempMsg.setAction("get_new_temp_msg");
			sendBroadcast(intentRefreshTempMsg);

			Intent intentRefreshMsg = new Intent();
			intentRefreshMsg.setAction("get_new_msg");
			sendBroadcast(intentRefreshMsg);
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (timer != null) {
	            // Cancelling discards the scheduled task, so no further ticks post messages.
	            timer.cancel();
	        }
	    }
}
