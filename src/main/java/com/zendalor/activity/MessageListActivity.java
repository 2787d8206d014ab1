/*
 * Shows one chat conversation in a pull-to-refresh list, either one-to-one when type is "message"
 * or a group when type is "group". It fetches records from a message-record endpoint and posts
 * text or image messages to a send endpoint. onCreate loads an initial batch and starts a Timer
 * that broadcasts "repeating" every refreshPeriod ms. The registered AlarmReceiver then calls
 * getRefreshData, which appends records newer than the last loaded one, or reloads when nothing is
 * loaded. Pulling down runs HeaderRefreshTask, which prepends records older than the first loaded
 * one. chatList is the shared state that every fetch replaces or extends and hands to MyAdapter,
 * and the timer and receiver live from onCreate to onDestroy.
 */
package com.zendalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.AndroidVersionCheckUtils;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.R;
import com.zendalor.entity.ChatEntity;
import com.zendalor.entity.ShareEntity;
import com.zendalor.http.MyHttpClient;
import com.zendalor.service.PollingService;
import com.zendalor.util.PollingUtils;
import com.zendalor.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.taig.pmc.PopupMenuCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageListActivity extends CommonActivity {
	
	/**
	 * Mode from the "type" intent extra; "message" and "group" are the only values the code
	 * branches on, and any other value hides the title action and sends no recipient fields.
	 */
	private String type = "";
	private String userId = "";
	/**
	 * Current user's id from preferences; each record's user id is compared with it to decide
	 * whether a row is the user's own.
	 */
	private String myId = "";
	private String groupType = "";
	private String groupId = "";
	/**
	 * Time of the first, oldest loaded record, set by HeaderRefreshTask and sent as the "time"
	 * cursor of the "old" query.
	 */
	private String timeStamp = "";
	/**
	 * Time of the last, newest loaded record; a non-empty value is the precondition for asking for
	 * newer records.
	 */
	private String time = "";
	private String name = "";
	private PullToRefreshListView listView;
	private ImageView pictureAdd;
	private EditText messageInput;
	private Button messageSend;
	private InputMethodManager imm;
	private Button takePhoto;
	private Button choicePicture;
	private LinearLayout bottomLayout;
	private MyAdapter myAdapter;
	private ClipboardManager cm;
	private Animation rotateAnimation;
	
	/**
	 * Records currently shown, oldest first; the initial load replaces it, "new" queries extend it
	 * at the end and "old" queries at the front.
	 */
	private List<ChatEntity.Data> chatList = new ArrayList<ChatEntity.Data>();
	/**
	 * Latest batch from the "new" query, merged into chatList only when it is later than the
	 * current last record.
	 */
	private List<ChatEntity.Data> chatListNew = new ArrayList<ChatEntity.Data>();
	/**
	 * Latest batch from the "old" query; after a non-empty load this list object becomes chatList,
	 * with the previous records appended.
	 */
	private List<ChatEntity.Data> chatListMore = new ArrayList<ChatEntity.Data>();
	
	/**
	 * View type codes for MyAdapter: IMVT_TO_MSG marks the current user's own records and
	 * IMVT_COM_MSG everyone else's. Both must stay below the 2 returned by getViewTypeCount.
	 */
	public interface IMsgViewType {
		static final int IMVT_COM_MSG = 0;
		static final int IMVT_TO_MSG = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// From Honeycomb on, the service object is the content ClipboardManager, which extends the
		// text one, so both branches store into the same text-clipboard field.
		if (AndroidVersionCheckUtils.hasHoneycomb()) {
			cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        } else {
        	cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
		// The chat parameters come only from the launching intent; userId, groupType, groupId and
		// name are later copied into every query and send request.
		type = this.getIntent().getStringExtra("type");
		userId = this.getIntent().getStringExtra("userId");
		groupType = this.getIntent().getStringExtra("groupType");
		groupId = this.getIntent().getStringExtra("groupId");
		name = this.getIntent().getStringExtra("name");
		myId = getCoreApplication().getPreferenceConfig().getString("userId", "");
		// The request is only issued here; its response is handled after onCreate returns, by
		// which time findView has bound listView for fillView.
		getMessageRecord(true);
		findView();
		addListener();
		// The receiver is registered before the timer starts, so the first "repeating" broadcast
		// has a listener; onDestroy unregisters it.
		registerReceiver(alarmReceiver, new IntentFilter("repeating"));
		// The first tick comes after refreshPeriod (5000 ms) and then every 5000 ms.
		timer.schedule(timerTask, refreshPeriod, refreshPeriod);
		// A share payload in the intent opens a confirmation dialog that sends it as a text
		// message.
		ShareEntity shareEntity = (ShareEntity)this.getIntent().getSerializableExtra("share_data_key");
		if (shareEntity != null) {
			shareDialog(shareEntity);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Called on each timer broadcast. With records loaded it asks only for newer ones, and only
	 * when time is non-empty. With an empty list it repeats the initial load. chatList can be null
	 * after a load whose data field was absent, and that case also falls to a full reload.
	 */
	private void getRefreshData() {
		LogUtil.getLogger().d(chatList == null ? 0 : chatList.size());
		LogUtil.getLogger().d(time);
		if (chatList != null && chatList.size() > 0) {
			if (time != null && time.length() > 0) {
				getMessageRecordNew();
			}
		} else {
			getMessageRecord(false);
		}
	}
	
  	@Override
  	public void onResume() {
  		super.onResume();
		
  		// The polling service is started on every resume and stopped in onStop and onDestroy, so
  		// it runs only while the screen is visible.
  		PollingUtils.startPollingService(MessageListActivity.this, 2, PollingService.class, "com.zendalor.service.PollingService");
  	}
	@Override
	protected void onStop() {
		PollingUtils.stopPollingService(MessageListActivity.this, PollingService.class, "com.zendalor.service.PollingService");
		super.onStop();
	}
  	@Override
  	public void onDestroy() {
  		// The receiver and timer stay active through onStop and are released only here, so timer
  		// refreshes continue while the activity is stopped but not yet destroyed.
  		unregisterReceiver(alarmReceiver);
		PollingUtils.stopPollingService(MessageListActivity.this, PollingService.class, "com.zendalor.service.PollingService");
		if (timer != null) {
			timer.cancel();
		}
  		super.onDestroy();
  	}
  	/**
  	 * The title action button is a refresh icon for one-to-one chats and a settings entry for
  	 * chats whose groupType is "group". Every other combination hides it as INVISIBLE, so it keeps
  	 * its space in the title bar.
  	 */
  	private void findView() {
  		findTitle();
  		listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
  		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		title.setText(R.string.service_list);
		pictureAdd = (ImageView) findViewById(R.id.message_add);
		messageInput = (EditText) findViewById(R.id.message_input);
		messageSend = (Button) findViewById(R.id.message_send);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		takePhoto = (Button) findViewById(R.id.take_photo);
		choicePicture = (Button) findViewById(R.id.choice_picture);
		title.setText(name);
		if (type.equals("message")) {
			go.setImageResource(R.drawable.com_refresh);
			go.setVisibility(View.VISIBLE);
		} else if (type.equals("group")) {
			if (groupType.equals("group")) {
				go.setImageResource(R.drawable.contact_group_setting);
				go.setVisibility(View.VISIBLE);
			} else {
				go.setVisibility(View.INVISIBLE);
			}
		} else {
			go.setVisibility(View.INVISIBLE);
		}
  	}
  	
  	/**
  	 * Creates the adapter on the first call and only swaps its list afterwards. Callers that use
  	 * myAdapter directly rely on a non-empty chatList, which implies this method has already run.
  	 */
  	private void fillView(List<ChatEntity.Data> data) {
  		if (myAdapter != null) {
  			myAdapter.refreshAdapter(data);
  		} else {
  			myAdapter = new MyAdapter(this, data);
  			listView.setAdapter(myAdapter);
  		}
  	}
  	
  	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In message mode it fetches newer records and spins this button until either response
		// callback clears the animation. In group mode it opens group settings with request code
		// 110, which onActivityResult handles.
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("message")) {
					if (time != null && time.length() > 0) {
						getMessageRecordNew();
						rotateAnimation = AnimationUtils.loadAnimation(MessageListActivity.this, R.anim.rotate_refresh);
						LinearInterpolator lin = new LinearInterpolator();  
						rotateAnimation.setInterpolator(lin);  
		        		if (rotateAnimation != null) {
		        			v.startAnimation(rotateAnimation);
		        		}
					}
				} else if (type.equals("group")) {
					Intent intent = new Intent(MessageListActivity.this, GroupSettingActivity.class);
					intent.putExtra("groupType", groupType);
					intent.putExtra("groupId", groupId);
					intent.putExtra("name", name);
					startActivityForResult(intent, 110);
				}
			}
		});
		
		// The add button toggles the picture panel. Opening the panel also hides the soft keyboard
		// so the two don't overlap, and the icon changes to match the panel state.
		pictureAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomLayout.getVisibility() == View.GONE) {
					bottomLayout.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(messageInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					pictureAdd.setImageResource(R.drawable.message_sen_miss);
				} else if (bottomLayout.getVisibility() == View.VISIBLE) {
					pictureAdd.setImageResource(R.drawable.message_sen_show);
					bottomLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// Tapping the input closes the picture panel, so the panel and the keyboard are not shown
		// together.
		messageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					pictureAdd.setImageResource(R.drawable.message_sen_show);
					bottomLayout.setVisibility(View.GONE);
				}
			}
		});
		messageSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is never sent. The input is cleared only after the server reports
				// result "1", so a failed send leaves the text in place.
				if (messageInput.getText().toString().length() > 0) {
					sendMessageText(messageInput.getText().toString());
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
        });
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCamera();
			}
		});
		choicePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGallery();
			}
		});
		// Pulling from the start loads older history through HeaderRefreshTask instead of
		// reloading the list.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new HeaderRefreshTask().execute();
			}
		});
  	}
  	
    /**
     * The background step only sleeps 2 seconds and returns null, so the pull header stays shown
     * for at least 2 s before the "old" query starts on the main thread.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			try {
				// With an empty or null list this read throws and is caught, leaving timeStamp at
				// its previous value ("" at first). A non-empty timeStamp starts the older-record
				// query, whose callbacks end the refresh; otherwise the refresh ends here.
				timeStamp = chatList.get(0).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (timeStamp.length() > 0) {
				getMessageRecordMore();
			} else {
				listView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any return from the group settings screen (request 110), whatever its resultCode, closes
    	// this chat and reports RESULT_OK to the caller.
    	if (requestCode == 110) {
    		setResult(RESULT_OK);
    		finish();
    	}
    }
	@Override
	public void onReturnImageUri(String imageUri) {
		super.onReturnImageUri(imageUri);
		if (imageUri != null) {
			sendMessageImg(imageUri);
		}
	}
	
  	/**
  	 * Each "repeating" broadcast from timerTask triggers exactly one getRefreshData call.
  	 */
  	public class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getRefreshData();
	    }
	}
  	AlarmReceiver alarmReceiver = new AlarmReceiver();
	  	
  	/**
  	 * Builds a popup with a single entry; choosing it puts the long-pressed message text on the
  	 * clipboard. Returning false leaves the menu event unconsumed.
  	 */
  	private void showPopu(View view, final String text) {
		PopupMenuCompat menu = PopupMenuCompat.newInstance(this, view);
		menu.getMenu().add("复制");
		menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getTitle().equals("复制")) {
					cm.setText(text);
				}
				return false;
			}
		});
		menu.show();
  	}
  	
  	/**
  	 * Initial load. It asks for up to 5 records with no time cursor, replaces chatList with the
  	 * result, keeps the last record's time for later "new" queries, and scrolls to the end.
  	 */
  	private void getMessageRecord(boolean timer) {
  		RequestParams params = new RequestParams();
  		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
  		params.put("userId", userId);
  		params.put("max", 5);
  		params.put("groupType", groupType);
		params.put("groupId", groupId);
  		MyHttpClient.get(getApplicationContext(), "https://user.messaging.example/information/appApi/messageRecord", params, new JsonHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  				super.onSuccess(statusCode, headers, response);
  				try {
  					LogUtil.getLogger().d(response.toString());
  					ChatEntity entity = JSON.parseObject(response.toString(), ChatEntity.class);
  					// Result "1" is the success code; any other result shows the server's
  					// errorMsg. Any parsing failure, such as a missing result, is caught and only
  					// logged.
  					if (entity.getResult().equals("1")) {
  						chatList = entity.getData();
  						if (chatList != null && chatList.size() > 0) {
  							// The list is oldest first, so its last entry holds the newest time,
  							// which is the cursor for "new" queries.
  							time = chatList.get(chatList.size() - 1).getTime();
  							LogUtil.getLogger().d(time);
  		  					fillView(chatList);
  		  					// The selection is posted so it runs after the list has laid out the
  		  					// rows just set.
  		  					listView.post(new Runnable() {
  		                        @Override
  		                        public void run() {
  		                        	listView.getRefreshableView().setSelection(listView.getBottom());
  		                        }
  		                    });
  						}
  					} else {
  						CustomToast.showToast(getApplicationContext(), entity.getErrorMsg());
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
  	
  	/**
  	 * Asks for up to 10 records newer than the last loaded one, using findType "new" and that
  	 * record's time. chatList must be non-empty, because get(size - 1) throws before any request
  	 * is sent; both callers check this.
  	 */
  	private void getMessageRecordNew() {
  		RequestParams params = new RequestParams();
  		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
  		params.put("userId", userId);
  		params.put("max", 10);
  		params.put("findType", "new");
  		LogUtil.getLogger().d(chatList.get(chatList.size() - 1).getTime());
  		params.put("time", chatList.get(chatList.size() - 1).getTime());
  		params.put("groupType", groupType);
		params.put("groupId", groupId);
  		MyHttpClient.get(getApplicationContext(), "https://user.messaging.example/information/appApi/messageRecord", params, new JsonHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  				super.onSuccess(statusCode, headers, response);
  				// Both outcomes stop the spinning animation on the title button that the refresh
  				// click started.
  				if (rotateAnimation != null) {
  					go.clearAnimation();
        		}
  				try {
  					LogUtil.getLogger().d(response.toString());
  					ChatEntity entity = JSON.parseObject(response.toString(), ChatEntity.class);
  					if (entity.getResult().equals("1")) {
  						chatListNew = entity.getData();
  						if (chatListNew != null && chatListNew.size() > 0) {
  							String newTime = chatListNew.get(0).getTime();
  							String oldTime = chatList.get(chatList.size() - 1).getTime();
  							// Times are numeric strings. The batch is appended only when its first
  							// record is later than the current last one. For example, with a last
  							// time of 1000, a batch starting at 1005 is appended and a batch
  							// starting at 1000 is dropped. A non-numeric time throws, and the
  							// outer catch drops the batch.
  							if (Long.parseLong(newTime) > Long.parseLong(oldTime)) {
  								chatList.addAll(chatListNew);
  								time = chatList.get(chatList.size() - 1).getTime();
  								LogUtil.getLogger().d(time);
  	  							myAdapter.refreshAdapter(chatList);
  	  							try {
	  	  		  					@SuppressWarnings("unused")
									String userIdnew = chatListNew.get(chatListNew.size() - 1).getUserId();
  	  		  					} catch (Exception e) {
  	  		  						e.printStackTrace();
  	  		  					}
  	  		  					listView.post(new Runnable() {
  	  		                        @Override
  	  		                        public void run() {
  	  		                        	listView.getRefreshableView().setSelection(listView.getBottom());
  	  		                        }
  	  		                    });
  							}
  						}
  					} else {
  						CustomToast.showToast(getApplicationContext(), entity.getMessage());
  					}
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}
  			@Override
  			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
  				super.onFailure(statusCode, headers, throwable, errorResponse);
  				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
  				if (rotateAnimation != null) {
  					go.clearAnimation();
        		}
  			}
  		});
  	}
  	
	/**
	 * Asks for up to 10 records older than timeStamp, using findType "old", and prepends them.
	 * Every path through both callbacks calls onRefreshComplete, so the pull header always closes.
	 */
	private void getMessageRecordMore() {
  		RequestParams params = new RequestParams();
  		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
  		params.put("userId", userId);
  		params.put("max", 10);
  		params.put("findType", "old");
  		params.put("time", timeStamp);
  		params.put("groupType", groupType);
		params.put("groupId", groupId);
  		MyHttpClient.get(getApplicationContext(), "https://user.messaging.example/information/appApi/messageRecord", params, new JsonHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  				super.onSuccess(statusCode, headers, response);
  				try {
  					LogUtil.getLogger().d(response.toString());
  					ChatEntity entity = JSON.parseObject(response.toString(), ChatEntity.class);
  					if (entity.getResult().equals("1")) {
  						chatListMore = entity.getData();
  						final int count = chatListMore.size();
  						if (chatListMore != null && count > 0) {
  							// The current records are appended onto the older batch and that list
  							// is adopted, so chatList stays oldest first. For example, 3 older
  							// records before 5 shown give 8, and the former first record moves to
  							// index 3.
  							chatListMore.addAll(chatList);
  							chatList = chatListMore;
  							myAdapter.refreshAdapter(chatListMore);
  							LogUtil.getLogger().d(count);
  		  					listView.post(new Runnable() {
  		                        @Override
  		                        public void run() {
  		                        	// Selecting just past the prepended rows keeps the reader near
  		                        	// the rows they were reading instead of jumping to the top;
  		                        	// with 3 new rows it selects index 4.
  		                        	listView.getRefreshableView().setSelection(count + 1);
  		                        }
  		                    });
  						}
  					} else {
  						CustomToast.showToast(getApplicationContext(), entity.getMessage());
  					}
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  				listView.onRefreshComplete();
  			}
  			@Override
  			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
  				super.onFailure(statusCode, headers, throwable, errorResponse);
  				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
  				listView.onRefreshComplete();
  			}
  		});
  	}
  	
  	/**
  	 * Posts the text with recipient fields chosen by type: the peer userId and name for one-to-one
  	 * chats, or the group ids and name for groups. The list is not updated here; it changes only
  	 * through the record queries.
  	 */
  	private void sendMessageText(String msg) {
  		RequestParams params = new RequestParams();
  		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
  		params.put("content", msg);
  		if (type.equals("message")) {
  			params.put("userId", userId);
  	  		params.put("name", name);
  		} else if (type.equals("group")) {
  			params.put("groupType", groupType);
  			params.put("groupId", groupId);
  			params.put("groupName", name);
  		}
  		MyHttpClient.post(getApplicationContext(), "https://user.messaging.example/information/appApi/sendMessage", params, new JsonHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  				super.onSuccess(statusCode, headers, response);
  				try {
  					LogUtil.getLogger().d(response.toString());
  					String result = "";
  					// Missing fields default to "", so a response without "result" counts as a
  					// failure and toasts whatever message is present.
  					if(!response.isNull("result")) {
  						result = response.getString("result");
  					}
  					String message = "";
  					if(!response.isNull("message")) {
  						message = response.getString("message");
  					}
  					if (result.equals("1")) {
  						messageInput.setText("");
  					} else {
  						CustomToast.showToast(getApplicationContext(), message);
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
	
  	/**
  	 * Uploads a local image as the multipart field "imgFile", with a random UUID as the file name
  	 * and type image/jpeg, plus the same recipient fields as text messages. The progress indicator
  	 * shown first is hidden on the file error path and in both response callbacks.
  	 */
  	private void sendMessageImg(String imageUri) {
  		showProgress();
  		RequestParams params = new RequestParams();
  		params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
  		try {
  			params.put("imgFile", new FileInputStream(imageUri.startsWith("file://") ? imageUri.substring(7, imageUri.length()) : imageUri), UUID.randomUUID().toString(), "image/jpeg");
  		} catch (FileNotFoundException e) {
  			e.printStackTrace();
  			// No picture to send: nothing is posted.
  			hideProgress();
  			CustomToast.showToast(getApplicationContext(), "发送图片失败");
  			return;
  		}
  		if (type.equals("message")) {
  			params.put("userId", userId);
  	  		params.put("name", name);
  		} else if (type.equals("group")) {
  			params.put("groupType", groupType);
  			params.put("groupId", groupId);
  			params.put("groupName", name);
  		}
  		MyHttpClient.post(getApplicationContext(), "https://user.messaging.example/information/appApi/sendMessage", params, new JsonHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  				super.onSuccess(statusCode, headers, response);
  				hideProgress();
  				try {
  					LogUtil.getLogger().d(response.toString());
  					String result = "";
  					if(!response.isNull("result")) {
  						result = response.getString("result");
  					}
  					String message = "";
  					if(!response.isNull("message")) {
  						message = response.getString("message");
  					}
  					if (!result.equals("1")) {
  						CustomToast.showToast(getApplicationContext(), message);
  					}
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  				listView.onRefreshComplete();
  			}
  			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
  				super.onFailure(statusCode, headers, throwable, errorResponse);
  				LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
  				hideProgress();
  			}
  		});
  	}
  	
  	/**
  	 * Compares the number of visible rows with the list's height in pixels. If that test fails, or
  	 * it passes and the window's soft input mode is 0, the list stacks from the bottom and always
  	 * scrolls to new rows. Otherwise it stacks from the top in normal transcript mode.
  	 */
  	private void scrollBottom() {
  		if (listView.getRefreshableView().getLastVisiblePosition() - listView.getRefreshableView().getFirstVisiblePosition() <= listView.getHeight()) {
  			if (getWindow().getAttributes().softInputMode == 0) {
  				listView.getRefreshableView().setStackFromBottom(true);
  				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
  			} else {
  				listView.getRefreshableView().setStackFromBottom(false);
  				listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
  			}
  		} else {
  			listView.getRefreshableView().setStackFromBottom(true);
  			listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
  		}
  	}
  	
  	/**
  	 * Shows the share title in brackets followed by its content. Confirming sends exactly that
  	 * text through sendMessageText and closes the dialog; cancelling only closes it.
  	 */
  	public void shareDialog(final ShareEntity shareEntity) {
  		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
  		dialogBuilder.withTitle("分享").withTitleColor("#ffffff")
  				.withMessage("【" + shareEntity.getShareTitle() + "】 " + shareEntity.getShareContent())
  				.isCancelableOnTouchOutside(true).isCancelable(true).withDuration(700)
  				.withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消")
  				.setButton1Click(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						sendMessageText("【" + shareEntity.getShareTitle() + "】 " + shareEntity.getShareContent());
  						dialogBuilder.dismiss();
  					}
  				}).setButton2Click(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						dialogBuilder.dismiss();
  					}
  				}).show();
  	}
  	
  	/**
  	 * Row view holder stored as the convertView tag, so getView avoids repeated findViewById
  	 * calls; isComing records which layout the row was inflated from.
  	 */
  	static  class  MyView  { 
  		public TextView itemTime; 
  		public ImageView itemIcon; 
  		public TextView itemName;
  		public ImageView itemImg;
  		public TextView itemContent; 
  		public boolean isComing = true;
  	}
  	
  	/**
  	 * Holds the record list by reference, so refreshAdapter must be called whenever chatList is
  	 * replaced by a new list object, as the fetch callbacks do.
  	 */
  	@SuppressWarnings("static-access")
	private class MyAdapter extends BaseAdapter {
  		
  		private LayoutInflater mInflater = null;
  		private Context context;
  		private List<ChatEntity.Data> data;
  		
  		public MyAdapter(Context context, List<ChatEntity.Data> data) { 
  			mInflater = LayoutInflater.from(context);
  			this.context = context;
  			this.data = data;
  		}
  		
  		public void refreshAdapter(List<ChatEntity.Data> data) {
  			this.data = data;
  			notifyDataSetChanged();
  		}
  		
  		@Override
  		public int getCount() {
  			return data.size();
  		}

  		@Override
  		public Object getItem(int position) {
  			// Returns null for every position; row data is read through the typed getters below
  			// instead.
  			return null;
  		}

  		@Override
  		public long getItemId(int position) {
  			return position;
  		}
  		
  		/**
  		 * Two view types make the list recycle left and right layouts separately. A convertView
  		 * passed to getView therefore always comes from the same layout as the row, which is what
  		 * makes reusing its holder valid.
  		 */
  		@Override
		public int getItemViewType(int position) {
			String useridTemp = "";
			useridTemp = getUserId(position);
			if (useridTemp.equals(myId)) {
				return IMsgViewType.IMVT_TO_MSG;
			}
			return IMsgViewType.IMVT_COM_MSG;
		}
  		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Each getter maps a null field to "", so callers can use equals and length without null
		 * checks.
		 */
		public String getUserId(int position) {
			return data.get(position).getUserId() == null ? "" : data.get(position).getUserId();
		}
		
		public String getName(int position) {
			return data.get(position).getName() == null ? "" : data.get(position).getName();
		}
		
		public String getContent(int position) {
			return data.get(position).getContent() == null ? "" : data.get(position).getContent();
		}
		
		public String getSrcImgUrl(int position) {
			return data.get(position).getSrcImgUrl() == null ? "" : data.get(position).getSrcImgUrl();
		}
		
		public String getThumImgUrl(int position) {
			return data.get(position).getThumImgUrl() == null ? "" : data.get(position).getThumImgUrl();
		}
		
		public String getSendTime(int position) {
			return data.get(position).getSendTime() == null ? "" : data.get(position).getSendTime();
		}
		
		public String getTime(int position) {
			return data.get(position).getTime() == null ? "" : data.get(position).getTime();
		}
		
		@Override 
  		public View getView(final int position, View convertView, ViewGroup parent) {
			String useridTemp = "";
			useridTemp = getUserId(position);
			boolean isComing = false;
			// Rows from anyone other than myId are incoming and use the left layout; the user's
			// own rows use the right layout.
			if (!useridTemp.equals(myId)) {
				isComing = true;
			} else {
				isComing = false;
			}
  			MyView holder = null;
  			if (convertView == null) { 
  				if (isComing) {
  					convertView = mInflater.inflate(R.layout.activity_message_list_item_left, parent, false);
  				} else {
  					convertView = mInflater.inflate(R.layout.activity_message_list_item_right, parent, false); 
  				}
  				holder = new MyView(); 
  				holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
  				holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
  				holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
  				holder.itemImg = (ImageView) convertView.findViewById(R.id.item_content_img);
  				holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
  				holder.isComing = isComing;
  				convertView.setTag(holder); 
  			} else {
  				holder = (MyView) convertView.getTag();
  			}
  			// Only incoming group rows show the sender's name; other rows keep the name view
  			// visible but set its text to "", which also clears a name left by a recycled row.
  			if (isComing && type.equals("group")) {
  				holder.itemName.setVisibility(View.VISIBLE);
  				holder.itemName.setText(getName(position));
  	  		} else {
  	  			holder.itemName.setVisibility(View.VISIBLE);
  	  			holder.itemName.setText("");
  	  		}
  			// The avatar is loaded by the row's user id, with a default drawable while it loads
  			// and round display options.
  			mImageLoader.displayImage("http://user.messaging.example/ajax/profileImg?type=1&userId=" + getUserId(position), holder.itemIcon, R.drawable.message_default_img, Options.roundOptions);
  			// A record with non-empty content is shown as text. Otherwise its thumbnail is loaded
  			// as an image. The other view is hidden in each case, so a recycled row never shows
  			// both.
  			if (getContent(position).length() > 0) {
  				holder.itemContent.setText(getContent(position));
  				holder.itemContent.setVisibility(View.VISIBLE);
  				holder.itemImg.setVisibility(View.GONE);
  			} else {
  				ImageViewAware imageAware = new ImageViewAware(holder.itemImg, false);
  				mImageLoader.displayImage(getThumImgUrl(position), imageAware);
  				holder.itemContent.setVisibility(View.GONE);
  				holder.itemImg.setVisibility(View.VISIBLE);
  			}
  			holder.itemTime.setText(Utils.compareTime(getSendTime(position)));
  			// Listeners are reattached on every bind so they capture this row's position, not the
  			// position the recycled view showed before.
  			holder.itemImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		Intent intent = new Intent(context, PictureShowActivity.class);
					intent.putExtra("url", getSrcImgUrl(position));
					MessageListActivity.this.startActivity(intent);
				}
			});
  			holder.itemContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPopu(v, getContent(position));
					// Returning false leaves the long press unconsumed after the popup is shown.
					return false;
				}
			});
  			return convertView; 
  		}
  	}
  	
  	/**
  	 * Created with the activity and cancelled in onDestroy.
  	 */
  	Timer timer = new Timer();
    /**
     * Used as both the initial delay and the repeat interval, in milliseconds.
     */
    long refreshPeriod = 5000;
    TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// The timer thread only sends a broadcast; the refresh itself runs in AlarmReceiver on
			// the main thread.
			sendBroadcast(new Intent("repeating"));
		}
	};
}
